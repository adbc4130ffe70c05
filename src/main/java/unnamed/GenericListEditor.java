/*
 * Edits a list value in a Swing JList. createComponent builds the list model, setModelValue fills
 * it from a value, and buildModelValue reads its items back in the same order into a new list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Shows the items of a list value.
 *
 * @param <T> type of the items
 */
public class GenericListEditor<T> extends BaseEditor<List<T>> {

	private DefaultListModel<T> model;

	public GenericListEditor(EditorContext context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		model = new DefaultListModel<>();
		return new JScrollPane(new JList<>(model));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<T> getModelValue() {
		Object raw = getRawValue();
		// A value that is not a List gives null instead of a cast error; the types of the items
		// are not checked.
		return raw instanceof List ? (List<T>) raw : null;
	}

	@Override
	public List<T> buildModelValue() {
		getComponent();
		List<T> items = new ArrayList<>();
		for (int i = 0; i < model.size(); i++) {
			items.add(model.get(i));
		}
		return items;
	}

	@Override
	public void setModelValue(List<T> value) {
		// Before createComponent has run there is no model, and the value is dropped.
		if (model == null) {
			return;
		}
		model.clear();
		// A null value leaves the list empty.
		if (value != null) {
			value.forEach(model::addElement);
		}
	}
}
