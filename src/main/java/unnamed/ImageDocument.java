package unnamed;

import geometry.Point32;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An element that holds image files at a place of the project: the images dropped on a view, or added in the file
 * manager. An image that is checked is taken out of the element's list.
 */
public class ImageDocument extends Element3 {

	/**
	 * paths and checked are parallel lists: entry i of each is the same image, so they must always
	 * grow together.
	 */
	private final List<Path> paths = new ArrayList<>();
	private final List<Boolean> checked = new ArrayList<>();
	private int currentIndex;

	public ImageDocument(Application2 application, ProjectReader reader) {
		super(application, reader);
	}

	/** Sets the date the images were taken or added. */
	public void setDate(Date date) {
		setCreated(date);
	}

	/** Adds the image file; a checked one is kept out of the list. */
	public void addImage(Path path, boolean isChecked, boolean notify) {
		paths.add(path);
		checked.add(isChecked);
		if (notify) {
			notifyChange(ChangeType.ATTACHED_FILE_MODIFIED, false);
		}
	}

	/** @return the image files in the list: those not checked */
	public List<Path> getPaths() {
		List<Path> shown = new ArrayList<>();
		for (int i = 0; i < paths.size(); i++) {
			if (!checked.get(i)) {
				shown.add(paths.get(i));
			}
		}
		return shown;
	}

	/** Checks or unchecks the image of that index in the list. */
	public void setChecked(int index, boolean isChecked) {
		// index counts only unchecked images. The path maps it back to the full lists.
		Path path = getPaths().get(index);
		// indexOf finds the first equal path, so with a duplicated path the first copy is the one
		// changed.
		checked.set(paths.indexOf(path), isChecked);
		// Checking shortens the list; a current index past its new end goes back to 0.
		if (currentIndex >= getPaths().size()) {
			currentIndex = 0;
		}
		notifyChange(ChangeType.ATTACHED_FILE_MODIFIED, false);
	}

	/** @return the image of that index in the list, or null where it can't be read */
	public BufferedImage getImage(int index) {
		// The index becomes current even when the read fails.
		currentIndex = index;
		return ImageIo.read(getPaths().get(index));
	}

	/** @return the index of the image shown last */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/** Puts the element at the point of the project, as the camera saw it. */
	public void place(Point32 point, Camera camera, boolean notify) {
		setOrigin(point, notify);
	}
}
