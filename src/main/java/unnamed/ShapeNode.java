/*
 * Holds one Java 3D Geometry and one AppearanceBuilder for a shape, through plain setters and
 * getters that do no checks on either value.
 */
package unnamed;

import org.jogamp.java3d.Geometry;

public class ShapeNode 
{
	public void setGeometry(Geometry geom) { geometry = geom; }
	public Geometry getGeometry() { return geometry; }
	
	public void setAppearance(AppearanceBuilder ca) { appearance = ca; }
	public AppearanceBuilder getAppearance() { return appearance; }
	
	private boolean dirty = false;
	
	private Geometry geometry;
	private AppearanceBuilder appearance;
}
