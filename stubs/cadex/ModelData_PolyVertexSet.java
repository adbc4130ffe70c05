// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A set of polygonal vertices with an optional appearance. */
public abstract class ModelData_PolyVertexSet {
	private ModelData_Appearance appearance;

	public ModelData_Appearance Appearance() {
		return appearance;
	}

	public void SetAppearance(ModelData_Appearance appearance) {
		this.appearance = appearance;
	}

	/** @return the type id of the set's class, as {@code GetTypeId()} of that class answers it */
	public abstract int TypeId();
}
