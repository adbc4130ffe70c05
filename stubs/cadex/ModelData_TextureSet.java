// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.Arrays;
import java.util.List;

/** The textures of an appearance. */
public class ModelData_TextureSet {
	/** Iterates the textures of a set. */
	public static class TextureIterator {
		private final List<ModelData_Texture> textures;
		private int next;

		public TextureIterator(ModelData_TextureSet set) {
			textures = set.textures;
		}

		public boolean HasNext() {
			return next < textures.size();
		}

		public ModelData_Texture Next() {
			return textures.get(next++);
		}
	}

	private final List<ModelData_Texture> textures;

	public ModelData_TextureSet(ModelData_Texture... textures) {
		this.textures = Arrays.asList(textures);
	}
}
