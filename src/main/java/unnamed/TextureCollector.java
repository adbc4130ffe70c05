/*
 * Texture visitor that records, for one appearance, the path of its file-based texture in a map
 * shared with the caller. For a file texture it logs the path at debug level, converts it with
 * Paths.get and stores it under the appearance, replacing any earlier entry. For a pixmap texture
 * it only logs an error and stores nothing.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_FileTexture;
import cadex.ModelData_PixMapTexture;
import cadex.ModelData_TextureVisitor;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

class TextureCollector extends ModelData_TextureVisitor
{
	private ModelData_Appearance appearance;
	/**
	 * Filled in place, so the caller reads the results from its own map after the visit.
	 */
	private Map<ModelData_Appearance, Path> pathByAppearance;
	
	public TextureCollector(ModelData_Appearance appearance, Map<ModelData_Appearance, Path> pathByAppearance)
	{
		this.appearance = appearance;
		this.pathByAppearance = pathByAppearance;
	}

	public void Apply(ModelData_PixMapTexture arg0)
	{
		Log.logger.error(strings[1]);
	}

	public void Apply(ModelData_FileTexture fileTexture)
	{
		String filePath = fileTexture.FilePath().toString();
		Log.logger.debug(strings[0] + filePath);
		// Paths.get throws InvalidPathException for a string the default file system can't parse,
		// and the map is then left unchanged.
		Path path = Paths.get(filePath);
		pathByAppearance.put(appearance, path);
	}
	
	private static final String[] strings;

	// Decodes the encrypted string constants; each segment is preceded by its length.
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '\f';
		int start = -1;
		while (true)
		{
			start++;
			char[] chars = encoded.substring(start, start + segmentLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7)
				{
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 109;
						break;
				}
				chars[i] = (char) (chars[i] ^ (8 ^ mask));
				i++;
			}
			while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			start += segmentLength;
			if (start >= length)
				break;
			segmentLength = encoded.charAt(start);
		}
		strings = decoded;
    }
}
