package unnamed;

import java.nio.file.Path;

/// Immutable value holder for a source path, a target path, and an overwrite flag.
///
/// @param source   the source path
/// @param target   the target path
/// @param overwrite the flag
public record PathPair(Path source, Path target, boolean overwrite) {
}
