package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

/// Association between a `ZipEntry` and a `Path`.
public record ZipEntryRef(ZipEntry entry, Path path) { }
