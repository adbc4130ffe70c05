// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A body: faces that form a solid, a sheet or a wireframe. */
public class ModelData_Body extends ModelData_Shape {
	private final ModelData_BodyType bodyType;

	public ModelData_Body(ModelData_BodyType bodyType, ModelData_Face... faces) {
		super(ModelData_ShapeType.ModelData_ST_Body, faces);
		this.bodyType = bodyType;
	}

	public ModelData_BodyType BodyType() {
		return bodyType;
	}
}
