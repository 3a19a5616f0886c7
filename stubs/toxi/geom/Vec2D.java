// Stand-in for toxiclibs' toxi.geom.Vec2D, which no registry serves: the members the sketch
// calls.
package toxi.geom;

public class Vec2D {
	public float x, y;

	public Vec2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** The unit vector at the angle theta (radians) from the x axis. */
	public static Vec2D fromTheta(float theta) {
		return new Vec2D((float) Math.cos(theta), (float) Math.sin(theta));
	}

	public Vec2D addSelf(Vec2D v) {
		x += v.x;
		y += v.y;
		return this;
	}

	public Vec2D scaleSelf(float s) {
		x *= s;
		y *= s;
		return this;
	}

	/** Moves this point to the nearest point inside r. */
	public Vec2D constrain(Rect r) {
		x = Math.max(r.x, Math.min(x, r.x + r.width));
		y = Math.max(r.y, Math.min(y, r.y + r.height));
		return this;
	}
}
