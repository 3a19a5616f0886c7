// Stand-in for toxiclibs' toxi.math.MathUtils, which no registry serves: the member the sketch
// calls.
package toxi.math;

public class MathUtils {
	/** a kept within min and max. */
	public static float clip(float a, float min, float max) {
		return a < min ? min : (a > max ? max : a);
	}
}
