package unnamed;

/**
 * The file and location fields of a document's table.
 */
public enum FileField implements Column2 {
	LOC_ID, LOC_STATUS, LOC_TYPE, LOC_SOURCE, INFILENAME, DATECREATION, VERSIONDATE, PRODUCERNAME;

	@Override
	public boolean hasName(String name) {
		// The constant's name must match exactly, case included.
		return name().equals(name);
	}
}
