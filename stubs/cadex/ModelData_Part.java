// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.ArrayList;
import java.util.List;

/** A part: a leaf of the scene graph holding its B-rep and polygonal representations. */
public class ModelData_Part extends ModelData_SceneGraphElement {
	/** Visits the representations of a part. */
	public abstract static class RepresentationVisitor {
		public abstract void Apply(ModelData_BRepRepresentation representation);

		public abstract void Apply(ModelData_PolyRepresentation representation);
	}

	private final List<ModelData_BRepRepresentation> bRepRepresentations = new ArrayList<>();
	private final List<ModelData_PolyRepresentation> polyRepresentations = new ArrayList<>();

	public ModelData_Part(Base_UTF16String name) {
		super(name);
	}

	public static int GetTypeId() {
		return 3;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public void AddRepresentation(ModelData_BRepRepresentation representation) {
		bRepRepresentations.add(representation);
	}

	public void AddRepresentation(ModelData_PolyRepresentation representation) {
		polyRepresentations.add(representation);
	}

	@Override
	public void Accept(ModelData_Model.VoidElementVisitor visitor) {
		visitor.Apply(this);
	}

	/** Hands each representation to the visitor, the B-rep ones first. */
	public void Accept(RepresentationVisitor visitor) {
		for (ModelData_BRepRepresentation representation : bRepRepresentations) {
			visitor.Apply(representation);
		}
		for (ModelData_PolyRepresentation representation : polyRepresentations) {
			visitor.Apply(representation);
		}
	}
}
