// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The kinds of B-rep shapes. */
public enum ModelData_ShapeType {
	ModelData_ST_Body,
	ModelData_ST_Face
}
