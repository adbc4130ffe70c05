package unnamed;

import java.util.List;

/**
 * Marks the appearance of every element in the list as modified.
 */
class ListNotifyTask extends BackgroundTask {
	private final List items;

	ListNotifyTask(final List items) {
		this.items = items;
	}

	@Override
	public Integer doInBackground() {
		if (!CollectionUtil.isEmpty(items)) {
			for (Element3 ei : (List<Element3>) items)
				ei.markChanged(ChangeType.APPEARANCE_MODIFIED, false);
			return 0;
		}
		return 0;

	}
}
