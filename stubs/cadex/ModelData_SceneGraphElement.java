// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A named node of the scene graph, with an optional appearance and property table. */
public abstract class ModelData_SceneGraphElement {
	private final Base_UTF16String name;
	private ModelData_Appearance appearance;
	private ModelData_PropertyTable properties;

	protected ModelData_SceneGraphElement(Base_UTF16String name) {
		this.name = name;
	}

	public Base_UTF16String Name() {
		return name;
	}

	public ModelData_Appearance Appearance() {
		return appearance;
	}

	public void SetAppearance(ModelData_Appearance appearance) {
		this.appearance = appearance;
	}

	public ModelData_PropertyTable Properties() {
		return properties;
	}

	public void SetProperties(ModelData_PropertyTable properties) {
		this.properties = properties;
	}

	/** @return the type id of the element's class, as {@code GetTypeId()} of that class answers it */
	public abstract int TypeId();

	public abstract void Accept(ModelData_Model.VoidElementVisitor visitor);
}
