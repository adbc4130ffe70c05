package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of a {@link FontFamilyComboBox}: a typed family name selects that family.
 */
class FontComboBoxEditor extends BasicComboBoxEditor {
    final FontFamilyComboBox box;

    FontComboBoxEditor(FontFamilyComboBox box) {
        this.box = box;
        // Enter selects the typed family, with spaces at the ends trimmed.
        editor.addActionListener(event -> box.selectFont(editor.getText().trim()));
    }

    @Override
    public void setItem(Object item) {
        // Shows the bare family name; a separator's null name leaves the field empty.
        super.setItem(item instanceof FontPreview ? ((FontPreview) item).fontName : item);
    }

    @Override
    public Object getItem() {
        return box.getSelectedItem();
    }
}
