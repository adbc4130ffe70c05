package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.Scene;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;

/**
 * Loads the small Wavefront models that the views use as markers.
 */
public final class ModelLoader {

	private ModelLoader() {
	}

	/**
	 * Loads a model from the class path.
	 *
	 * @param resource the resource name of the .obj file
	 * @return the loaded scene, or null when it cannot be read
	 */
	public static Scene load(String resource) {
		// The try block closes the stream whether loading succeeds or fails. A missing resource
		// gives a null stream here, not an exception.
		try (InputStream in = ModelLoader.class.getResourceAsStream(resource)) {
			if (in == null) {
				Log.logger.error(resource);
				return null;
			}
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			// RESIZE makes the loader scale the model to a fixed size, so a marker does not depend
			// on the units of its file.
			return new ObjectFile(ObjectFile.RESIZE).load(reader);
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
	}

	/**
	 * The first shape of the model, with the appearance; an empty shape when there is none.
	 */
	public static Shape3D createShape(Scene scene, Appearance appearance) {
		Shape3D shape = scene == null ? null : findShape(scene.getSceneGroup());
		// A found shape is taken out of its group first, because a Java 3D node may have only one
		// parent.
		if (shape == null) {
			shape = new Shape3D();
		} else {
			((Group) shape.getParent()).removeChild(shape);
		}
		shape.setAppearance(appearance);
		return shape;
	}

	/**
	 * This is a depth-first search that walks children in order and returns the first Shape3D met.
	 * It returns null where the subtree holds none.
	 */
	private static Shape3D findShape(Node node) {
		if (node instanceof Shape3D shape)
			return shape;
		if (node instanceof Group group) {
			for (Iterator<Node> e = group.getAllChildren(); e.hasNext();) {
				Shape3D shape = findShape(e.next());
				if (shape != null)
					return shape;
			}
		}
		return null;
	}
}
