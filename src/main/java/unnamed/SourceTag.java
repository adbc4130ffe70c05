/*
 * Turns a raw entry string into flags, a variant, an index, a stripped key and a label by testing
 * it for substrings from a static string table. It also builds lookup keys from those parts.
 * lookupValue tries up to three such keys against a ValueStore, dropping detail each time, and
 * hitTest reads the value found as an angle and checks it against a range. The strings and the
 * shared table array are static and are set once in the static initializer; whether the table is
 * null changes how the variant switches in the builders and hitTest behave.
 */
package unnamed;

import geometry.Point2;

public class SourceTag {
  public String key;
  public String source;
  public String label;
  public boolean primary;
  public boolean secondary;
  public boolean tertiary;
  public boolean hasMark;
  public boolean hasSide;
  public int variant;
  public int index;
  public boolean flagged;

  /**
   * Each test reads the stored entry, and the constructor leaves the entry unchanged. If both
   * variant markers occur, the second check wins, so variant ends as 2; if neither occurs, it
   * stays -1.
   */
  public SourceTag(String entry) {
    source = entry;
    primary = source.contains(strings[14]);
    secondary = source.contains(strings[23]);
    tertiary = source.contains(strings[16]);
    variant = -1;
    if (source.contains(strings[33])) {
      variant = 1;
    }
    if (source.contains(SourceTag.strings[9])) {
      variant = 2;
    }
    index = parseIndex(source);
    hasMark = source.contains(SourceTag.strings[3]);
    hasSide = source.contains(SourceTag.strings[5]);
    key = stripMarkers(source);
    // Passing preserveSide false removes the extracted key part from the label as well.
    label = normalize(source, true, false);
    flagged = source.contains(SourceTag.strings[10]);
  }

  /**
   * Returns -1 when the marker is absent; otherwise takes the second token of the split, cuts it
   * at the next delimiter and parses it, so non-numeric text throws NumberFormatException.
   */
  public static int parseIndex(String rawEntry) {
    int trackIndex = -1;
    String candidate = "";
    if (rawEntry.contains(SourceTag.strings[1])) {
      String[] tokens = rawEntry.split(SourceTag.strings[31]);
      String builder = SourceTag.strings[22];
      String numeric = tokens[1].split(SourceTag.strings[26])[0];
      trackIndex = Integer.parseInt(numeric);
      builder = builder + numeric;
      candidate = builder + candidate;
    }
    return trackIndex;
  }

  /**
   * Returns an empty string when the marker is absent; otherwise returns strings[22] followed by
   * the text between the two delimiters.
   */
  public static String extractKey(String entry) {
    String candidateKey = "";
    if (entry.contains(SourceTag.strings[22])) {
      String[] parts = entry.split(SourceTag.strings[6]);
      String builder = SourceTag.strings[22];
      String suffix = parts[1].split(SourceTag.strings[19])[0];
      builder = builder + suffix;
      candidateKey = builder + candidateKey;
    }
    return candidateKey;
  }

  public static String normalize(String entry, boolean preserveMarks, boolean preserveSide) {
    // These two removals always happen, whatever the flags are.
    String cleaned = entry.replace(SourceTag.strings[0], "").replace(SourceTag.strings[15], "");
    if (!preserveMarks) {
      cleaned = cleaned.replace(SourceTag.strings[30], "").replace(SourceTag.strings[29], "");
    }
    if (!preserveSide) {
      cleaned = cleaned.replace(extractKey(entry), "");
    }
    return cleaned;
  }

  /**
   * The key is extracted from the untouched entry, before any marker is removed, and is then
   * removed last.
   */
  public static String stripMarkers(String entry) {
    String key = extractKey(entry);
    String cleaned = entry;
    cleaned = cleaned.replace(SourceTag.strings[3], "");
    cleaned = cleaned.replace(SourceTag.strings[5], "");
    cleaned = cleaned.replace(SourceTag.strings[33], "");
    cleaned = cleaned.replace(SourceTag.strings[9], "");
    cleaned = cleaned.replace(SourceTag.strings[20], "");
    cleaned = cleaned.replace(SourceTag.strings[4], "");
    cleaned = cleaned.replace(SourceTag.strings[12], "");
    cleaned = cleaned.replace(SourceTag.strings[16], "");
    cleaned = cleaned.replace(SourceTag.strings[17], "");
    return cleaned.replace(key, "");
  }

