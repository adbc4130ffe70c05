/*
 * Looks up the NodeCommands for a geometry node by searching viewports. findFor checks for a null
 * node and then hands off to find with no file. When the file is absent or reports itself shared,
 * find walks the application's viewports in order and returns the first non-null hit from findIn;
 * otherwise, or when nothing matched, it falls back to findIn on the file. findIn checks the node
 * only for null, and returns a root node only when the viewport has a context.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Node;

import java.util.Iterator;

public class ClassFinder {
    /**
     * Built once by the static initializer and used only as the constructor's exception message.
     */
    private static final String errorMessage;

    static {
        errorMessage = decode("");
    }

    /**
     * Throws, so no instance can be made, not even reflectively; every member is static.
     */
    private ClassFinder() {
        throw new IllegalStateException(errorMessage);
    }

    // Removes the XOR mask from an encoded string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;

        // Each char is XORed with 66 ^ mask, and the mask is picked by position modulo 7, so the
        // pattern repeats every seven chars; e.g. position 8 gives 8 % 7 = 1, mask 93, and 66 ^ 93
        // = 31.
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 111;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (66 ^ mask));
            i++;
        } while (i < chars.length);

        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @Nullable
    public static NodeCommands findFor(@Nullable Node node) {
        // Returns null for a null node, so find, whose node is NonNull, is never called with one.
        return node == null ? null : find(node, (ProjectReader)null);
    }

    @Nullable
    public static NodeCommands find(@NonNull Node node, @Nullable ProjectReader file) {
        // The viewport search runs first, so a viewport match wins over the file itself; iteration
        // order decides which viewport wins.
        if (file == null || file.isShared()) {
            Iterator iterator = Application2.getInstance().getViewports().iterator();
            while (iterator.hasNext()) {
                NodeCommands commands = findIn((Viewport) iterator.next(), node);
                if (commands != null) {
                    return commands;
                }
            }
        }

        // With a null file this returns null, because findIn rejects a null viewport.
        return findIn(file, node);
    }

    @Nullable
    public static NodeCommands findIn(@Nullable Viewport vp, @Nullable Node node) {
        if (vp != null && node != null) {
            AppContext context = vp.getContext();
            // A new ImportState is built on every call; nothing is cached between lookups.
            return context == null ? null : new ImportState(vp).getRootNode();
        } else {
            return null;
        }
    }
}
