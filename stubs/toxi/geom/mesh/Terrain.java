// Stand-in for toxiclibs' toxi.geom.mesh.Terrain, which no registry serves: a height field of
// width x depth points, scale apart, centred on the origin in X and Z, with the height as Y.
package toxi.geom.mesh;

import toxi.geom.IsectData3D;
import toxi.geom.Vec3D;

public class Terrain {
	int width, depth;
	float scale;
	float[] elevation;

	public Terrain(int width, int depth, float scale) {
		this.width = width;
		this.depth = depth;
		this.scale = scale;
		elevation = new float[width * depth];
	}

	/** Heights row-major: the point x, z at z*width+x. */
	public void setElevation(float[] heights) {
		elevation = heights.clone();
	}

	Vec3D point(int x, int z, float y) {
		return new Vec3D((x - (width - 1) / 2f) * scale, y, (z - (depth - 1) / 2f) * scale);
	}

	/** The surface, two triangles a cell, with no point below groundLevel. */
	public TriangleMesh toMesh(float groundLevel) {
		TriangleMesh mesh = new TriangleMesh();
		for (int z = 0; z < depth; z++) {
			for (int x = 0; x < width; x++) {
				mesh.vertices.add(point(x, z, Math.max(elevation[z * width + x], groundLevel)));
			}
		}
		for (int z = 0; z < depth - 1; z++) {
			for (int x = 0; x < width - 1; x++) {
				int a = z * width + x, b = a + 1, c = a + width, d = c + 1;
				mesh.faces.add(new int[] { a, b, d });
				mesh.faces.add(new int[] { a, d, c });
			}
		}
		return mesh;
	}

	/** Whether (x, z) lies on the grid, and the surface point and its upward normal there. */
	public IsectData3D intersectAtPoint(float x, float z) {
		IsectData3D isec = new IsectData3D();
		float gx = x / scale + (width - 1) / 2f, gz = z / scale + (depth - 1) / 2f;
		if (gx < 0 || gz < 0 || gx > width - 1 || gz > depth - 1) {
			return isec;
		}
		int i = Math.min((int) gx, width - 2), j = Math.min((int) gz, depth - 2);
		float fx = gx - i, fz = gz - j;
		Vec3D a = point(i, j, elevation[j * width + i]);
		Vec3D d = point(i + 1, j + 1, elevation[(j + 1) * width + i + 1]);
		// The same split of the cell as toMesh: a-b-d where fx >= fz, a-d-c elsewhere.
		Vec3D other = fx >= fz ? point(i + 1, j, elevation[j * width + i + 1]) : point(i, j + 1, elevation[(j + 1) * width + i]);
		Vec3D normal = other.sub(a).cross(d.sub(a)).normalize();
		if (normal.y < 0) {
			normal = new Vec3D(-normal.x, -normal.y, -normal.z);
		}
		// The plane through a with this normal, at (x, z).
		float y = a.y - (normal.x * (x - a.x) + normal.z * (z - a.z)) / normal.y;
		isec.isIntersection = true;
		isec.pos = new Vec3D(x, y, z);
		isec.normal = normal;
		return isec;
	}
}
