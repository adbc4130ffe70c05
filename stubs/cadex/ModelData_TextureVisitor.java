// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** Visits a texture by its kind. */
public abstract class ModelData_TextureVisitor {
	public abstract void Apply(ModelData_PixMapTexture texture);

	public abstract void Apply(ModelData_FileTexture texture);
}
