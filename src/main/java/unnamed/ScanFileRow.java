package unnamed;

import java.io.File;

public class ScanFileRow extends PageInfo
{

	/**
	 * Returns the details associated with this row.
	 */
	public SpriteConfig getDetails() {
		return loader.getConfig(baseName);
	}

	/**
	 * Generates the filename of a Frame.
	 *
	 * @param index       Index of frame.
	 * @param hasHydrogen Include the row's name
	 * @param hasOxygen   Include the details' name
	 * @param hasCarbon   Include the details' path
	 * @param hasNitrogen Include the padded index
	 * @param trimPosIdx  Zero keeps the whole name; below zero keeps the part after trimSubstr, above zero the part before it
	 * @param trimSubstr  Text at which the name is cut
	 * @return File name
	 */
	public String buildFileName(final int index, final boolean hasHydrogen, final boolean hasOxygen, final boolean hasCarbon, final boolean hasNitrogen, final int trimPosIdx, final String trimSubstr)
	{
		String baseClean = "";
		String descClean = "_";
		String groupClean = "_";
		String indexClean = "_";

		if(AppConfig.LABEL_U.equals(getUnitLabel()))
		{
			final SpriteConfig details = getDetails();

			if(hasOxygen) {
				descClean += details.getName();
			}
			if(hasCarbon) {
				groupClean += details.getPath();
			}
		}
		if(hasHydrogen) {
			baseClean = getName();
		}
		if(hasNitrogen) {
			indexClean += formatIndex(index);
		}
		if(baseClean.equals("_")) {
			baseClean = "";
		}
		if(descClean.equals("_")) {
			descClean = "";
		}
		if(groupClean.equals("_")) {
			groupClean = "";
		}
		if(indexClean.equals("_")) {
			indexClean = "";
		}

		String result = baseClean+descClean+groupClean+indexClean;

		if(result.startsWith("_")) {
			result = result.substring(1);
		}
		if((trimPosIdx != 0))
		{
			final int pos = result.indexOf(trimSubstr);

			if(pos > -1)
			{
				if(trimPosIdx < 0) {
					result = result.substring(pos+trimSubstr.length());
				}
				else {
					result = result.substring(0, pos-1);
				}
			}
		}
		return result;
	}

	/**
	 * Formats an index with padded zeroes for use in filenames.
	 *
	 * @param index the index to format
	 * @return the formatted index
	 */
	public String formatIndex(final int index)
	{
		final String rawIndex = String.valueOf(index);
		String zeroPadding = new String(new char[Math.max(0, 3-rawIndex.length())]);

		zeroPadding = zeroPadding.replace('\0', '0');
		final String paddedIndex = zeroPadding+rawIndex;

		return prefix+paddedIndex;
	}

	public ScanFileRow(final TableController tableController, final File file, final String name, final String unitLabel, final int index, final boolean compressed)
	{
		super(tableController, file, IconInfo.E57RGBBW, unitLabel, index, -1, "");
		baseName = name;
		srcFile = file;
		loader = ArchiveFile.open(srcFile, compressed);
	}

	/**
	 * Name used to look up the details.
	 */
	private String baseName;
	/**
	 * Source file.
	 */
	private File srcFile;
	private ArchiveFile loader;

	/**
	 * Prefix put before the padded index.
	 */
	private static final String prefix;

	static
	{
		final char[] values = "".toCharArray();
		int i = 0;

		// each character is XORed with 42 and a mask cycling over seven values
		do {
			values[i] = (char) (values[i]^(42^(switch(i % 7)
				{
				case 0 -> 70;
				case 1 -> 64;
				case 2 -> 62;
				case 3 -> 8;
				case 4 -> 118;
				case 5 -> 31;
				default -> 80;
				})));
			i++;
		}
		while(i < values.length);
		prefix = new String(values).intern();
	}
}
