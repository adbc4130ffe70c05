/*
 * Writes the elements of a page into one data file in the page's export directory as a background
 * task, then offers to archive that file. The page name, or a default text when it is empty, gives
 * the file name, and each element exports through one shared Exporter, adding its equal share of
 * progress. Cancellation is checked between elements through a volatile flag, and a cancelled
 * export deletes the partial file. The normal, empty, cancelled and error paths all end by
 * reporting 100 and hiding the panel content.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import javax.swing.JOptionPane;

class ExportTask extends BackgroundTask {

	final MainFrame frame;
	private final String baseName;
	private final BaseState page;
	private final Messages title;
	private final double minValue;
	private final double maxValue;
	private final boolean preserve;

	ExportTask(MainFrame frame, ProgressPanel progress, String baseName, BaseState page, Messages title, double minValue, double maxValue, boolean preserve) {
		super(progress);
		this.frame = frame;
		this.baseName = baseName;
		this.page = page;
		this.title = title;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.preserve = preserve;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		int count = MainFrame.count();
		publish(new Integer[]{0});
		if (progress != null) {
			progress.update(true, true, true, Messages.get(baseName), 0);
			ExportProgressListener handler = new ExportProgressListener(this, "");
			progress.setListener(handler);
		}
		// The labelled block lets the empty and cancelled cases break out to the shared finishing
		// steps below instead of returning, so the panel content is still hidden on those paths.
		export: try {
			Path dir = Paths.get(page.getExportDir().getPath());
			FileFormat formatType = FileFormat.XYZ;
			String baseName = CollectionUtil.isEmpty(page.getName()) ? messages[2] : page.getName();
			Path dataFile = dir.resolve(baseName + formatType.getExtension().getSuffix());
			int items = page.countItems();
			if (items == 0) {
				JOptionPane.showMessageDialog(frame, title.toString(), messages[4], 1);
				break export;
			}
			// Each element gets an equal share of 100: with 4 items each adds 25.0. The zero check
			// above keeps this from dividing by zero.
			double total = 100.0 / items;
			Exporter exporter = new Exporter(dataFile, formatType, this.minValue, this.maxValue, this.preserve, new Random());
			CancelFlag cancelled = new CancelFlag(false);
			// Once cancel is requested, the remaining elements are still visited but skipped.
			// CancelFlag carries the result out of the lambda, which cannot assign a local
			// variable.
			page.forEachElement(element -> {
				if (isCancelRequested()) {
					setCancelled(true);
					cancelled.set(true);
				} else {
					element.export(exporter, progress, total);
				}
			});
			// Closing comes before the cancel check, so the partial file is deleted only after the
			// exporter is finished with it.
			exporter.close();
			if (cancelled.isSet()) {
				JOptionPane.showMessageDialog(frame, messages[7], title.toString(), 1);
				FileUtils2.delete(dataFile);
				break export;
			}
			String msg = messages[1] + dataFile.toString();
			msg = msg + messages[6];
			int answer = JOptionPane.showConfirmDialog(frame, msg, title.toString(), 0);
			// 0 is the yes answer of the yes/no dialog. The archive goes under a subdirectory of
			// the export directory, in a folder named after the page, and progress restarts at 0
			// for this phase.
			if (answer == 0) {
				reportProgress(Math.min(0, 0));
				Path archive = dir.resolve(messages[5]).resolve(baseName);
				boolean result = Archiver.archive(dir.resolve(messages[3]), dataFile, archive, this, 100);
				if (result) {
					JOptionPane.showMessageDialog(frame, messages[0] + archive.toString(), title.toString(), 1);
				} else {
					JOptionPane.showMessageDialog(frame, messages[8], title.toString(), 1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reportProgress(Math.min(100, 100));
		publish(new Integer[]{Math.min(100, 100)});
		if (progress != null) {
			progress.setContentVisible(false);
		}
		return null;
	}

	/** Set by the cancel button of the progress panel: the export stops at the next element. */
	private volatile boolean cancelRequested;

	boolean isCancelRequested() {
		return cancelRequested;
	}

	void setCancelled(boolean cancelled) {
		cancelRequested = cancelled;
	}

	@Override
	public void onDone() {
	}

	private static final String[] messages;

	static {
		// The strings are stored masked in two parts; every chunk after the first of a part
		// is prefixed by its length, and each char is XORed with the part's key and a
		// value chosen by its position.
		String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 14;
		int key = 14;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 91;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 11;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 18;
			key = 40;
			secondPart = true;
			pos = -1;
		}
		messages = decoded;
	}
}
