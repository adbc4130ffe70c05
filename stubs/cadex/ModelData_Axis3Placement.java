// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A placement in space given by its axis. */
public class ModelData_Axis3Placement {
	private final ModelData_Direction axis;

	public ModelData_Axis3Placement(ModelData_Direction axis) {
		this.axis = axis;
	}

	public ModelData_Direction Axis() {
		return axis;
	}
}
