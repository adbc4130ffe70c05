// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The kinds of bodies. */
public enum ModelData_BodyType {
	ModelData_BT_Solid,
	ModelData_BT_Sheet,
	ModelData_BT_Wireframe
}
