package unnamed;

import java.util.Date;

import geometry.IssValue;

/**
 * A point of interest read from a file of records: a position with a description, a note and a link, placed in the
 * group that it is given.
 */
public class ImportedRecord extends Element3 {

	/**
	 * Starts empty, not null.
	 */
	private String note = "";
	private ChangeSource link;

	public ImportedRecord() {
	}

	public ImportedRecord(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	public void setModified(Date date) {
		setModified(date, false);
	}

	/** Puts the record at {@code position}, given in the frame of {@code view}, or in the world where it is null. */
	public void setPosition(IssValue position, Viewport view, boolean notify) {
		// The record has exactly one vertex; the old position is dropped.
		vertices.clear();
		vertices.add(Viewport.convertPoint(position.x, position.y, position.z, view));
		// The bounds are updated before the change is announced, so listeners see the new box.
		updateBounds();
		if (notify) {
			notifyChange(ChangeType.MATRIX_MODIFIED, false);
		}
	}

	public void setDescription(String description, boolean notify, boolean quiet) {
		this.description = description;
		if (notify) {
			notifyChange(ChangeType.METADATA_SET_MODIFIED, quiet);
		}
	}

	/**
	 * Unlike the note and description, the change is never quiet.
	 */
	public void setLink(ChangeSource link, boolean notify) {
		this.link = link;
		if (notify) {
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	public void setNote(String note, boolean notify, boolean quiet) {
		this.note = note;
		if (notify) {
			notifyChange(ChangeType.METADATA_SET_MODIFIED, quiet);
		}
	}

	public void removeProperty(String key, boolean quiet) {
		removeAttribute(key, quiet);
	}

	/** Moves the record into {@code group} under {@code path}; where the group is null it stays where it is. */
	public void setTarget(BaseState group, String path) {
		if (group != null) {
			// A null path is passed on as an empty one.
			addTo(group, path == null ? "" : path, false, true, false, true);
		}
	}
}
