// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The look of an element: a name, an optional color and optional textures. */
public class ModelData_Appearance {
	private final Base_UTF16String name;
	private final ModelData_Color color;
	private final ModelData_TextureSet textureSet;

	public ModelData_Appearance(Base_UTF16String name, ModelData_Color color, ModelData_TextureSet textureSet) {
		this.name = name;
		this.color = color;
		this.textureSet = textureSet;
	}

	public Base_UTF16String Name() {
		return name;
	}

	/**
	 * Copies the appearance's color into the given one.
	 *
	 * @return {@code false} if the appearance has no color
	 */
	public boolean ToColor(ModelData_Color target) {
		if (color == null) {
			return false;
		}
		target.r = color.r;
		target.g = color.g;
		target.b = color.b;
		target.a = color.a;
		return true;
	}

	public ModelData_TextureSet TextureSet() {
		return textureSet;
	}
}
