/*
 * Reads the layout of a sprite sequence. It turns the inherited column names into column indices,
 * then reads sizes, grid bounds, a transform matrix and an offset from a settings element. Two
 * sets of three indices exist, a primary and a fallback one, and the primary flag decides which
 * set fillIndices and createRenderer hand out. All string constants compared or looked up here
 * come from the static table at the end of the class, which is filled before any constructor runs.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import geometry.Matrix;
import geometry.Vector3;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpriteConfig extends Sequence {

	/**
	 * Primary index set, used only when a column matching the primary name was found.
	 */
	public final int primaryFirst;
	public final int primarySecond;
	public final int primaryThird;
	/**
	 * Fallback index set, used whenever primary is false.
	 */
	public final int fallbackFirst;
	public final int fallbackSecond;
	public final int fallbackThird;
	public final int timeIndex;
	public final int stepIndex;
	public final int countIndex;
	/**
	 * Each flag is true only if its column name was present: primary with primaryFirst, reversed
	 * with fallbackFirst, looping with timeIndex, clamped with cellWidth, smoothed with lineWidth.
	 */
	public final boolean primary;
	public final boolean reversed;
	public final boolean looping;
	public final boolean clamped;
	public final boolean smoothed;
	public final int lineWidth;
	public final int cellWidth;
	public final int cellHeight;
	public final int cellDepth;
	public final int marginX;
	public final int marginY;
	private final String name;
	private final String path;
	/**
	 * Size after scaling, or read from text when the scaled width comes out as zero.
	 */
	public float width;
	public float height;
	private float scale;
	/**
	 * Zero-based last grid column and row; -1 for both when the settings have no bounds element.
	 */
	private int lastColumn;
	private int lastRow;
	Matrix transform;
	Vector3 offset;
	private Node xmlNode;
	private XmlField style;
	final ArchiveFile archive;

	public SpriteConfig(ArchiveFile archiveFile, Element sourceElement, Element settings, String configName,
			String configPath) throws IOException {
		super(archiveFile, sourceElement);
		archive = archiveFile;
		name = configName;
		path = configPath;
		// Defaults for columns whose names are absent; for example, with no recognised names the
		// fallback set stays 9, 10, 11.
		int primaryFirstColumn = 0;
		int primarySecondColumn = 1;
		int primaryThirdColumn = 2;
		int lineWidthColumn = 3;
		int cellWidthColumn = 4;
		int cellHeightColumn = 5;
		int cellDepthColumn = 6;
		int marginXColumn = 7;
		int marginYColumn = 8;
		int fallbackFirstColumn = 9;
		int fallbackSecondColumn = 10;
		int fallbackThirdColumn = 11;
		int timeColumn = 12;
		int stepColumn = 13;
		int countColumn = 14;
		boolean hasPrimary = false;
		boolean hasReversed = false;
		boolean hasLooping = false;
		boolean hasClamped = false;
		boolean hasSmoothed = false;
		// Map each known column name to its position in the sequence
		for (int column = 0; column < names.size(); column++) {
			String columnName = names.get(column);
			// Switching on hashCode only narrows the candidates, and the equals check rejects
			// other names that share a hash. If a name occurs twice, the later column overwrites
			// the earlier index.
			switch (columnName.hashCode()) {
			case -1815290480:
				if (columnName.equals(strings[17])) {
					hasPrimary = true;
					primaryFirstColumn = column;
				}
				break;
			case -1815290479:
				if (columnName.equals(strings[20])) {
					primarySecondColumn = column;
				}
				break;
			case -1815290478:
				if (columnName.equals(strings[36])) {
					primaryThirdColumn = column;
				}
				break;
			case -1121152945:
				if (columnName.equals(strings[18]))
					fallbackSecondColumn = column;
				break;
			case -855241956:
				if (columnName.equals(strings[15]))
					marginYColumn = column;
				break;
			case -628837842:
				if (columnName.equals(strings[14])) {
					hasClamped = true;
					cellWidthColumn = column;
				}
				break;
			case -194292568:
				if (columnName.equals(strings[2])) {
					hasLooping = true;
					timeColumn = column;
				}
				break;
			case -194292567:
				if (columnName.equals(strings[12]))
					stepColumn = column;
				break;
			case -194292566:
				if (columnName.equals(strings[13]))
					countColumn = column;
				break;
			case 23238424:
				if (columnName.equals(strings[0]))
					marginXColumn = column;
				break;
			case 28568704:
				if (columnName.equals(strings[11]))
					fallbackThirdColumn = column;
				break;
			case 499324979:
				if (columnName.equals(strings[6])) {
					lineWidthColumn = column;
					hasSmoothed = true;
				}
				break;
			case 997032160:
				if (columnName.equals(strings[34])) {
					hasReversed = true;
					fallbackFirstColumn = column;
				}
				break;
			case 1267455328:
				if (columnName.equals(strings[16]))
					cellHeightColumn = column;
				break;
			case 1980394077:
				if (columnName.equals(strings[32]))
					cellDepthColumn = column;
				break;
			}
		}
		primaryFirst = primaryFirstColumn;
		primarySecond = primarySecondColumn;
		primaryThird = primaryThirdColumn;
		fallbackSecond = fallbackSecondColumn;
		fallbackThird = fallbackThirdColumn;
		fallbackFirst = fallbackFirstColumn;
		lineWidth = lineWidthColumn;
		cellWidth = cellWidthColumn;
		cellHeight = cellHeightColumn;
		cellDepth = cellDepthColumn;
		marginX = marginXColumn;
		marginY = marginYColumn;
		timeIndex = timeColumn;
		stepIndex = stepColumn;
		countIndex = countColumn;
		primary = hasPrimary;
		reversed = hasReversed;
		looping = hasLooping;
		clamped = hasClamped;
		smoothed = hasSmoothed;
		// item(0) is null when no element has that tag, so the cast yields null and the else
		// branch applies.
		Element sizeElement = (Element) settings.getElementsByTagName(strings[4]).item(0);
		if (sizeElement != null) {
			// Width comes from the style's divisor and height from its offset, both multiplied by
			// its scale. For example, divisor 10, offset 4 and scale 2 give width 20 and height 8.
			style = new XmlField((Element) sizeElement.getElementsByTagName(strings[1]).item(0));
			width = style.divisor;
			height = style.offset;
			scale = (float) style.scale;
			height *= scale;
			width *= scale;
			// A zero divisor or a zero scale both land here, and width and height are then
			// reparsed as text from two child elements, each with a label built from the config
			// name and table entries.
			if (width == 0.0F) {
				width = ArchiveFile.parseFloat(sizeElement.getElementsByTagName(strings[7]).item(0).getTextContent(),
						new StringBuilder().append(name).append("").append(strings[30]).append("")
								.append(strings[7]).toString(),
						false);
				height = ArchiveFile.parseFloat(
						sizeElement.getElementsByTagName(strings[33]).item(0).getTextContent(),
						new StringBuilder().append(name).append("").append(strings[30]).append("")
								.append(strings[22]).toString(),
						false);
			}
		} else {
			// Without a size element, the defaults are width 255 and height 0.
			width = 255.0F;
			height = 0.0F;
		}
		Element boundsElement = (Element) settings.getElementsByTagName(strings[26]).item(0);
		if (boundsElement != null) {
			// Integer.parseInt throws NumberFormatException on non-numeric text. A missing child
			// makes item(0) null and getTextContent fail.
			lastColumn = Integer
					.parseInt(boundsElement.getElementsByTagName(strings[8]).item(0).getTextContent());
			lastRow = Integer
					.parseInt(boundsElement.getElementsByTagName(strings[9]).item(0).getTextContent());
		} else {
			lastRow = -1;
			lastColumn = -1;
		}
		// Declared outside the placement branch so the defaults below apply both when placement is
		// absent and when only its child is absent.
		Element matrixElement = null;
		Element offsetElement = null;
		Element placementElement = (Element) settings.getElementsByTagName(strings[5]).item(0);
		if (placementElement != null) {
			matrixElement = (Element) placementElement.getElementsByTagName(strings[21]).item(0);
			if (matrixElement != null)
				transform = ArchiveFile.parseMatrix(
						ArchiveFile.parseFloat(
								matrixElement.getElementsByTagName("").item(0)
										.getTextContent(),
								new StringBuilder().append(name).append("").append(strings[31])
										.append("").append(strings[3]).append(strings[23])
										.toString(),
								false),
						ArchiveFile.parseFloat(
								matrixElement.getElementsByTagName("").item(0)
										.getTextContent(),
								new StringBuilder().append(name).append("").append(strings[31])
										.append("").append(strings[3]).append(strings[27])
										.toString(),
								false),
						ArchiveFile.parseFloat(
								matrixElement.getElementsByTagName("").item(0)
										.getTextContent(),
								new StringBuilder().append(name).append("").append(strings[31])
										.append("").append(strings[3]).append(strings[35])
										.toString(),
								false),
						ArchiveFile.parseFloat(
								matrixElement.getElementsByTagName("").item(0)
										.getTextContent(),
								new StringBuilder().append(name).append("").append(strings[31])
										.append("").append(strings[3]).append(strings[28])
										.toString(),
								false));
			offsetElement = (Element) placementElement.getElementsByTagName(strings[24]).item(0);
			if (offsetElement != null) {
				// Three doubles parsed from the offset element's children form the offset vector.
				double offsetX = ArchiveFile.parseDouble(
						offsetElement.getElementsByTagName("").item(0)
								.getTextContent(),
						new StringBuilder().append(name).append("").append(strings[31])
								.append("").append(strings[29]).append(strings[19])
								.toString(),
						false);
				double offsetY = ArchiveFile.parseDouble(
						offsetElement.getElementsByTagName("").item(0)
								.getTextContent(),
						new StringBuilder().append(name).append("").append(strings[31])
								.append("").append(strings[29]).append(strings[10])
								.toString(),
						false);
				double offsetZ = ArchiveFile.parseDouble(
						offsetElement.getElementsByTagName("").item(0)
								.getTextContent(),
						new StringBuilder().append(name).append("").append(strings[31])
								.append("").append(strings[29]).append(strings[25])
								.toString(),
						false);
				offset = new Vector3(offsetX, offsetY, offsetZ);
			}
		}
		// Without a matrix element, transform is the identity, so it is never left null after
		// construction.
		if (matrixElement == null) {
			transform = new Matrix();
			transform.setIdentity();
		}
		// Without an offset element, offset is the zero vector.
		if (offsetElement == null)
			offset = new Vector3(0.0, 0.0, 0.0);
	}

	/**
	 * Copies the active index set into the first three slots of is, so is needs length 3 or more,
	 * and returns true when the primary set was used. For example, with primary false and default
	 * columns, is becomes 9, 10, 11.
	 */
	public boolean fillIndices(int[] is) {
		if (primary) {
			is[0] = primaryFirst;
			is[1] = primarySecond;
			is[2] = primaryThird;
		} else {
			is[0] = fallbackFirst;
			is[1] = fallbackSecond;
			is[2] = fallbackThird;
		}
		return primary;
	}

	/**
	 * True only when a bounds element supplied both values as zero or more.
	 */
	public boolean isValid() {
		if (lastColumn >= 0 && lastRow >= 0)
			return true;
		return false;
	}

	/**
	 * lastColumn 3 gives 4 columns; with no bounds, -1 gives 0.
	 */
	public int columnCount() {
		return lastColumn + 1;
	}

	public int rowCount() {
		return lastRow + 1;
	}

	public Matrix getTransform() {
		return transform;
	}

	public Vector3 getOffset() {
		return offset;
	}

	/**
	 * Uses ArchiveFile.DEFAULT_LIMIT as the second argument.
	 */
	public PointIterator createRenderer(Consumer<Double> consumer) {
		return createRenderer(consumer, ArchiveFile.DEFAULT_LIMIT);
	}

	public PointIterator createRenderer(Consumer<Double> consumer, int i) {
		// A null consumer is replaced by a no-op lambda, so the recursive call runs once and
		// PointIterator always receives a consumer.
		if (consumer == null)
			return (createRenderer(value -> {
			}, i));
		// Picks the same index set that fillIndices reports, so both calls stay consistent.
		int first = primary ? primaryFirst : fallbackFirst;
		int second = primary ? primarySecond : fallbackSecond;
		int third = primary ? primaryThird : fallbackThird;
		int cellWidthColumn = cellWidth;
		int cellHeightColumn = cellHeight;
		int cellDepthColumn = cellDepth;
		int lineWidthColumn = lineWidth;
		return (new PointIterator(
				this, first, second, third, cellWidthColumn, cellHeightColumn, cellDepthColumn, lineWidthColumn,
				marginX, marginY, consumer, i, primary, clamped, smoothed));
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Strips directory and extension from the archive file's name, so "tiles.png" gives "tiles".
	 */
	public String getFileBaseName() {
		return FilenameUtils.getBaseName(archive.file.getName());
	}

	/**
	 * Thirty-seven entries are filled in order by the static block below.
	 */
	private static final String[] strings = new String[37];

	// Decodes the string table
	static {
		// Reads segments from the source text, each length stored in the character just before the
		// segment, with 8 for the first. Every character is XORed with a key and with one of seven
		// masks chosen by its position modulo 7. Each result is interned into the next table slot.
		String[] decoded = strings;
		int index = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 8;
		int position = -1;
		outer: while (true) {
			int key = 123;
			position++;
			String part = encoded.substring(position, position + partLength);
			int stage = -1;
			while (true) {
				char[] cs = part.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 50;
						break;
					case 1:
						mask = 52;
						break;
					case 2:
						mask = 94;
						break;
					case 3:
						mask = 8;
						break;
					case 4:
						mask = 43;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 37;
						break;
					}
					cs[j] = (char) (cs[j] ^ key ^ mask);
					j++;
				} while (j < cs.length);
				decoded[index++] = new String(cs).intern();
				position += partLength;
				if (position < length) {
					partLength = encoded.charAt(position);
					if (stage != 0)
						continue outer;
				} else {
					// When the first source runs out, the loop switches to a second source with
					// key 23 and segment length 2. Stage 0 then ends the loop when that source is
					// exhausted.
					if (stage == 0)
						break outer;
					encoded = "";
					length = encoded.length();
					partLength = 2;
					position = -1;
				}
				key = 23;
				position++;
				part = encoded.substring(position, position + partLength);
				stage = 0;
			}
		}
	}
}
