// Stand-in for sojamo.drop.DropEvent, which no registry serves: one file dropped on the
// sketch's window.
package sojamo.drop;

import java.io.File;

public class DropEvent {
	File file;

	public DropEvent(File file) {
		this.file = file;
	}

	/** Whether what was dropped is a file (and not a folder). */
	public boolean isFile() {
		return file.isFile();
	}

	public File file() {
		return file;
	}
}
