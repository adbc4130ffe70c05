/*
 * Holds a set of keyboard modifiers and mouse buttons as one int of InputEvent extended mask bits,
 * which the setters and getters toggle or test one bit at a time. parse clears the bits, then
 * fills them from text: it splits the text, removes known modifier tokens, and turns the remaining
 * tokens that match a pattern into button numbers. describe renders the bits with
 * InputEvent.getModifiersExText. A static initializer builds the string table, the public text
 * constants and mask before any instance is used.
 */
package model;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtil;
import unnamed.Guard;

public class ModifierMask implements ModifierSet {
    public static final String headerText;
    public static final String footerText;
    public static final String delimiterText;

    public static final String separatorText;
    public static final String emptyText;
    /**
     * Bit flags of all enabled modifiers and mouse buttons
     *
     * @see java.awt.event.InputEvent#getMaskForButton(int)
     */
    protected int flags;
    /**
     * The combined mask of the bits in {@link #flags} that are treated as buttons.
     *
     * @see ModifierMask#combineMasks()
     */
    public static final int mask;
    /**
     * Static array swapped through setCache; the initializer installs a fresh two-slot array
     * before the table is built.
     */
    private static Guard[] cache;

    private static final String[] strings;

    // Decodes the string table of this class
    static {
        // Each pass takes a chunk of characters and XORs every character with key ^ salt, where
        // salt cycles through seven values by position, then stores the interned result in the
        // next slot of text.
        String[] text = new String[13];
        Guard[] initialCache = new Guard[2];
        int textIndex = 0;
        String recoveredValue = "";
        int recoveredLength = "".length();
        int obstructAmount = 5;
        int index = -1;
        setCache(initialCache);
        int key = 67;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] secondValue = recoveredValue.substring(index, index + obstructAmount).toCharArray();
            int position = 0;
            do {
                int salt;
                switch (position % 7) {
                    case 0:
                        salt = 123;
                        break;
                    case 1:
                        salt = 60;
                        break;
                    case 2:
                        salt = 78;
                        break;
                    case 3:
                        salt = 27;
                        break;
                    case 4:
                        salt = 68;
                        break;
                    case 5:
                        salt = 97;
                        break;
                    default:
                        salt = 42;
                        break;
                }
                secondValue[position] = (char) (secondValue[position] ^ (key ^ salt));
                position++;
            } while (position < secondValue.length);
            String finalString = new String(secondValue).intern();
            text[textIndex++] = finalString;
            // After a chunk, the character at index gives the length of the next chunk; the
            // index++ at the top of the loop then steps past that length character.
            index += obstructAmount;
            if (index < recoveredLength) {
                obstructAmount = recoveredValue.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // A second pass starts with its own chunk length and key; lastPart makes the loop stop
            // once that pass runs out of characters.
            recoveredValue = "";
            recoveredLength = "".length();
            obstructAmount = 9;
            index = -1;
            key = 14;
            lastPart = true;
        }
        // The constants come from fixed slots of the table, and mask is computed only after the
        // table is complete.
        strings = text;
        separatorText = strings[1];
        emptyText = strings[11];
        footerText = strings[12];
        headerText = strings[5];
        delimiterText = strings[2];
        mask = combineMasks();
    }


    /**
     * Every constructor chains here, so flags start at 0 before the copying constructors overwrite
     * them.
     */
    public ModifierMask() {
        this.clear();
    }

    /**
     * Creates a {@link ModifierMask} with the given bitmask
     *
     * @param flags See {@link #flags}
     */
    public ModifierMask(int flags) {
        this();
        this.flags = flags;
    }

    public ModifierMask(@NonNull ModifierMask other) {
        this();
        this.flags = other.flags;
    }

    @NonNull
    @Override
    public String toString() {
        return strings[10] + describe();
    }

    @NonNull
    @Override
    public String describe() {

        return InputEvent.getModifiersExText(flags);
    }

    @Override
    public boolean parse(String modifierString) {

        // The split result is copied into an ArrayList because the list from Arrays.asList cannot
        // shrink, and remove is used below.
        List<String> values = new ArrayList<>(Arrays.asList(modifierString.split(strings[6])));
        clear();

        // List.remove returns true only if a matching token was present, and it removes only the
        // first one; each modifier is set exactly when its token occurs.
        setMetaDown(values.remove(strings[8]));
        setCtrlDown(values.remove(strings[9]));
        setShiftDown(values.remove(strings[7]));
        setAltDown(values.remove(strings[3]));

        Pattern compiled = Pattern.compile(strings[4]);

        for (String value : values) {
            Matcher matcher = compiled.matcher(value);

            // Only the first match in each leftover token is used; after the replaceAll,
            // Integer.parseInt throws NumberFormatException if the remaining text is not a number.
            // A number of 0 clears the button bits instead of setting one.
            if (matcher.find()) {
                String id = matcher.group(0);

                String numericValue = id.replaceAll(strings[0], "");

                int key = Integer.parseInt(numericValue);
                setButton(key, true, false);
            }
        }


        return isAnySet();
    }

    /**
     * Checks whether any of the given mouse buttons is set
     *
     * @param vals the buttons to check
     * @return true if any are set
     * @see MouseEvent#BUTTON1
     * @see MouseEvent#BUTTON2
     * @see MouseEvent#BUTTON3
     * @see MouseEvent#BUTTON4
     * @see MouseEvent#BUTTON5
     */
    public boolean hasAnyOf(@Nullable2 Integer... vals) {
        // A null array gives false; an empty array checks for any button bit; null entries are
        // skipped.
        if (vals == null) return false;
        if (vals.length == 0) return hasButtonBits();

        for (@Nullable2 Integer val : vals) {
            if (val != null && isSet(val)) return true;
        }
        return false;
    }

    /**
     * @return whether any bit of {@link #mask} is set in {@link #flags}
     */
    public boolean hasButtonBits() {
        return (flags & mask) != 0;
    }

    @Override
    public boolean hasOtherModifiers() {
        // Any bit outside mask counts, including the modifier bits set by the setters.
        int otherBits = flags & ~mask;
        if (otherBits != 0) return true;
        return false;
    }

    public void clearMaskBits() {
        this.flags = flags & (~mask);
    }


    public boolean isAnySet() {
        // The test is flags > 0, so a value with the sign bit set reports false.
        return flags > 0;
    }


    /**
     * Verifies whether every of the passed mouse buttons are set
     *
     * @param vals the buttons to check
     * @return true if all are set
     * @see MouseEvent#BUTTON1
     * @see MouseEvent#BUTTON2
     * @see MouseEvent#BUTTON3
     * @see MouseEvent#BUTTON4
     * @see MouseEvent#BUTTON5
     */
    public boolean hasAllOf(@Nullable2 Integer... vals) {
        // A null array or any null entry gives false; an empty array gives true because the loop
        // never runs.
        if (vals == null) return false;
        for (@Nullable2 Integer val : vals) {
            if (val == null || !isSet(val)) return false;
        }
        return true;
    }




    @Override
    public final void clear() {
        this.flags = 0;
    }

    public void setButton(int key, boolean down, boolean clearMask) {
        // A key of 0 only clears the button bits. With clearMask true, those bits are cleared
        // before the new button is applied. For example, setButton(1, true, false) sets
        // BUTTON1_DOWN_MASK and keeps the other bits.
        if (clearMask || key == 0) {
            clearMaskBits();
            if (key == 0) {
                return;
            }
        }
        setFlag(InputEvent.getMaskForButton(key), down);
    }

    @Override
    public void setShiftDown(boolean down) {
        setFlag(InputEvent.SHIFT_DOWN_MASK, down);
    }

    @Override
    public void setCtrlDown(boolean down) {
        setFlag(InputEvent.CTRL_DOWN_MASK, down);
    }

    @Override
    public void setMetaDown(boolean down) {
        setFlag(InputEvent.META_DOWN_MASK, down);
    }

    @Override
    public void setAltDown(boolean down) {
        setFlag(InputEvent.ALT_DOWN_MASK, down);
    }

    @Override
    public void setAltGraphDown(boolean down) {
        setFlag(InputEvent.ALT_GRAPH_DOWN_MASK, down);
    }

    public void setFlag(int mask, boolean set) {
        // The parameter named mask shadows the static field; the new flags come from
        // CollectionUtil.setBits.
        flags = CollectionUtil.setBits(flags, mask, set);
    }


    public boolean isSet(int button) {
        // For example, isSet(2) tests InputEvent.BUTTON2_DOWN_MASK.
        return ((InputEvent.getMaskForButton(button) & flags) != 0);
    }

    @Override
    public boolean isShiftDown() {
        return (flags & InputEvent.SHIFT_DOWN_MASK) != 0;
    }

    @Override
    public boolean isCtrlDown() {
        return (flags & InputEvent.CTRL_DOWN_MASK) != 0;
    }

    @Override
    public boolean isMetaDown() {
        return (flags & InputEvent.META_DOWN_MASK) != 0;
    }

    @Override
    public boolean isAltDown() {
        return (flags & InputEvent.ALT_DOWN_MASK) != 0;
    }

    @Override
    public boolean isAltGraphDown() {
        return (flags & InputEvent.ALT_GRAPH_DOWN_MASK) != 0;
    }

    protected static final int combineMasks() {
        // ORs every entry of the local array; with no entries the result is 0.
        final int[] masks = new int[]{};
        int mask = 0;
        for (int i = 0; i < masks.length; i++) {
            mask |= masks[i];
        }
        return mask;
    }

    public int firstSetBit() {
        // Tries buttons 1 through 20 in order; 0 means none was found.
        for (int i = 1; i < 21; i++) {
            if (isSet(i)) return i;
        }
        return 0;
    }

    public boolean hasSameFlags(Object other) {
        // Compares only flags; a null or non-ModifierMask argument gives false.
        return other instanceof ModifierMask && flags == ((ModifierMask) other).flags;
    }

    public static void setCache(Guard[] cache) {
        ModifierMask.cache = cache;
    }

    public static Guard[] getCache() {
        return cache;
    }
}
