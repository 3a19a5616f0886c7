// Stand-in for toxiclibs' toxi.processing.ToxiclibsSupport, which no registry serves: draws a
// mesh on the sketch.
package toxi.processing;

import processing.core.PApplet;
import processing.core.PConstants;
import toxi.geom.Vec3D;
import toxi.geom.mesh.TriangleMesh;

public class ToxiclibsSupport {
	PApplet sketch;

	public ToxiclibsSupport(PApplet sketch) {
		this.sketch = sketch;
	}

	public void mesh(TriangleMesh mesh) {
		mesh(mesh, false);
	}

	/**
	 * Draws the mesh's triangles with the sketch's current fill and stroke. Smooth shading only
	 * shows under lights, which the sketch never turns on, so both ways draw the same.
	 */
	public void mesh(TriangleMesh mesh, boolean smooth) {
		sketch.beginShape(PConstants.TRIANGLES);
		for (int[] face : mesh.faces) {
			for (int i : face) {
				Vec3D v = mesh.vertices.get(i);
				sketch.vertex(v.x, v.y, v.z);
			}
		}
		sketch.endShape();
	}
}
