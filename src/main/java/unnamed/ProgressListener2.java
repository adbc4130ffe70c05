/*
 * Callback taking a progress fraction, possibly null, and a status message.
 */
package unnamed;

import java.util.function.BiConsumer;

@FunctionalInterface
public interface ProgressListener2 extends BiConsumer<Float, String> {
}
