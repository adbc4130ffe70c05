package unnamed;

/**
 * The extra fields of a scan's table, read from the properties of its file.
 */
public enum ExtraField implements Column2 {
	SCANNER_MODEL, EDF_DATESCAN, EDF_DED, EDF_NIVEAU, EDF_INDEX, EDF_LOCAL, EDF_PLANCHER, EDF_BATIMENT, EDF_TRANCHE, EDF_CNPE, EDF_PALIER, AQUISITION_DATE;

	@Override
	public boolean hasName(String name) {
		// Matches the constant's name exactly, case included.
		return name().equals(name);
	}
}
