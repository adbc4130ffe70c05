/*
 * Walks a list of commands on a background thread. For each command the store attaches, processes
 * and, on success, commits its state, while the application's progress panel shows the share done.
 * onDone then closes the panel, fires the transient-data event with the store, and raises a
 * structure-modified change only when something was committed and overwrite is off. The modified
 * field carries that result from the worker to onDone.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Processes each of the given items in the background, reporting progress,
 * and marks the structure as modified once an item has been committed.
 */
class ItemSaveTask extends BackgroundTask {

	private boolean modified;
	final ProjectReader store;
	/**
	 * Raw list: each element must be a Command, or the cast throws a ClassCastException, which is
	 * caught below and ends the loop.
	 */
	private final List items;
	private final double threshold;
	private final boolean overwrite;

	ItemSaveTask(ProjectReader store, List items, double threshold, boolean overwrite) {
		this.store = store;
		this.items = items;
		this.threshold = threshold;
		this.overwrite = overwrite;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		try {
			modified = false;
			// num starts at -1, so the first increment gives 0. With 4 items the bar shows 0, 25,
			// 50 and 75 before each item and never reaches 100 here.
			int count = items.size();
			int num = -1;
			Iterator it = items.iterator();
			while (it.hasNext()) {
				Command command = (Command)it.next();
				num++;
				BaseState baseState = command.getState();
				Log.logger.info(messages[2], command.getName());
				Application2 app = Application2.current();
				if (app != null) {
					ProgressPanel progress = app.getProgressPanel();
					if (progress != null) {
						progress.setIndeterminate(false);
						ProgressPanel.start(progress, new Messages(messages[1]).toString(), 0.0D);
						progress.setProgressValue(Math.min(100 * num / count, 100));
					}
				}
				// A command without state is logged and skipped after the progress update, so the
				// bar still advances for it.
				if (baseState == null) {
					Log.logger.error(messages[4], command.getName());
					continue;
				}
				store.attach(command, baseState);
				if (store.process(command, baseState, this, threshold, overwrite)) {
					// A mismatched back-reference is only logged; the commit still happens.
					if (baseState.getCommand() != command) {
						Log.logger.error(messages[5], command.getName());
					}
					store.commit(command, baseState);
					modified = true;
				}
			}
		} catch (Exception e) {
			Log.logger.error(messages[3], Log.describe(e));
		}
		return null;
	}

	@Override
	public void onDone() {
		Application2 app = Application2.current();
		if (app != null) {
			ProgressPanel.dismiss(app.getProgressPanel());
			app.fire(Event.LOAD_TRANSIENT_DATA_READY, store);
		}
		if (modified && !overwrite) {
			store.getChangeTracker().fireChange(ChangeType.STRUCTURE_MODIFIED, null, false, null);
		}
		Log.logger.info(messages[0]);
	}
	private static final String[] messages;

	static {
		// The strings are stored masked in two parts; every chunk after the first of a part
		// is prefixed by its length, and each char is XORed with the part's key and a
		// value chosen by its position.
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 40;
		int key = 58;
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
					mask = 85;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 118;
					break;
				case 5:
					mask = 18;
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
			chunkLength = 68;
			key = 71;
			secondPart = true;
			pos = -1;
		}
		messages = decoded;
	}
}
