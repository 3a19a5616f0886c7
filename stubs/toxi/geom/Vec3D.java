// Stand-in for toxiclibs' toxi.geom.Vec3D, which no registry serves: a 3D vector with the
// members the sketch calls, and the few that the other stand-ins need.
package toxi.geom;

public class Vec3D {
	public static final Vec3D Y_AXIS = new Vec3D(0, 1, 0);

	public float x, y, z;

	public Vec3D() {
	}

	public Vec3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3D copy() {
		return new Vec3D(x, y, z);
	}

	public Vec3D add(float dx, float dy, float dz) {
		return new Vec3D(x + dx, y + dy, z + dz);
	}

	public Vec3D sub(Vec3D v) {
		return new Vec3D(x - v.x, y - v.y, z - v.z);
	}

	public Vec3D cross(Vec3D v) {
		return new Vec3D(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public float dot(Vec3D v) {
		return x * v.x + y * v.y + z * v.z;
	}

	/** Scales this vector to length 1; a zero vector stays as it is. */
	public Vec3D normalize() {
		float len = (float) Math.sqrt(dot(this));
		if (len > 0) {
			x /= len;
			y /= len;
			z /= len;
		}
		return this;
	}

	/** Moves this vector the fraction f of the way toward v. */
	public Vec3D interpolateToSelf(Vec3D v, float f) {
		x += (v.x - x) * f;
		y += (v.y - y) * f;
		z += (v.z - z) * f;
		return this;
	}

	/** The projection on the ground plane: (x, z). */
	public Vec2D to2DXZ() {
		return new Vec2D(x, z);
	}
}
