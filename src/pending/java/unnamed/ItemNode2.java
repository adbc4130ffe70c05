package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A task of a folder: it runs from a start to an end, is drawn on diagram shapes and assigns timeline nodes.
 */
public class ItemNode2 {
	private final String name;
	private final Calendar start;
	private final Calendar end;
	private final List<ShapeMetadata> shapes = new ArrayList<>();
	private final List<FileNode2> nodes = new ArrayList<>();
	private boolean visible = true;
	private boolean overlapping;

	public ItemNode2(String name, Calendar start, Calendar end) {
		this.name = name;
		this.start = start;
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	/** The diagram shapes that the task is drawn on. */
	public List<ShapeMetadata> getShapes() {
		return shapes;
	}

	/** The timeline nodes assigned to the task. */
	public List<FileNode2> getNodes() {
		return nodes;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Marks whether the task shares a shape with another at the same time. */
	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}
}
