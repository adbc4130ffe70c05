/*
 * Pairs a required Consumer with a Messages handler. accept forwards each value straight to the
 * consumer, and getHandler exposes the handler. A static block fills a small text table. The
 * constructor uses that table for its null-check message and for the fallback DefaultTarget that
 * is used when no handler is given.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.Objects;
import java.util.function.Consumer;

public class ConsumerHandler<T> {
    @NonNull
    final Consumer<T> consumer;
    @NonNull
    final Messages handler;

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '$';
        int index = -1;
        while (true) {
            index++;
            // The text is cut into chunks. The first chunk length is fixed, and each later length
            // is read from the character just after the previous chunk.
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                // Each character is XORed with the fixed key combined with a mask that repeats
                // every seven positions, so positions 0 and 6 share a mask.
                chars[pos] = (char) (chars[pos] ^ (21 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    ConsumerHandler (
            @NonNull Consumer<T> consumer,
            @Nullable2 Messages handler
    ) {
        // A null consumer fails here with a NullPointerException whose message is the first table
        // entry.
        this.consumer = Objects.requireNonNull(consumer, strings[0]);
        // A null handler is replaced by a new DefaultTarget, so the handler field and getHandler
        // are never null.
        this.handler = handler != null ? handler : new DefaultTarget(strings[1]);
    }

    public void accept (T t) { consumer.accept(t); }

    public Messages getHandler ()   { return handler; }

}
