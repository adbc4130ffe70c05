// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** An instance: a part or assembly placed by an optional transformation. */
public class ModelData_Instance extends ModelData_SceneGraphElement {
	private final ModelData_SceneGraphElement reference;
	private final ModelData_Transformation transformation;

	public ModelData_Instance(ModelData_SceneGraphElement reference, ModelData_Transformation transformation, Base_UTF16String name) {
		super(name);
		this.reference = reference;
		this.transformation = transformation;
	}

	public static int GetTypeId() {
		return 2;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public boolean HasTransformation() {
		return transformation != null;
	}

	public ModelData_Transformation Transformation() {
		return transformation;
	}

	/** Enters the instance, walks the referenced element if the visitor asks for it, and leaves it. */
	@Override
	public void Accept(ModelData_Model.VoidElementVisitor visitor) {
		if (visitor.VisitEnter(this)) {
			reference.Accept(visitor);
		}
		visitor.VisitLeave(this);
	}
}
