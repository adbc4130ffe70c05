/*
 * Shows ApplicationSettings entries in a combo box drawn by ApplicationSettingsRenderer, and
 * selects or reports an entry by the code at index 2 of a String[] item. A static block fills the
 * two-entry texts table when the class loads, and selectByCode uses that table for its fallback
 * lookup. populateFromDirectory empties the entries list and lists a directory's files through a
 * FileListFilter built on this combo box.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class FileListComboBox extends JComboBox<Object> {
    private static final long serialVersionUID = 1L;

    private List<ApplicationSettings> entries = new ArrayList<>();
    private ComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();

    private static final String[] texts;

    static {
        // Decodes the string table: length-prefixed, XOR-masked segments
        String[] text = new String[2];
        int[] mask = { 35, 35, 30, 51, 122, 106, 99 };
        int count = 0;
        String encoded = "";
        int segmentLength = 2;
        int pos = 0;
        // Segments are read in turn. The first is 2 characters long, and each later segment takes
        // its length from the single character just before it. The loop ends once pos reaches the
        // end of the encoded string.
        while (true) {
            char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (54 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            text[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= encoded.length()) {
                break;
            }
            segmentLength = encoded.charAt(pos);
            pos++;
        }
        texts = text;
    }

    public FileListComboBox() {
        this.setModel(model);
        this.setRenderer(new ApplicationSettingsRenderer());
        addEntries(entries);
    }

    /**
     * Appends each entry to the shared model in list order, after whatever the model already
     * holds; nothing is cleared or checked for duplicates.
     */
    public void addEntries(List<ApplicationSettings> list) {

        for (ApplicationSettings application : list) {
            @SuppressWarnings("unchecked")
            DefaultComboBoxModel<Object> m=(DefaultComboBoxModel<Object>)model;
            m.addElement(application);
        }
    }

    /**
     * Compares the lower-cased code with item[2] of each item in order and selects the first
     * match. With no match, it searches once more with texts[1], unless the lower-cased code is
     * the very same String object as texts[0].
     */
    public void selectByCode(String code){
        boolean found=false;
        String c = code.toLowerCase();
        for (int i=0,size=getItemCount(); i<size; i++){
            String[] item = (String[]) getItemAt(i);
            if (c.equals(item[2])) {
                setSelectedItem(item);
                found = true;
                break;
            }
        }
        if (!found && c != texts[0]) 
        	selectByCode(texts[1]);
    }

    public String getSelectedCode(){
        return ((String[])getSelectedItem())[2];
    }

    public void populateFromDirectory(String directory){
        entries.clear();
        File res = new File(directory);
        File[] files = res.listFiles(new FileListFilter(this));
        for (File file : files) {

        }

    }

}
