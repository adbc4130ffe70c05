// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The kinds of surfaces. */
public enum ModelData_SurfaceType {
	ModelData_ST_Plane,
	ModelData_ST_Cylinder,
	ModelData_ST_Trimmed
}
