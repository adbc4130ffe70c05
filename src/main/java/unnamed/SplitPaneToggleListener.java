package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class SplitPaneToggleListener extends LabeledItemListener {
    private static final String[] labels = attemptWildcardAccess();
    final ViewControlPanel owner;

    private final Messages onText;
    private final Messages offText;

    SplitPaneToggleListener(ViewControlPanel owner, Object toolbar, String icon, Component menu, Messages onText, Messages offText) {
        super(toolbar, icon, menu);

        this.owner = owner;
        this.onText = onText;
        this.offText = offText;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        String[] lastResource = ToolBarBase.getResourceStrings();

        try {
            if(owner.toggleButton.isSelected()) {
                JButton leftDivider = (JButton)((BasicSplitPaneUI)owner.getSplitPane().getUI()).getDivider().getComponent(0);
                Messages descriptionLabel = Messages.DEFAULT_MESSAGE;
                Messages tooltip = new Messages(labels[0]);
                if(Feature.TOUCH_SCREEN.isEnabled()) {
                    descriptionLabel = new Messages(labels[1]);
                    tooltip = descriptionLabel;
                }
                owner.toggleButton.setText(descriptionLabel.toString());
                owner.toggleButton.setToolTipText(tooltip.toString());
                leftDivider.doClick();
                if(lastResource == null) {
                    return;
                }
            }
            JButton rightDivider = (JButton) ((BasicSplitPaneUI)owner.getSplitPane().getUI()).getDivider().getComponent(1);
            owner.toggleButton.setText(onText.toString());
            owner.toggleButton.setToolTipText(offText.toString());
            rightDivider.doClick();
        }
        catch(Exception e) {
            Log.logger.error(e.getLocalizedMessage());
        }
    }

    // Decodes the string table of length-prefixed segments
    private static String[] attemptWildcardAccess() {
        String[] strings = new String[2];
        int stringsIndex = 0;
        String input = "";
        int inputLength = "".length();
        int segmentLength = 36;
        int key = 69;

        int indexOffset = -1;

        while (true) {
            indexOffset++;

            char[] segmentChars = input.substring(indexOffset, indexOffset + segmentLength).toCharArray();

            int j = 0;
            do {
                char offsetChar;
                switch (j % 7) {
                    case 0:
                        offsetChar = '\u001a';
                        break;
                    case 1:
                        offsetChar = 'q';
                        break;
                    case 2:
                        offsetChar = 'r';
                        break;
                    case 3:
                        offsetChar = '\u0002';
                        break;
                    case 4:
                        offsetChar = 'q';
                        break;
                    case 5:
                        offsetChar = '\u001d';
                        break;
                    default:
                        offsetChar = '\u001a';
                }

                segmentChars[j] = (char) (segmentChars[j] ^ (key ^ offsetChar));

                j++;
            } while (j < segmentChars.length);

            strings[stringsIndex++] = new String(segmentChars).intern();

            indexOffset += segmentLength;
            if (indexOffset < inputLength) {
                segmentLength = input.charAt(indexOffset);
                continue;
            }

            return strings;
        }
    }
}
