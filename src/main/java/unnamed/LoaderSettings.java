package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import geometry.Matrix;

/**
 * Load options of a scene loader; each loader keeps its own copy.
 */
public class LoaderSettings {

	/** document that receives the loaded scene */
	public Document3 document;

	/** state to load into, or null for a new one */
	public BaseState parentState;

	public boolean exclusive;

	public Color color;

	/**
	 * Each new settings object gets its own flags, while the copy constructor shares the other
	 * object's flags.
	 */
	public ImportFlags flags = new ImportFlags(true, true, false);

	/** file the scene was read from */
	public Path sourcePath;

	/** file the scene is written to, if any */
	public File targetFile;

	/** transform applied to each element read, if any */
	public Matrix matrix;

	/** most elements to read */
	public int maxElements = Integer.MAX_VALUE;

	/** whether the importer of the project takes the elements */
	public boolean importChildren;

	/** entries of the zip file of the scene, by folder */
	public Map<String, List<ZipEntryRef>> zipIndex;

	public boolean stripPalette;

	public boolean removePalette;

	public LoaderSettings() {
	}

	/**
	 * A shallow copy: the document, state, color, flags, paths, matrix and zip index are the same
	 * objects as in other. A change made inside any of them shows in both.
	 */
	public LoaderSettings(LoaderSettings other) {
		document = other.document;
		parentState = other.parentState;
		exclusive = other.exclusive;
		color = other.color;
		flags = other.flags;
		sourcePath = other.sourcePath;
		targetFile = other.targetFile;
		matrix = other.matrix;
		maxElements = other.maxElements;
		importChildren = other.importChildren;
		zipIndex = other.zipIndex;
		stripPalette = other.stripPalette;
		removePalette = other.removePalette;
	}
}
