// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The surface that carries a face. */
public class ModelData_Surface {
	private final ModelData_SurfaceType type;

	public ModelData_Surface(ModelData_SurfaceType type) {
		this.type = type;
	}

	public ModelData_SurfaceType Type() {
		return type;
	}
}
