// Stand-in for toxiclibs' toxi.geom.Rect, which no registry serves: the members the sketch
// calls.
package toxi.geom;

public class Rect {
	public float x, y, width, height;

	/** The rectangle spanned by two opposite corners. */
	public Rect(Vec2D a, Vec2D b) {
		x = Math.min(a.x, b.x);
		y = Math.min(a.y, b.y);
		width = Math.abs(b.x - a.x);
		height = Math.abs(b.y - a.y);
	}

	/** Scales the size by s, keeping the centre. */
	public Rect scale(float s) {
		x += width * (1 - s) / 2;
		y += height * (1 - s) / 2;
		width *= s;
		height *= s;
		return this;
	}
}
