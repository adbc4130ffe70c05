package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The root item of a pack's tree: the pack itself, with the images it holds.
 */
public class RootItem extends TreeItem {

	private final List<ImageItem> images = new ArrayList<>();

	public RootItem(String name) {
		super(name);
	}

	void add(ImageItem image) {
		images.add(image);
	}

	/** @return whether the pack holds no image */
	public boolean isEmpty() {
		// Only images given to add count.
		return images.isEmpty();
	}
}
