/*
 * Builds the context-menu entries for a click whose provider is a SelectionGroup. buildActions
 * runs two independent checks over the selected items. The first lets ViewCommand.collectEntries
 * add its entries. The second adds one entry that runs ComponentUtils.partitionAndApply on the
 * group's leaves and containers. STRINGS is filled once by the static block and supplies that
 * entry's two strings.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ActionBuilder {
    /**
     * Two entries: index 1 becomes the merge entry's Messages label and index 0 its second string
     * argument.
     */
    private static final String[] STRINGS;

    // Decodes the encrypted string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each chunk is XORed character by character, and the character just past it gives the
        // next chunk's length.
        int chunkLength = 27;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // The key is 88 XOR a mask picked by position modulo 7, so it repeats every seven
                // characters.
                chars[pos] = (char) (chars[pos] ^ (88 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                // The offset now points at the length character, and the offset++ at the loop top
                // steps past it before the next substring.
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    /**
     * Returns an empty list for any other provider type; otherwise the result may hold the
     * collected entries, the merge entry, both or neither.
     */
    public static List<MenuEntry> buildActions(@NonNull ClickContext clickContext, @NonNull AddonManager owner) {
        List<MenuEntry> actions = new ArrayList<>();
        Grouping provider = clickContext.provider();
        if (provider instanceof SelectionGroup) {
            SelectionGroup selectedObjects = (SelectionGroup) provider;

            List<Action2> models = selectedObjects.getItems();

            // allMatch is true on an empty list, so an empty selection still reaches
            // collectEntries; a BaseState whose result is RecycleBin blocks it just as a read-only
            // item does.
            boolean allowsRemoval = models.stream().allMatch(m ->
                    !m.isReadOnly() &&
                            (!(m instanceof BaseState) || ((BaseState)m).getResult() != FileResult.RecycleBin)
            );
            if (allowsRemoval) {
                ViewCommand.collectEntries(actions, models, clickContext, null);
            }

            if (allowsMerge(models)) {
                actions.add(new SizedActionEntry(new Messages(STRINGS[1]), false,
                        STRINGS[0], () -> {
                    // The lambda reads the group's leaves and containers when the entry is chosen,
                    // not when the menu is built.
                    ComponentUtils.partitionAndApply(selectedObjects.getLeaves(), selectedObjects.getContainers());
                }));
            }
        }

        return actions;
    }

    /**
     * Returns false for an empty list, or as soon as an Element3 fails supports((byte) 4) or a
     * BaseState is not mergeable; items of neither type pass, and an item of both types must pass
     * both checks.
     */
    private static boolean allowsMerge(List<Action2> models) {
        if (CollectionUtil.isEmpty(models))
            return false;

        for (Action2 model : models) {
            if (model instanceof Element3) {
                Element3 container = (Element3) model;
                if (!container.supports((byte) 4))
                    return false;
            }

            if (model instanceof BaseState) {
                BaseState instance = (BaseState) model;
                if (!instance.isMergeable())
                    return false;
            }
        }

        return true;
    }
}
