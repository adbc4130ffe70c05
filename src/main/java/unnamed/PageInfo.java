package unnamed;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * A row of the scan table: a file with its kind, unit and progress, and the values that the table shows for it.
 */
public class PageInfo extends Platform2 {

	private final TableController controller;
	private final String unitLabel;
	private Object[] values;

	public PageInfo(TableController controller, File file, IconInfo type, String unitLabel, int index, int progress,
			String status) {
		// The row is named after the file without its extension.
		super(index, FilenameUtils.getBaseName(file.getName()), type, file);
		this.controller = controller;
		this.unitLabel = unitLabel;
		// The super setters skip changed(), so building a row refreshes it only once, below.
		super.setProgress(progress);
		super.setStatus(status);
		controller.refreshRow(this);
	}

	public IconInfo getType() {
		return getProject();
	}

	public String getUnitLabel() {
		return unitLabel;
	}

	public Object[] getValues() {
		return values;
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		changed();
	}

	@Override
	public void setStatus(String status) {
		super.setStatus(status);
		changed();
	}

	/** Shows the new values of this row in the table. */
	private void changed() {
		controller.refreshRow(this);
		// A row that is not in the model yet gives -1 and fires no update.
		int row = controller.getModel2().getRows().indexOf(this);
		if (row >= 0) {
			controller.fireRowsUpdated(row, row);
		}
	}
}
