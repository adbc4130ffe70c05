// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A face of a body, lying on a surface. */
public class ModelData_Face extends ModelData_Shape {
	private final ModelData_Surface surface;

	public ModelData_Face(ModelData_Surface surface) {
		super(ModelData_ShapeType.ModelData_ST_Face);
		this.surface = surface;
	}

	public static ModelData_Face Cast(ModelData_Shape shape) {
		return (ModelData_Face) shape;
	}

	public ModelData_Surface Surface() {
		return surface;
	}
}
