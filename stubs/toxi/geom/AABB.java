// Stand-in for toxiclibs' toxi.geom.AABB, which no registry serves: an axis-aligned box given
// by its centre and its half-size on each axis.
package toxi.geom;

import toxi.geom.mesh.TriangleMesh;

public class AABB {
	Vec3D centre, extent;

	public AABB(Vec3D centre, Vec3D extent) {
		this.centre = centre;
		this.extent = extent;
	}

	public Vec3D getMin() {
		return new Vec3D(centre.x - extent.x, centre.y - extent.y, centre.z - extent.z);
	}

	public Vec3D getMax() {
		return new Vec3D(centre.x + extent.x, centre.y + extent.y, centre.z + extent.z);
	}

	/** The box's six sides, two triangles each. */
	public TriangleMesh toMesh() {
		TriangleMesh mesh = new TriangleMesh();
		for (int i = 0; i < 8; i++) {
			mesh.vertices.add(new Vec3D(centre.x + ((i & 1) == 0 ? -extent.x : extent.x),
					centre.y + ((i & 2) == 0 ? -extent.y : extent.y),
					centre.z + ((i & 4) == 0 ? -extent.z : extent.z)));
		}
		// Each side as the four corners of a quad, in order around it.
		int[][] sides = { { 0, 1, 3, 2 }, { 4, 5, 7, 6 }, { 0, 1, 5, 4 }, { 2, 3, 7, 6 }, { 0, 2, 6, 4 }, { 1, 3, 7, 5 } };
		for (int[] s : sides) {
			mesh.faces.add(new int[] { s[0], s[1], s[2] });
			mesh.faces.add(new int[] { s[0], s[2], s[3] });
		}
		return mesh;
	}
}
