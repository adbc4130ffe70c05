/*
 * Static helpers that append popup-menu entries to a caller's list: on/off entries for an
 * element's drawn, map and 3D flags, rename actions, and per-element submenus. Labels and icon
 * names come from the strings table, which the static initializer fills when the class loads. The
 * draw, 3D and state methods add nothing when there is no current AppContext2. Those three and
 * addMapItems each end with a separator. addElementItem and addPlayerItem build a submenu through
 * addActionItem, which lets the element fill a disabled ItemGroup and then reorders the copied
 * entries around a debug header.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class MenuBuilder {

    public static final String decodedKey;

    private static final String[] strings;

    static {
        // unpacks the encoded string table
        String[] decoded = new String[27];
        // count is the next free slot in decoded; both passes together write into the same 27-slot
        // array in order.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0017';
        int index = -1;
        int key = 27;
        boolean lastPart = false;

        while (true) {
            // index starts at -1, so this increment moves past the length character that sits
            // before each segment; on the first segment it lands on 0.
            index++;
            String segment = packed.substring(index, index + segmentLength);
            char[] chars = segment.toCharArray();
            int charCount = chars.length;
            int position = 0;
            do {
                int mask;
                // The mask repeats every seven positions, and each character is XORed with key ^
                // mask. Positions 0 and 7 therefore share one mask.
                switch (position % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (charCount > position);

            // Interning makes equal decoded strings share a single instance.
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            // After a segment, index points at the next length character. While that character is
            // still inside packed, it becomes the length of the following segment.
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            // When the first source runs out, the loop switches once to a second source with its
            // own first length and key. lastPart makes the second run-out end the loop.
            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            segmentLength = '%';
            index = -1;
            key = 9;
            lastPart = true;
        }

        strings = decoded;
        // decodedKey exposes slot 8, the same slot addStateItems passes to two of its entries.
        decodedKey = strings[8];
    }

    public static void addDrawItems(List<MenuEntry> list, Element2 element) {
        AppContext2 context = AppContext2.getCurrent();
        if(context == null){
            return;
        }
        list.add(new SizedActionEntry(new Messages(strings[20]), false, strings[23], () -> element.setFlag(Style2.DRAWN, true, true)));
        list.add(new SizedActionEntry(new Messages(strings[25]), false, strings[2], () -> element.setFlag(Style2.DRAWN, false, true)));
        // Unlike the two flag entries above, this one is built with the boolean argument set to
        // true.
        list.add(new SizedActionEntry(new Messages(strings[12]), true, strings[14], () -> context.runAction(element, null, false, AppSettings.flagU)));
        list.add(new SeparatorMenuItem());
    }

    public static void addMapItems(List<MenuEntry> list, Element2 element) {
        int state = Flags.getInitState();

        list.add(new SizedActionEntry(new Messages(strings[19]), false, strings[26], () -> element.setFlag(Style2.DRAWN_IN_MAP, true, true)));
        list.add(new SizedActionEntry(new Messages(strings[3]), false, strings[6], () -> element.setFlag(Style2.DRAWN_IN_MAP, false, true)));

        MenuItems.addPanelItem(element, false, list);
        list.add(new SeparatorMenuItem());
        // Flags.getInitState is read before the entries are added, but it is only checked after
        // them, so the entries are added whatever its value.
        if(state == 0){
            Node.attach(new Node[2]);
        }
    }

    public static void addThreeDItems(List<MenuEntry> list, BinaryContent link) {
        AppContext2 context = AppContext2.getCurrent();
        if (context == null || !context.isReady()) {
            return;
        }
        Messages applyLabel = new Messages(strings[1]);
        // The apply entry is offered only when there is an active entity, so the list may hold two
        // or three entries before the separator.
        Entity target = context.getActiveEntity();
        if (target != null) {
            list.add(new SizedActionEntry(applyLabel, false, strings[10], () -> context.applyTo(link, target, null)));
        }
        list.add(new SizedActionEntry(new Messages(strings[5]), false, strings[15], () -> link.setFlag(Style2.DRAWN_IN_3D, true, true)));
        list.add(new SizedActionEntry(new Messages(strings[4]), false, strings[7], () -> link.setFlag(Style2.DRAWN_IN_3D, false, true)));
        list.add(new SeparatorMenuItem());
    }

    public static void addStateItems(List<MenuEntry> list, BinaryContent link) {
        AppContext2 context = AppContext2.getCurrent();
        if (context == null || link == null) {
            return;
        }
        // The five flags are captured when the menu is built, not when an entry is clicked. Each
        // action restores these captured values.
        Boolean drawn = link.getDrawn();
        Boolean drawnInMap = link.getDrawnInMap();
        Boolean drawnIn3D = link.getDrawnIn3D();
        Boolean primaryFlag = link.getPrimaryFlag();
        Boolean secondaryFlag = link.getSecondaryFlag();
        list.add(new SizedActionEntry(new Messages(strings[13]), strings[21], () -> {
            // The three drawn flags are turned off around the renaming and then set back to the
            // captured values. The two other flags are passed through unchanged both times.
            link.applyFlags(false, false, false, primaryFlag, secondaryFlag, true);
            link.forEachElement(element -> element.setName(strings[18]));
            link.applyFlags(drawn, drawnInMap, drawnIn3D, primaryFlag, secondaryFlag, true);
        }));
        list.add(new SizedActionEntry(new Messages(strings[16]), strings[8], () -> {
            link.applyFlags(false, false, false, primaryFlag, secondaryFlag, true);
            link.forEachElement(element -> element.setName(strings[22]));
            link.applyFlags(drawn, drawnInMap, drawnIn3D, primaryFlag, secondaryFlag, true);
        }));
        list.add(new SizedActionEntry(new Messages(strings[24]), strings[8], () -> {
            link.applyFlags(false, false, false, primaryFlag, secondaryFlag, true);
            link.forEachElement(element -> element.setName(""));
            link.applyFlags(drawn, drawnInMap, drawnIn3D, primaryFlag, secondaryFlag, true);
        }));
        list.add(new SeparatorMenuItem());
    }

    @NonNull
    private static String localizeName(@NonNull Context5 element) {
        String type = element.getType();
        // This local array shadows the static field of the same name. It only shortens the
        // references below.
        String[] strings = MenuBuilder.strings;
        // One type string is replaced by another before lookup. Without a current context the
        // result is "", which getElementIcon then passes as the icon name.
        if (type.equals(strings[17])) {
            type = strings[11];
        }
        AppContext2 context = AppContext2.getCurrent();
        if (context == null) {
            return "";
        }
        return Messages2.lookup(type);
    }

    @Nullable2
    public static ImageIcon getElementIcon(@NonNull Context5 element) {
        return IconLoader.loadIconFromNames("", localizeName(element), 16);
    }

    public static void addElementItem(Context5 element, List<MenuEntry> list) {
        // The format pattern from the table receives the element's name and then its id.
        String label = String.format(strings[9], element.getName(), element.getId());
        addActionItem(element, list, label, getElementIcon(element));
    }

    public static void addPlayerItem(BinaryContent link, List<MenuEntry> list) {
        addActionItem(link, list, link.getName(), null);
    }

    private static void addActionItem(Element2 element, List<MenuEntry> list, String label, ImageIcon icon) {

        SubMenuEntry menu = new SubMenuEntry(new Messages(label), icon);
        list.add(menu);

        ItemGroup popup = new ItemGroup();
        // The ItemGroup only collects the entries that populate adds; it is disabled and never
        // shown itself.
        popup.setEnabled(false);
        element.populate(popup, element);

        menu.addItems(reorderItems(popup.copyItems()));
    }


    /**
     * Output order is: non-pinned entries, a separator if the input was non-empty, the debug
     * header, then the pinned entries. For example, with a zero flag, [A, P pinned, B] becomes [A,
     * B, separator, header, P].
     */
    private static List<MenuEntry> reorderItems(@NonNull List<MenuEntry> entries) {
        List<MenuEntry> pinned = new ArrayList();
        ArrayList result = new ArrayList();

        int flag = Flags.probe();
        Iterator iterator = entries.iterator();

        MenuEntry entry;
        // A non-zero flag forces one pass through the loop before hasNext is checked. With that
        // flag, pinned entries are also added to result, so they appear in both places.
        boolean skipCheck = flag != 0;
        while(skipCheck || iterator.hasNext()) {
            skipCheck = false;
            entry = (MenuEntry)iterator.next();
            if (entry.isPinned()) {
                pinned.add(entry);
                if (flag == 0) {
                    continue;
                }
            }

            result.add(entry);
        }

        if (!entries.isEmpty()) {
            result.add(new SeparatorMenuItem());
        }

        addHeaderItem(result);
        result.addAll(pinned);
        return result;
    }

    private static void addHeaderItem(@NonNull List<MenuEntry> list) {
        Messages label = new Messages(strings[0]);
        // The header entry toggles StyledPopupMenu debug mode when used, and isDebugMode is passed
        // as its state source.
        ComponentBuilder header = ComponentBuilder.create(label, label, source -> StyledPopupMenu.toggleDebug(), StyledPopupMenu::isDebugMode).setComponentFactory(Priority.DEFAULT);
        ((AbstractMenuEntry) header).setEnabled(true);
        list.add(header);
    }
}
