// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A boundary (B-rep) representation of a part: its bodies, and the appearances of its shapes. */
public class ModelData_BRepRepresentation {
	private final ModelData_BodyList bodies;
	private final Map<ModelData_Shape, ModelData_Appearance> appearances = new HashMap<>();

	public ModelData_BRepRepresentation(ModelData_Body... bodies) {
		this.bodies = new ModelData_BodyList(Arrays.asList(bodies));
	}

	public ModelData_BodyList Get() {
		return bodies;
	}

	public void SetAppearance(ModelData_Shape shape, ModelData_Appearance appearance) {
		appearances.put(shape, appearance);
	}

	/** @return the appearance set for the shape, or {@code null} */
	public ModelData_Appearance Appearance(ModelData_Shape shape) {
		return appearances.get(shape);
	}
}
