// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A named texture. */
public abstract class ModelData_Texture {
	private final Base_UTF16String name;

	protected ModelData_Texture(Base_UTF16String name) {
		this.name = name;
	}

	public Base_UTF16String Name() {
		return name;
	}

	public abstract void Accept(ModelData_TextureVisitor visitor);
}
