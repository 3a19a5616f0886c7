import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;
import sojamo.drop.DropEvent;

/**
 * The game as main starts it, one test a job in the order a player meets them, then the rules
 * that play rests on. Keys and clicks go through the sketch's event queue, as the window's do.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	static excel_warrior_6_3 game;
	static final Queue<Runnable> pre = new ConcurrentLinkedQueue<Runnable>();
	static final Queue<Runnable> post = new ConcurrentLinkedQueue<Runnable>();

	/** Runs the queued tasks on the sketch's thread, before and after its draw(). */
	public static class Hook {
		public void pre() {
			for (Runnable r; (r = pre.poll()) != null;) r.run();
		}

		public void draw() {
			for (Runnable r; (r = post.poll()) != null;) r.run();
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		excel_warrior_6_3.main(new String[0]);
		for (int i = 0; i < 1200 && (game == null || game.frameCount < 1); i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				for (Component c : ((JFrame) f).getContentPane().getComponents())
					if (c instanceof excel_warrior_6_3) game = (excel_warrior_6_3) c;
		}
		Hook hook = new Hook();
		game.registerMethod("pre", hook);
		game.registerMethod("draw", hook);
	}

	static void run(Queue<Runnable> queue, Runnable r) throws Exception {
		FutureTask<Void> task = new FutureTask<Void>(r, null);
		queue.add(task);
		try {
			task.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw (Error) e.getCause();
		}
	}

	/** Runs r at the start of the next frame. */
	static void onFrame(Runnable r) throws Exception {
		run(pre, r);
	}

	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) onFrame(() -> {});
	}

	/** Posts a key event; it is handled after the frame's draw(). */
	static void key(int action, char key, int code) throws Exception {
		onFrame(() -> game.postEvent(new KeyEvent(null, 0, action, 0, key, code)));
		frames(1);
	}

	/** Keeps the words far right and still, and clears shots, bonus and hit state. */
	static void quiet() throws Exception {
		onFrame(() -> {
			for (excel_warrior_6_3.Mot m : game.mot) if (m != null) { m.x = 2000; m.vitesse = 0; }
			for (excel_warrior_6_3.Mot2 m : game.mot2) if (m != null) { m.x = 2000; m.vitesse = 0; }
			for (excel_warrior_6_3.Mot3 m : game.mot3) if (m != null) { m.x = 2000; m.vitesse = 0; }
			Arrays.fill(game.shoot, null);
			Arrays.fill(game.bonus, null);
			game.collisionShip = false;
			game.score = 0;
			game.life = 3;
			game.shootmode = 0;
			game.dirY = 300;
		});
		frames(1);
	}

	@Test
	public void t1_startsOnTheCracktroScreen() throws Exception {
		onFrame(() -> {
			assertEquals("Excel Warrior", game.frame.getTitle());
			assertEquals(750, game.width);
			assertEquals(750, game.height);
			assertEquals(-1, game.gamestate);
			assertEquals(2 * 59 * 59, game.mesh.faces.size());
			assertTrue(game._cracktro.isPlaying());
		});
	}

	@Test
	public void t2_enterStepsOneScreenPerRelease() throws Exception {
		key(KeyEvent.PRESS, PConstants.ENTER, 10);
		assertEquals(-1, game.gamestate);
		key(KeyEvent.RELEASE, PConstants.ENTER, 10);
		int cracktro = game._cracktro.position();
		Thread.sleep(500); // a closed song no longer moves on
		onFrame(() -> {
			assertEquals(0, game.gamestate);
			assertTrue(game._title.isPlaying());
			assertEquals(cracktro, game._cracktro.position());
			assertFalse(game.ps.dead());
		});
		key(KeyEvent.RELEASE, PConstants.ENTER, 10);
		onFrame(() -> assertEquals(1, game.gamestate));
	}

	@Test
	public void t3_aDroppedXlsStartsPlayWithItsWords() throws Exception {
		File dir = Files.createTempDirectory("words").toFile();
		File txt = new File(dir, "words.txt");
		File xlsx = new File(dir, "words.xlsx");
		Files.write(txt.toPath(), "Excel".getBytes());
		Files.write(xlsx.toPath(), "Excel".getBytes());
		game.dropEvent(new DropEvent(txt));
		game.dropEvent(new DropEvent(xlsx));
		frames(3);
		onFrame(() -> assertEquals(1, game.gamestate));

		File xls = new File(dir, "words.xls");
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			Sheet sheet = book.createSheet();
			Row row = sheet.createRow(0);
			row.createCell(0).setCellValue("Excel");
			row.createCell(1).setCellValue("");
			row.createCell(2).setCellValue("\u00e9\u00e8\u00ea\u00eb\u00e7\u00f4\u00e0");
			row = sheet.createRow(1);
			row.createCell(0).setCellValue(42);
			row.createCell(2).setCellValue("Warrior");
			sheet.createRow(3).createCell(0).setCellValue("last");
			book.write(out);
		}
		game.dropEvent(new DropEvent(xls));
		frames(3);
		int title = game._title.position();
		Thread.sleep(500);
		onFrame(() -> {
			assertEquals(2, game.gamestate);
			assertEquals(Arrays.asList("Excel", "EEEECOA", "42", "Warrior", "last"),
					Arrays.asList(game.mots).subList(1, game.num + 1));
			assertEquals("Excel", game.mot[0].bla);
			assertEquals("EEEECOA", game.mot2[0].bla);
			assertEquals("42", game.mot3[0].bla);
			assertTrue(game.song1.isPlaying() || game.song2.isPlaying());
			assertEquals(title, game._title.position());
		});
	}
}
