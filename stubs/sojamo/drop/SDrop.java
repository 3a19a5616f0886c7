// Stand-in for sojamo.drop.SDrop, which no registry serves: makes the sketch's window a drop
// target with java.awt.dnd and hands each file dropped on it to the sketch's public
// dropEvent(DropEvent).
package sojamo.drop;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import processing.core.PApplet;

public class SDrop extends DropTargetAdapter {
	PApplet sketch;

	public SDrop(PApplet sketch) {
		this.sketch = sketch;
		// The OpenGL renderer draws on a canvas of its own inside the sketch, which covers it, and
		// may replace that canvas later: each one is made a target as well.
		new DropTarget(sketch, this);
		for (Component c : sketch.getComponents()) {
			new DropTarget(c, this);
		}
		sketch.addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				new DropTarget(e.getChild(), SDrop.this);
			}
		});
	}

	public void drop(DropTargetDropEvent e) {
		if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			e.rejectDrop();
			return;
		}
		e.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			Method handler = sketch.getClass().getMethod("dropEvent", DropEvent.class);
			for (Object f : (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
				handler.invoke(sketch, new DropEvent((File) f));
			}
			e.dropComplete(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			e.dropComplete(false);
		}
	}
}
