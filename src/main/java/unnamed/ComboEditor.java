package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of the project box of a {@link ProjectChooserDialog}: a project of the catalog shows as its folder, and
 * the text typed is taken as a folder.
 */
class ComboEditor extends BasicComboBoxEditor {

	@Override
	public void setItem(Object item) {
		// Catalog items show their project folder; anything else, typed text included, goes to the
		// editor unchanged.
		super.setItem(item instanceof CatalogItem ? ((CatalogItem) item).getProjectPath().toString() : item);
	}
}
