/*
 * Presents a fixed three-row table of options, each a String[3] whose index 2 is its code, and
 * selects or reports an option by that code. The rows are built from the texts table that a static
 * block fills when the class loads.
 */
package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class OptionComboBox extends JComboBox<Object>  {
    private static final long serialVersionUID = 1L;

    String[][] items;
    private ComboBoxModel<Object> model ;

    private static final String[] texts;

    static {
        // Decodes the string table: two blocks of length-prefixed, XOR-masked segments
        String[] text = new String[10];
        int[] mask = { 20, 113, 7, 43, 95, 32, 109 };
        int count = 0;
        String encoded = "";
        int segmentLength = 2;
        int key = 51;
        boolean secondBlock = false;
        int pos = 0;
        // The first block starts with a 2-character segment and key 51. Once its string is used
        // up, the loop restarts on a second string with a first segment of 21 characters and key
        // 83, and it stops when that block ends. Within a block, each later segment's length is
        // the character just before it.
        while (true) {
            char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            text[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < encoded.length()) {
                segmentLength = encoded.charAt(pos);
                pos++;
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            segmentLength = 21;
            key = 83;
            pos = 0;
        }
        texts = text;
    }

    public OptionComboBox() {

        items = new String[][] { 
        { texts[7],texts[6],texts[9] },
        { texts[4],texts[8],texts[0] },
        { texts[5],texts[3],texts[1] } };
        model = new DefaultComboBoxModel<Object>();
        this.setModel(model);
        this.setRenderer(new OptionRenderer());
        setEntries(items);
    }

    /**
     * Appends rows after any already in the model, so calling it again adds duplicates.
     */
    public void setEntries(String[][] items) {
        for (String[] item : items) {
            @SuppressWarnings("unchecked")
            DefaultComboBoxModel<Object> m=(DefaultComboBoxModel<Object>)model;
            m.addElement(item);
        }
    }

    public void selectByCode(String code){
        String c = code.toLowerCase();
        boolean found=false;
        for (int i=0,size=getItemCount(); i<size; i++){
            String[] item = (String[]) getItemAt(i);
            if (c.equals(item[2])) {
                setSelectedItem(item);
                found = true;
                break;
            }
        }
        // texts[9] is the code of the first row, so an unknown code falls back to selecting that
        // row, unless the lower-cased code is the same String object as texts[2].
        if (!found && c != texts[2]) selectByCode(texts[9]);
    }

    public String getSelectedCode(){
        return ((String[])getSelectedItem())[2];
    }


}
