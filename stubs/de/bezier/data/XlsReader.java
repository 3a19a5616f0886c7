// Stand-in for de.bezier.data.XlsReader, which no registry serves: reads the first sheet of an
// .xls workbook with Apache POI, cell by cell, through the cursor the sketch moves.
package de.bezier.data;

import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import processing.core.PApplet;

public class XlsReader {
	Sheet sheet;
	int row, cell;

	/** Opens the workbook by a path, or by a name that the sketch finds as it finds its data. */
	public XlsReader(PApplet sketch, String name) {
		try (InputStream in = sketch.createInput(name)) {
			sheet = new HSSFWorkbook(in).getSheetAt(0);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		firstRow();
	}

	/** Rewinds, so that the next nextRow() lands on the sheet's first row. */
	public void firstRow() {
		row = sheet.getFirstRowNum() - 1;
		cell = -1;
	}

	public boolean hasMoreRows() {
		return row < sheet.getLastRowNum();
	}

	/** Moves to the next row, before its first cell. */
	public void nextRow() {
		row++;
		cell = -1;
	}

	public boolean hasMoreCells() {
		Row r = row < 0 ? null : sheet.getRow(row);
		return r != null && cell < r.getLastCellNum() - 1;
	}

	public void nextCell() {
		cell++;
	}

	/** The current cell as the sheet shows it: "" for a blank or missing cell. */
	public String getString() {
		Row r = row < 0 ? null : sheet.getRow(row);
		Cell c = r == null || cell < 0 ? null : r.getCell(cell);
		return new DataFormatter().formatCellValue(c);
	}
}
