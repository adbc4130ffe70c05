// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A texture whose pixels are held in the model. */
public class ModelData_PixMapTexture extends ModelData_Texture {
	public ModelData_PixMapTexture(Base_UTF16String name) {
		super(name);
	}

	@Override
	public void Accept(ModelData_TextureVisitor visitor) {
		visitor.Apply(this);
	}
}
