/*
 * Wraps one text value as a Describable record whose constructor rejects null. The message used
 * for that rejection is decoded once in the static initializer before any Tag can be built.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public record Tag(String text) implements Describable {

    private final static String NULL_MESSAGE;

    // The message is stored encoded and decoded once here.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 49;
                    break;
            }
            // XORs each character with 21 ^ mask, cycling the mask over seven values by index.
            chars[index] = (char) (chars[index] ^ (21 ^ mask));
            index++;
        } while (index < chars.length);
        NULL_MESSAGE = new String(chars).intern();
    }

    public Tag(@NonNull String text) {
        // A null text fails here with a NullPointerException that carries NULL_MESSAGE, so no Tag
        // ever holds null.
        this.text = Objects.requireNonNull(text, NULL_MESSAGE);
    }
}
