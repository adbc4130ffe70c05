/*
 * Keeps the first B-rep and the first polygonal representation that visiting a CAD part hands it,
 * ignoring any later ones of either kind; each getter returns null until a representation of its
 * kind has been visited.
 */
package unnamed;

import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Part;
import cadex.ModelData_PolyRepresentation;

/**
 * Takes the first B-rep and the first polygonal representation of a CAD part.
 */
public class RepresentationCollector extends ModelData_Part.RepresentationVisitor {
	private ModelData_BRepRepresentation bRep;
	private ModelData_PolyRepresentation poly;

	@Override
	public void Apply(ModelData_BRepRepresentation representation) {
		if (bRep == null) bRep = representation;
	}

	@Override
	public void Apply(ModelData_PolyRepresentation representation) {
		if (poly == null) poly = representation;
	}

	public ModelData_BRepRepresentation getBRepRepresentation() {
		return bRep;
	}

	public ModelData_PolyRepresentation getPolyRepresentation() {
		return poly;
	}
}
