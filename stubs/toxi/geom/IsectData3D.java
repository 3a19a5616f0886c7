// Stand-in for toxiclibs' toxi.geom.IsectData3D, which no registry serves: the result of
// Terrain.intersectAtPoint.
package toxi.geom;

public class IsectData3D {
	public boolean isIntersection;
	public Vec3D pos;
	public Vec3D normal;
}
