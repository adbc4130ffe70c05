package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects that a viewer renders for one project; overlays are the temporary ones.
 */
public class RenderLayer
{
	private final List<Object3D> objects = new ArrayList<>();
	private final List<Object3D> overlays = new ArrayList<>();

	/**
	 * Adds an object, as an overlay if asked.
	 */
	public synchronized void add(Object3D object, boolean overlay)
	{
		// Every overlay is also in objects, so getObjects includes the overlays.
		objects.add(object);
		if (overlay)
		{
			overlays.add(object);
		}
	}

	public synchronized List<Object3D> getObjects()
	{
		// A copy, so callers may iterate it while other threads add or clear objects.
		return new ArrayList<>(objects);
	}

	/**
	 * Removes every object.
	 */
	public synchronized void clear()
	{
		objects.clear();
		overlays.clear();
	}

	/**
	 * Removes every overlay.
	 */
	public synchronized void removeOverlays()
	{
		// removeAll drops every equal element, so an object added both as an overlay and not goes
		// entirely.
		objects.removeAll(overlays);
		overlays.clear();
	}
}
