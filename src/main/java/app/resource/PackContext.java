package app.resource;

import java.nio.file.Path;

import unnamed.FileExtension;
import unnamed.LocatorType;
import unnamed.PackWriter;

/**
 * Where a pack is made from: the folder of a camera's images, and the way the pack records where its items stand.
 */
public final class PackContext {

	private final Path source;
	private final LocatorType locatorType;

	private PackContext(Path source, LocatorType locatorType) {
		this.source = source;
		this.locatorType = locatorType;
	}

	/** @return the context of the folder; null for the current way of recording the items */
	public static PackContext of(Path source, LocatorType locatorType) {
		// A null type falls back to LocatorType.LOCATOR, so the field is never null.
		return new PackContext(source, locatorType != null ? locatorType : LocatorType.LOCATOR);
	}

	/** @return a writer of a pack of the folder's images, into the folder */
	public PackWriter getWriter() {
		// The pack file is named from the folder's own name and placed inside that folder.
		return new PackWriter(source.resolve(FileExtension.PACK.resolveName(source.getFileName().toString(), false)), source, null, false, locatorType);
	}
}
