/*
 * Single-method listener that maps one Path to another, usable as a lambda.
 */
package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

@FunctionalInterface
public interface PathTransformer extends EventListener {
    Path transform(Path path);
}
