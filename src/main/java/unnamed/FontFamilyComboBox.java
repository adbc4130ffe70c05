/*
 * Offers the font families of the local graphics environment in an editable combo box, with the
 * most recently chosen fonts listed first. rebuildItems empties the model and refills it from the
 * recent list and the sorted family list. It keeps two maps from name to FontPreview so that
 * selectFont can find the item for a name. Each selection change reaches itemStateChanged, which
 * moves that font to the front of the recent list and rebuilds. The updating flag keeps selectFont
 * from acting again while its own setSelectedItem call runs.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class FontFamilyComboBox extends JComboBox<Object> implements ItemListener {
    private static final long serialVersionUID = 1L;

    private static final String defaultFontName;

    static {
        // Decodes the XOR-masked initial font name
        char[] chars = "".toCharArray();
        int[] mask = { 92, 72, 11, 41, 85, 91, 101 };
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (16 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        defaultFontName = new String(chars).intern();
    }

    int fontSize;
    String fontName = defaultFontName;
    private int maxRecent = 5;

    List<String> fontNames;
    private HashMap<String,FontPreview> availableFonts= new HashMap<>();
    private LinkedList<String> recentFonts;
    private HashMap<String,FontPreview> recentFontItems= new HashMap<>();
    private boolean updating;

    public FontFamilyComboBox() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames=ge.getAvailableFontFamilyNames();
        Arrays.sort(fontNames);
        this.fontNames=Arrays.asList(fontNames);
        recentFonts=new LinkedList<>();
        JLabel dummy=new JLabel();
        // The starting size is taken from a plain JLabel's font, so previews begin at the look and
        // feel's label size.
        fontSize=dummy.getFont().getSize();
        rebuildItems(null);
        setEditable(true); 

        setEditor(new FontComboBoxEditor(this));
        setRenderer(new FontPreviewRenderer(this));
        addItemListener(this);
    }
    private boolean isFontAvailable(String fontName) {
        return FontRegistry.find(fontName) !=null; 

    }
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        rebuildItems(getSelectedFontName());
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = (fontName==null || fontName.length()<=0) ? null :fontName;
        rebuildItems(getSelectedFontName());
    }
    /** Loads the font families again and selects the given one, where this machine has it. */
    public void loadFamilies(String fontName) {
        setFontName(fontName);
        selectFont(fontName);
    }
    public int getMaxRecent() {
        return maxRecent;
    }

    public void setMaxRecent(int maxRecent) {
        this.maxRecent = maxRecent;
        boolean chgd=false;
        // Drops the oldest names from the end until the list fits, and rebuilds only when
        // something was removed. For example, lowering the limit from 5 to 2 with five recent
        // fonts removes three.
        while (recentFonts.size()>maxRecent) {
            recentFonts.removeLast();
            chgd=true;
        }
        if (chgd) {
            rebuildItems(getSelectedFontName());
        }
    }
    @Override
    public void itemStateChanged(ItemEvent e) {
        String fontName = getSelectedFontName();
        if (fontName != null && maxRecent > 0) {
            // Does nothing when the font is already first, so repeated events for the same
            // selection do not rebuild. With maxRecent 3 and recent [A, B, C], choosing D gives
            // [D, A, B, C] after addFirst, then removeLast leaves [D, A, B]. Choosing B instead
            // gives [B, A, C].
            if (recentFonts.size() <= 0 || !recentFonts.getFirst().equals(fontName)) {
                recentFonts.remove(fontName);

                recentFonts.addFirst(fontName);
                if (recentFonts.size() > maxRecent) {
                    recentFonts.removeLast();
                }

                rebuildItems(fontName);
            }
        }
    }
    private void rebuildItems(String selectedFontName) {

        removeAllItems();
        availableFonts.clear();
        recentFontItems.clear();

        if (recentFonts.size() > 0) {
            for (String fontName : recentFonts) {
                FontPreview preview = new FontPreview(this,fontName);
                addItem(preview);
                recentFontItems.put(fontName, preview);
            }
            // A FontPreview with a null name is added after the recent fonts, between them and the
            // full family list.
            addItem(new FontPreview(this,null));
        }
        for (String fontName : fontNames) {
            // Families that FontRegistry cannot find are left out of both the item list and
            // availableFonts.
            if (isFontAvailable(fontName))  {
                FontPreview preview = new FontPreview(this,fontName);
                addItem(preview);
                availableFonts.put(fontName, preview);
            } 
        }
        if (selectedFontName!=null) {
            selectFont(selectedFontName);
        }
    }

    public String getSelectedFontName() {

        return getSelectedItem()!=null? ((FontPreview)getSelectedItem()).font.getFontName() : null;
    }

    @Override
    public Dimension getPreferredSize() {

        // Keeps the height of an ordinary JComboBox, so the renderer's font previews cannot change
        // the height of the closed box.
        return new Dimension(super.getPreferredSize().width, new JComboBox().getPreferredSize().height);
    }

    public void selectFont(String fontName) {

        if (!updating) {
            updating=true;
            // The recent item is preferred over the full-list item for the same name; if the name
            // is in neither map, nothing is selected.
            FontPreview fp=recentFontItems.get(fontName);
            if (fp==null) {
                fp=availableFonts.get(fontName);
            }
            if (fp != null && fp.equals(getSelectedItem())) {
                updating=false;
                return;
            }
            if (fp!=null) {
                setSelectedItem(fp);
            }
        }
        updating=false;
    }

}
