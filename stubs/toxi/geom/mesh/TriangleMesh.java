// Stand-in for toxiclibs' toxi.geom.mesh.TriangleMesh, which no registry serves: a list of
// points and the triangles between them, as three indices into that list each.
package toxi.geom.mesh;

import java.util.ArrayList;
import java.util.List;

import toxi.geom.AABB;
import toxi.geom.Vec3D;

public class TriangleMesh {
	public final List<Vec3D> vertices = new ArrayList<Vec3D>();
	public final List<int[]> faces = new ArrayList<int[]>();

	/** Turns the mesh about the origin so that its +Z axis points along dir. */
	public TriangleMesh pointTowards(Vec3D dir) {
		Vec3D d = dir.copy().normalize();
		Vec3D axis = new Vec3D(0, 0, 1).cross(d);
		if (axis.dot(axis) > 0) {
			return rotateAroundAxis(axis, (float) Math.acos(Math.max(-1, Math.min(1, d.z))));
		}
		return d.z < 0 ? rotateAroundAxis(Vec3D.Y_AXIS, (float) Math.PI) : this;
	}

	/** Turns every point theta radians about the axis through the origin. */
	public TriangleMesh rotateAroundAxis(Vec3D axis, float theta) {
		Vec3D k = axis.copy().normalize();
		float cos = (float) Math.cos(theta), sin = (float) Math.sin(theta);
		for (Vec3D v : vertices) {
			Vec3D kv = k.cross(v);
			float along = k.dot(v) * (1 - cos);
			float x = v.x * cos + kv.x * sin + k.x * along;
			float y = v.y * cos + kv.y * sin + k.y * along;
			v.z = v.z * cos + kv.z * sin + k.z * along;
			v.x = x;
			v.y = y;
		}
		return this;
	}

	public TriangleMesh translate(Vec3D t) {
		for (Vec3D v : vertices) {
			v.x += t.x;
			v.y += t.y;
			v.z += t.z;
		}
		return this;
	}

	/** The smallest axis-aligned box that holds every point. */
	public AABB getBoundingBox() {
		Vec3D min = new Vec3D(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
		Vec3D max = new Vec3D(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
		for (Vec3D v : vertices) {
			min = new Vec3D(Math.min(min.x, v.x), Math.min(min.y, v.y), Math.min(min.z, v.z));
			max = new Vec3D(Math.max(max.x, v.x), Math.max(max.y, v.y), Math.max(max.z, v.z));
		}
		return new AABB(new Vec3D((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2),
				new Vec3D((max.x - min.x) / 2, (max.y - min.y) / 2, (max.z - min.z) / 2));
	}
}
