/*
 * Provides the Swing editor for properties whose control type is one of the two direction kinds.
 * The constructor rejects every other type. createComponent builds a PointToolPanel from the
 * owner, value type, access state and the panel given at construction. It wires the stored
 * controller as that panel's callback and sends the panel's changes back through applyValue. The
 * static block fills the string table used for the error message and layout, and also the list of
 * accepted types.
 */
package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ChoiceEditor extends DefaultEditor
{
    protected JPanel panel = null;
    protected ComponentState controller;
    /**
     * Holds DIRECTION3 and DIRECTION3_INVARIANT and is set in the static block, which runs before
     * any constructor can check an item against it.
     */
    private static final List<ControlType> directionTypes;

    protected ChoiceEditor(PropertyBinding item, JPanel panel)
    {
        super(item);
        // The item's type is checked before the panel is stored, so a rejected item leaves no
        // partly built editor behind.
        if (!directionTypes.contains(item.getType()))
        {
            throw new IllegalArgumentException(strings17[1]);
        }
        this.panel = panel;
    }

    /**
     * Delegates to the checking constructor first, so the type rule holds before the controller is
     * stored; createComponent later hands that controller to the tool panel as its callback.
     */
    public ChoiceEditor(PropertyBinding item, ComponentState controller, JPanel panel)
    {
        this(item, panel);
        this.controller = controller;
    }

    @Override
    protected JComponent createComponent()
    {
        PointToolPanel pointToolPanel = new PointToolPanel(getOwner(), true, true, getValueType(), getAccessState(), panel);
        pointToolPanel.setLayout(new LayoutBuilder(strings17[0], strings17[2], strings17[3]).build());
        pointToolPanel.setCallback(controller);
        // The y axis is applied first and the point merged from the current string value second,
        // so the panel starts from the axis and then takes the stored value.
        pointToolPanel.applyPoint(Geometry2.yAxis());
        pointToolPanel.applyPoint(mergeValue(getStringValue()));
        // Each change the panel reports goes to applyValue, which is how edits reach the bound
        // property.
        pointToolPanel.addListener(this::applyValue);
        // The panel is kept in the inherited editorPanel field as well as returned, so the same
        // instance is reachable after creation.
        editorPanel = pointToolPanel;
        return editorPanel;
    }
    private static final String[] strings17;

    // Decodes the string table from two encoded parts, then builds the accepted types.
    static
    {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkSize = (char) 7;
        int pos = -1;
        int keyBase = 100;
        boolean secondPart = false;

        while (true)
        {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkSize).toCharArray();
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                // Each character is XORed with keyBase XOR a mask picked by its position modulo 7,
                // so the mask pattern repeats every seven characters.
                chars[k] = (char) (chars[k] ^ (keyBase ^ mask));
                k++;
            }
            while (k < chars.length);

            String decodedChunk = new String(chars).intern();
            decoded[index++] = decodedChunk;
            pos += chunkSize;
            if (pos < encodedLength)
            {
                // After a chunk, the character at the current position gives the length of the
                // next chunk; the pos++ at the top of the loop then steps past that length
                // character.
                chunkSize = encoded.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkSize = 'D';
            pos = -1;
            keyBase = 22;
        }
        strings17 = decoded;
        // Set after the string table so both statics are ready before any instance is built.
        directionTypes = CollectionUtil.listOf(ControlType.DIRECTION3, ControlType.DIRECTION3_INVARIANT);
    }
}