  /**
   * Three branches build the key, each starting from strings[7]: a special prefix when baseKey
   * equals strings[8], a strings[32] form when flag7 is set, and otherwise a general form built
   * from baseKey. In every branch variant 1 adds strings[33], and also strings[9] when the table
   * is null, while variant 2 adds only strings[9]. A trackIndex of -1 adds nothing; 3 adds
   * strings[22] followed by "3".
   */
  public static String buildKeyVariant(
      String baseKey,
      int variant,
      int trackIndex,
      boolean flag5,
      boolean flag6,
      boolean flag7,
      boolean flag8,
      boolean flag9) {
    ArrayUtil[] controller = getTable();
    String builder = SourceTag.strings[7];
    // This branch ignores flag5, flag6, flag8 and flag9.
    if (SourceTag.strings[8].equals(baseKey)) {
      builder = builder + SourceTag.strings[21];
      switch (variant) {
        case 1:
          builder = builder + SourceTag.strings[33];
          if (controller != null) {
            break;
          }
        case 2:
          builder = builder + SourceTag.strings[9];
          break;
      }
      if (trackIndex != -1) {
        builder = builder + SourceTag.strings[22] + String.valueOf(trackIndex) + "";
      }
      return builder;
    }

    if (flag7) {
      builder = builder + SourceTag.strings[32];
      switch (variant) {
        case 1:
          builder = builder + SourceTag.strings[33];
          if (controller != null) {
            break;
          }
        case 2:
          builder = builder + SourceTag.strings[9];
          break;
      }
      if (trackIndex != -1) {
        builder = builder + SourceTag.strings[22] + String.valueOf(trackIndex) + "";
      }
      if (flag8) {
        builder = builder + SourceTag.strings[3];
      }
      return builder;
    }

    if (flag6) {
      builder = builder + SourceTag.strings[11];
    }
    builder = builder + "" + baseKey;
    // The flag5-dependent suffix is added only when flag6 is false and the lowercased baseKey
    // contains neither strings[24] nor strings[18].
    if (!flag6 && !baseKey.toLowerCase().contains(SourceTag.strings[24]) && !baseKey.toLowerCase().contains(SourceTag.strings[18])) {
      builder = builder + (flag5 ? SourceTag.strings[13] : SourceTag.strings[27]);
    }
    switch (variant) {
      case 1:
        builder = builder + SourceTag.strings[33];
        if (controller != null) {
          break;
        }
      case 2:
        builder = builder + SourceTag.strings[9];
        break;
    }
    if (trackIndex != -1) {
      builder = builder + SourceTag.strings[22] + String.valueOf(trackIndex) + "";
    }
    if (flag8) {
      builder = builder + SourceTag.strings[3];
    }
    // flag9 has an effect only when flag6 is false.
    if (!flag6 && flag9) {
      builder = builder + SourceTag.strings[5];
    }
    return builder;
  }

  /**
   * The variant and index suffixes follow the same rules as in buildKeyVariant, but they are
   * appended to prefixName's result instead of to the key prefix.
   */
  public static String buildLabel(String baseKey, int variant, int trackIndex) {
    ArrayUtil[] controller = getTable();
    String builder = prefixName(baseKey);
    switch (variant) {
      case 1:
        builder = builder + SourceTag.strings[33];
        if (controller != null) {
          break;
        }
      case 2:
        builder = builder + SourceTag.strings[9];
        break;
    }
    if (trackIndex != -1) {
      builder = builder + SourceTag.strings[22] + String.valueOf(trackIndex) + "";
    }
    return builder;
  }

  /**
   * A case-insensitive match on strings[2] replaces the name completely; any other name, including
   * one differing only in case from that text, gets the two-part prefix.
   */
  public static String prefixName(String baseKey) {
    if (SourceTag.strings[2].equalsIgnoreCase(baseKey)) {
      return SourceTag.strings[25];
    }
    String builder = SourceTag.strings[28];
    builder = builder + SourceTag.strings[14];
    return builder + "" + baseKey;
  }

  /**
   * Tries the full key first, then the same key with the variant dropped, and then with both the
   * variant and the index dropped. It returns service.b for the first key that service.e accepts,
   * or null once all three fail. When variant is already -1, the second key repeats the first.
   */
  public static Object lookupValue(
      ValueStore service,
      String baseKey,
      int variant,
      int trackIndex,
      boolean flag5,
      boolean flag6,
      boolean flag7,
      boolean flag8,
      boolean flag9) {
    String key = buildKeyVariant(baseKey, variant, trackIndex, flag5, flag6, flag7, flag8, flag9);

    if (service.e(key)) {
      return service.b(key);
    }

    key = buildKeyVariant(baseKey, -1, trackIndex, flag5, flag6, flag7, flag8, flag9);
    if (service.e(key)) {
      return service.b(key);
    }

    key = buildKeyVariant(baseKey, -1, -1, flag5, flag6, flag7, flag8, flag9);
    if (service.e(key)) {
      return service.b(key);
    }

    return null;
  }

