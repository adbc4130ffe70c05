/*
 * A runtime exception that carries a RenderStatus along with its message and optional cause, and
 * puts a fixed prefix before every message returned by getMessage. The prefix is decoded once in
 * the static initializer.
 */
package unnamed;

import annotations.Nullable2;

/**
 * An exception that holds certain render status info.
 */
public class CodedException extends RuntimeException {

    public CodedException(final String message, final RenderStatus errorInfo) {
        // Delegates with a null cause.
        this(message, errorInfo, null);
    }

    public CodedException(final String message, final RenderStatus errorInfo, @Nullable2 final Throwable cause) {
        super(message, cause);
        this.errorInfo = errorInfo;
    }

    public RenderStatus getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String getMessage() {
        // If the message is null, string concatenation yields the prefix followed by "null".
        return prefix + super.getMessage();
    }

    private final RenderStatus errorInfo;

    private static final String prefix;

    static {

        // Each char is XORed with the key and a constant chosen by its position mod 7, and the
        // result is interned.
        char[] chars = "".toCharArray();
        int key = 56;
        int i = 0;

        // the first character is decoded whatever the length
        do {

            char c = chars[i];

            switch( i % 7 )
            {
                case 0 -> c ^= key ^ 68;

                case 1 -> c ^= key ^ 51;

                case 2 -> c ^= key ^ 38;

                case 3 -> c ^= key ^ 77;

                case 4 -> c ^= key ^ 104;

                case 5 -> c ^= key ^ 50;

                default -> c ^= key ^ 36;
            }

            chars[i] = c;
            i++;
        } while (i < chars.length);

        prefix = new String( chars ).intern();
    }
}
