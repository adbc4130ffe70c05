// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A texture stored in an image file. */
public class ModelData_FileTexture extends ModelData_Texture {
	private final Base_UTF16String filePath;

	public ModelData_FileTexture(Base_UTF16String name, Base_UTF16String filePath) {
		super(name);
		this.filePath = filePath;
	}

	public Base_UTF16String FilePath() {
		return filePath;
	}

	@Override
	public void Accept(ModelData_TextureVisitor visitor) {
		visitor.Apply(this);
	}
}