  /**
   * Maps tertiary to flag5, primary to flag6 and secondary to flag7; flag8 and flag9 are always
   * false here.
   */
  public static Object lookupFor(ValueStore service, SourceTag tag) {
    return lookupValue(
        service,
        tag.key,
        tag.variant,
        tag.index,
        tag.tertiary,
        tag.primary,
        tag.secondary,
        false,
        false);
  }

  /**
   * Returns -1 for null arguments or a missing value, 1 when the angle falls strictly inside
   * range, and 0 otherwise. The value is cast to double, so a stored value that is not a Double
   * throws.
   */
  public static int hitTest(ValueStore service, String baseKey, int variant, int trackIndex, Point2 range) {
    ArrayUtil[] controller = getTable();

    if (service == null || baseKey == null || range == null) {
      return -1;
    }

    Object rawValue = lookupValue(service, baseKey, variant, trackIndex, false, false, false, false, false);
    if (rawValue == null) {
      return -1;
    }

    double angle = (double) rawValue;
    String key = buildKeyVariant(baseKey, variant, trackIndex, false, false, false, false, false);

    // Settings5.shiftStep decides from the full key whether folding applies. Example: the angle
    // -0.5 becomes 2.64; for the range (-1, 0) the first test fails and 2.64 - PI = -0.5 passes,
    // so the method returns 1.
    if (Settings5.shiftStep(key)) {
      // Folds the angle into the range [0, PI].
      double normalized = angle;
      if (normalized < 0.0) {
        normalized += Math.PI;
        // When the table is null, the addition is undone and negative angles stay unchanged.
        if (controller == null) {
          normalized -= Math.PI;
        }
      }

      while (normalized > Math.PI) {
        normalized -= Math.PI;
      }

      if (normalized > range.x && normalized < range.y) {
        return 1;
      }

      // The second test lets an angle that was folded up still match a range lying below zero.
      if ((normalized - Math.PI) > range.x && (normalized - Math.PI) < range.y) {
        return 1;
      }

      return 0;
    }

    // Without folding, the raw angle is compared against the range, with both bounds exclusive.
    if (angle > range.x && angle < range.y) {
      return 1;
    }

    return 0;
  }

  /**
   * The table is shared by all callers; setting it to null changes the result of every variant
   * switch and of the negative-angle fold.
   */
  public static void setTable(ArrayUtil[] table) {
    SourceTag.table = table;
  }

  public static ArrayUtil[] getTable() {
    return table;
  }

  /**
   * This initializer runs before the static block below, so the setTable call there is not
   * overwritten by this null.
   */
  private static ArrayUtil[] table = null;
  private static final String[] strings;

  static {
    // Decodes the string table from two encoded blobs of length-prefixed chunks.
    String[] decoded = new String[34];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int sequenceLength = 12;
    // After class initialization the table is non-null unless setTable(null) is called later.
    setTable(new ArrayUtil[3]);
    int key = 3;
    boolean lastBlob = false;
    int stringIdx = -1;
    while (true) {
      stringIdx++;
      // The first chunk length is fixed in code; each later length is read from the character just
      // before its chunk.
      char[] dataChars = blob.substring(stringIdx, stringIdx + sequenceLength).toCharArray();
      int chrIdx = 0;
      do {
        int mask;
        switch (chrIdx % 7) {
          case 0:
            mask = 102;
            break;
          case 1:
            mask = 118;
            break;
          case 2:
            mask = 34;
            break;
          case 3:
            mask = 90;
            break;
          case 4:
            mask = 58;
            break;
          case 5:
            mask = 60;
            break;
          default:
            mask = 47;
            break;
        }
        // Each character is XORed with the current key combined with a mask that cycles through
        // seven values by position.
        dataChars[chrIdx] = (char) (dataChars[chrIdx] ^ (key ^ mask));
        chrIdx++;
      } while (chrIdx < dataChars.length);
      // Strings are stored in decode order, so each index used above depends on the chunk order.
      decoded[count++] = new String(dataChars).intern();
      stringIdx += sequenceLength;
      if (stringIdx < blobLength) {
        sequenceLength = blob.charAt(stringIdx);
        continue;
      }
      if (lastBlob) {
        break;
      }
      // Switches to the second blob, with its own first chunk length and key; after that blob the
      // loop stops.
      blob = "";
      blobLength = "".length();
      sequenceLength = 17;
      stringIdx = -1;
      key = 86;
      lastBlob = true;
    }
    strings = decoded;
  }
}
