/*
 * Turns a file attempt plus an event kind into a panel for the manager's item container. build
 * picks one builder per event, and each builder copies name, count and details from the attempt
 * into the panel and wires its buttons. Most button listeners end by removing their own panel from
 * the container, and several first push a SubscriptionState for the attempt to the attempt
 * manager. Texts come from the labels table, which the static initializer fills once. A factory
 * holds only the manager context, and create makes a new one per call.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

public class ActionItemFactory {
    /**
     * Source of the item container, main window and attempt manager used by every builder and
     * listener.
     */
    @NonNull
    private final AddonManager context;
    /**
     * Display texts indexed by the builders; the highest index read is 20, within the 21 slots
     * filled below.
     */
    private static final String[] labels;

    // Decodes the obfuscated string table: two blobs of length-prefixed parts, each char XOR-ed with a key and a position mask.
    static {
        // Holds every part from both blobs in decode order, so label indexes follow blob order.
        String[] decoded = new String[21];
        int decodedIndex = 0;
        String blob = "";
        int blobLength = ""
                .length();
        // Length of the first part; each later length is read from the blob char that follows the
        // previous part.
        char splitIndex = '\u0016';
        int algoKey = -1;
        int xorKey = 57;
        boolean secondBlob = false;
        while (true) {
            // Pre-increment steps past a length char: from -1 the first part spans chars 0 to 21,
            // then algoKey becomes 22, that char gives the next length, and the next pass starts
            // at 23.
            algoKey++;
            String current = blob.substring(algoKey, algoKey + splitIndex);
            char[] array = current.toCharArray();
            int counter = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the part, so char 7 uses
                // the same mask as char 0.
                switch (counter % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                // XOR with the combined key and mask restores the char, since applying the same
                // XOR twice gives back the input.
                array[counter] = (char) (array[counter] ^ (xorKey ^ mask));
                counter++;
            } while (counter < array.length);
            // Interning lets equal parts share one String instance.
            String part = new String(array).intern();
            decoded[decodedIndex++] = part;
            algoKey += splitIndex;
            // While the cursor is still inside the blob, the char there is the next part's length.
            if (algoKey < blobLength) {
                splitIndex = blob.charAt(algoKey);
                continue;
            }
            // The first time a blob runs out, decoding switches to the second blob with its own
            // first length and key; when that one runs out, the loop stops.
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = ""
                    .length();
            splitIndex = '#';
            algoKey = -1;
            xorKey = 77;
            secondBlob = true;
        }
        labels = decoded;
    }

    /**
     * Entry point: makes a throwaway factory for the context and returns the single panel built
     * for the event.
     */
    public static AttemptEvent create(AddonManager context, EventKind event, FileAttempt model) {
        AttemptEvent ret = new ActionItemFactory(context).build(event, model);
        return ret;
    }

    private ActionItemFactory(@NonNull AddonManager context) {
        this.context = context;
    }

    public AttemptEvent build(EventKind event, FileAttempt fileAttempt) {
        // A non-null result makes both share events yield no panel; other events ignore it.
        int[] shouldBeNull = FileTable.getOrdinalCache();
        switch (event) {
            case VALIDATION: {
                return buildDeleteEntry(fileAttempt);
            }
            case REFUSAL: {
                return buildPendingEntry(fileAttempt);
            }
            case REFUSAL_IS_SENT: {
                return buildPlainEntry(fileAttempt);
            }
            case ASK_FOR_VALIDATION: {
                return buildOpenEntry(fileAttempt);
            }
            // With no cache this falls through into CREATION and gets the same choice panel.
            case SHARE: 
                if (shouldBeNull != null) return null;
            case CREATION: {
                return buildChoiceEntry(fileAttempt);
            }
            case MODIFICATION: {
                return buildUpdateEntry(fileAttempt);
            }
            case DELETION: {
                return buildDismissEntry(fileAttempt);
            }
            case SHARE_WITH_VALIDATION:
                if (shouldBeNull != null) return null;
                return buildChoiceEntry(fileAttempt);
            case FINALIZE_VALIDATION: {
                // Reuses the dismiss layout and buttons, replacing only the title.
                ExpandablePanel panel = buildDismissEntry(fileAttempt);
                panel.setTitle(labels[8]);
                return panel;
            }
            case FINALIZE_REFUSAL: {
                // Same dismiss panel as DELETION, but with its own title, a details line made of
                // the count followed by a label, and its own primary tooltip.
                ExpandablePanel panel = buildDismissEntry(fileAttempt);
                panel.setTitle(labels[9]);
                panel.setText2(fileAttempt.getCount() + labels[11]);
                panel.setPrimaryTooltip(labels[0]);
                return panel;
            }
            default: {
                // Unhandled event kinds are logged and give null, so callers must allow a null
                // panel.
                Log.logger.error(labels[7]);
                return null;
            }
        }
    }
    /**
     * Single text line built from the attempt name between two labels; it has no buttons.
     */
    private LabelPanel buildPlainEntry(FileAttempt fileAttempt) {
        LabelPanel labelPanel = new LabelPanel(context.getItemContainer());
        labelPanel.setMessage(labels[15] + fileAttempt.getName() + labels[2]);
        return labelPanel;
    }
    /**
     * Read-only entry: primary and secondary buttons are hidden, so the only action is the
     * tertiary one.
     */
    private ExpandablePanel buildOpenEntry(FileAttempt fileAttempt) {
        final String title = labels[20];
        final String subtitle = fileAttempt.getName();
        final String count = fileAttempt.getCount();
        final String text2 = fileAttempt.getDetails();
        ExpandablePanel panel = new ExpandablePanel(context.getItemContainer());
        panel.setTitle(title);
        panel.setSubtitle(subtitle);
        panel.setCount(count);
        panel.getSecondaryButton().setVisible(false);
        panel.getPrimaryButton().setVisible(false);
        // Opens a DocumentDialog on the attempt and leaves the panel in place.
        panel.addTertiaryListener(event -> new DocumentDialog(context.getMainWindow(), Input.getInstance(), fileAttempt, true).showDialog());
        panel.setText2(text2);
        return panel;
    }

    /**
     * Only the primary button stays visible; its action comes from GroupSyncHelper.
     */
    private ExpandablePanel buildPendingEntry(FileAttempt fileAttempt) {
        final String title = labels[17] + fileAttempt.getName();
        final String subtitle = fileAttempt.getName();
        final String count = fileAttempt.getCount();
        final String text2 = fileAttempt.getDetails();
        final ExpandablePanel panel = new ExpandablePanel(context.getItemContainer());
        panel.setTitle(title);
        panel.setSubtitle(subtitle);
        panel.setCount(count);

        panel.getSecondaryButton().setVisible(false);
        panel.setText2(text2);
        // The callback removes this panel; when it runs is decided by the listener that
        // GroupSyncHelper builds.
        panel.addPrimaryListener(GroupSyncHelper.createActionListener(fileAttempt, context, () -> {
            context.getItemContainer().removeItem(panel, true);
        }));
        panel.setPrimaryTooltip(labels[18]);
        panel.getSecondaryButton().setVisible(false);
        panel.getTertiaryButton().setVisible(false);
        return panel;
    }

    /**
     * Entry whose only visible action is the tertiary button, which deletes the attempt's file on
     * disk.
     */
    private ExpandablePanel buildDeleteEntry(FileAttempt fileAttempt) {
        final String title = Messages.format(labels[4], fileAttempt.getName());
        final String subtitle = fileAttempt.getName();
        final String count = fileAttempt.getCount();
        final String text2 = fileAttempt.getDetails();
        final ExpandablePanel panel = new ExpandablePanel(context.getItemContainer());
        panel.setTitle(title);
        panel.setSubtitle(subtitle);
        panel.setCount(count);
        panel.getSecondaryButton().setVisible(false);
        panel.getPrimaryButton().setVisible(false);
        panel.setText2(text2);
        panel.addTertiaryListener(e -> {
            try {
                Files.delete(fileAttempt.getPath());
            } catch (IOException ex) {
                // A failed delete is only logged, and only when a logger exists.
                if (Log.logger != null) {
                    Log.logger.error(labels[5] + fileAttempt.getFileName() + "\n" + ex.toString());
                }
            }
            // Reload and removal run even when the delete failed, so the panel always disappears
            // after a click.
            context.getAttemptManager().reload();
            context.getItemContainer().removeItem(panel, true);

        });
        panel.setTertiaryTooltip(Messages.format(labels[6]));
        panel.getSecondaryButton().setVisible(false);
            panel.getPrimaryButton().setVisible(false);
        return panel;
    }

    /**
     * Two-way choice: secondary marks the attempt IGNORE, primary marks it SUBSCRIBE, and either
     * one removes the panel.
     */
    private ExpandablePanel buildChoiceEntry(@NonNull FileAttempt fileAttempt) {
        final String title = Messages.format(labels[16]);
        final String subtitle = fileAttempt.getName();
        final String count = fileAttempt.getCount();
        final String text2 = fileAttempt.getDetails();
        final ExpandablePanel panel = new ExpandablePanel(context.getItemContainer());
        panel.setTitle(title);
        panel.setSubtitle(subtitle);
        panel.setCount(count);
        final ActionListener secondaryListener = e -> {
            context.getAttemptManager().setState(fileAttempt, SubscriptionState.IGNORE);
            context.getItemContainer().removeItem(panel, true);
        };
        panel.setSecondaryTooltip(Messages.format(labels[14]));
        panel.addSecondaryListener(secondaryListener);
        final ActionListener primaryListener = e -> {
            context.getAttemptManager().setState(fileAttempt, SubscriptionState.SUBSCRIBE);
            context.getItemContainer().removeItem(panel, true);
        };
        panel.setPrimaryTooltip(Messages.format(labels[12]));
        panel.addPrimaryListener(primaryListener);
        panel.setText2(text2);
        panel.getTertiaryButton().setVisible(false);
        return panel;
    }

    /**
     * Primary sets UPDATE and removes the panel; secondary only removes it, leaving the attempt's
     * state as it was.
     */
    private ExpandablePanel buildUpdateEntry(FileAttempt fileAttempt) {
        final String title = Messages.format(labels[3]);
        final String subtitle = fileAttempt.getName();
        final String count = fileAttempt.getCount();
        final String text2 = fileAttempt.getDetails();
        final ExpandablePanel panel = new ExpandablePanel(context.getItemContainer());
        panel.setTitle(title);
        panel.setSubtitle(subtitle);
        panel.setCount(count);
        final ActionListener secondaryListener = e -> {
            context.getItemContainer().removeItem(panel, true);
        };
        // This tooltip is set on the panel itself, not on one of its buttons.
        panel.setToolTipText(Messages.format(labels[19]));
        panel.addSecondaryListener(secondaryListener);
        panel.addPrimaryListener(e -> {
            context.getAttemptManager().setState(fileAttempt, SubscriptionState.UPDATE);
            context.getItemContainer().removeItem(panel, true);
        });
        panel.getTertiaryButton().setVisible(false);
        panel.setText2(text2);
        return panel;
    }

    /**
     * Secondary only removes the panel, while primary also sets the attempt to IGNORE; FINALIZE
     * events reuse this layout and change its texts afterwards.
     */
    private ExpandablePanel buildDismissEntry(@NonNull FileAttempt fileAttempt) {
        final String title = Messages.format(labels[13]);
        final String subtitle = fileAttempt.getName();
        final String count = fileAttempt.getCount();
        final String text2 = fileAttempt.getDetails();
        final ExpandablePanel panel = new ExpandablePanel(context.getItemContainer());
        panel.setTitle(title);
        panel.setSubtitle(subtitle);
        panel.setCount(count);

        final ActionListener secondaryListener = e -> {
            context.getItemContainer().removeItem(panel, true);
        };
        panel.setSecondaryTooltip(Messages.format(labels[10]));
        panel.addSecondaryListener(secondaryListener);
        final ActionListener primaryListener = e -> {
            context.getAttemptManager().setState(fileAttempt, SubscriptionState.IGNORE);
            context.getItemContainer().removeItem(panel, true);
        };
        panel.setPrimaryTooltip(Messages.format(labels[1]));
        panel.addPrimaryListener(primaryListener);
        panel.setText2(text2);
        panel.getTertiaryButton().setVisible(false);
        return panel;
    }
}
