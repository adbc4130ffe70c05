/*
 * Static string helpers: splitting at the first separator or on a delimiter char, trimming,
 * stripping and abbreviating, unique-name generation from a trailing number, UTF-8 length
 * counting, indentation, and writing a string to a file. Several fallbacks, tags and formats come
 * from a twelve-entry table. decodeStrings unpacks that table in the static initializer, with
 * decode undoing a per-char XOR, so the table is ready before any method runs. uniqueName depends
 * on stripTrailingNumber to split a name into base and counter.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import annotations.VisibleForTesting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class StringHelper {
	public static final String EMPTY = "";
   private static final String[] decodedStrings;

   protected StringHelper() {
   }

   /**
    * Splits at the first match only; e.g. "key=value" with "=" gives ["key", "value"] when
    * skipping and ["key", "=value"] when not, and "key=" with skipping gives ["key", ""].
    */
   public static String[] splitAt(String source, String separator, boolean skipSeparator) {
      byte idx = 0;
      String[] result = new String[2];
      result[0] = "";
      result[1] = "";
      // An empty source gives ["", ""]; an empty separator or no match gives [source, ""].
      if (!CollectionUtil.isEmpty(source)) {
         result[0] = source;
         if (!CollectionUtil.isEmpty(separator)) {
            int pos = source.indexOf(separator, idx);
            if (pos != -1) {
               result[0] = source.substring(0, pos);
               result[1] = source.substring(pos);
               if (skipSeparator) {
                  if (pos + separator.length() < source.length()) {
                     result[1] = source.substring(pos + separator.length());
                  } else {
                     result[1] = "";
                  }
               }
            }
         }
      }

      return result;
   }

   public static String[] splitAtIgnoreCase(String source, String separator, boolean skipSeparator) {
      String[] result = new String[2];
      result[0] = "";
      result[1] = "";
      if (!CollectionUtil.isEmpty(source)) {
         String lowercase = source.toLowerCase();
         byte idx = 0;
         result[0] = source;
         if (!CollectionUtil.isEmpty(separator)) {
            // Matches against lowercased copies but takes substrings from the original, so both
            // halves keep their case.
            int pos = lowercase.indexOf(separator.toLowerCase(), idx);
            if (pos != -1) {
               result[0] = source.substring(0, pos);
               result[1] = source.substring(pos);
               if (skipSeparator) {
                  if (pos + separator.length() < source.length()) {
                     result[1] = source.substring(pos + separator.length());
                  } else {
                     result[1] = "";
                  }
               }
            }
         }
      }

      return result;
   }

   public static String normalize(String source) {
      if (CollectionUtil.isEmpty(source)) {
         // Empty input returns table entry 10; otherwise the trimmed text is returned as is when
         // it holds no space.
         return decodedStrings[10];
      } else {
         String result = source.trim();
         if (!result.contains(" ")) {
            return result;
         } else if (result.startsWith("") && result.endsWith("")) {
            return result;
         } else {
            if (result.contains("")) {
               result = result.replace(decodedStrings[7], "").replace("", decodedStrings[0]);
            }

            if (!result.startsWith("") || !result.endsWith("")) {
               result = "" + result + "";
            }

            return result;
         }
      }
   }

   public static String wrapInTags(String text, boolean hasFontDecor) {
      String nl = TextConstants.NEWLINE;
      StringBuilder b = new StringBuilder();
      // The output is laid out as entry 3, then entry 4, then entry 9 only with font decoration,
      // then the text, then entry 2 only with font decoration, then entries 1 and 8, each after a
      // newline except the text and entry 2.
      b.append(decodedStrings[3]);
      b.append(nl + decodedStrings[4]);
      if (hasFontDecor) {
         b.append(nl + decodedStrings[9]);
      }

      b.append(text);
      if (hasFontDecor) {
         b.append(decodedStrings[2]);
      }

      b.append(nl + decodedStrings[1]);
      b.append(nl + decodedStrings[8]);
      return b.toString();
   }

   @VisibleForTesting
   public static String uniqueName(@Nullable String name, Set<String> disallowed) {
      if (CollectionUtil.isEmpty(name)) {
         name = "";
      }

      // The counter starts at 1 and is replaced by the trailing number when the name has one, so
      // "item7" retries from base "item" with key 7.
      AtomicInteger suffix = new AtomicInteger(1);
      String base = stripTrailingNumber(name, suffix);
      int key = suffix.get();

      // The for-update raises key after every check, so each retry formats the base with the next
      // number until the name is not in disallowed; an unused name is returned unchanged.
      for (boolean done = false; !done; ++key) {
         if (!disallowed.contains(name)) {
            done = true;
         } else {
            name = String.format(decodedStrings[6], base, key);
         }
      }

      return name;
   }

   @VisibleForTesting
   @Nullable
   public static String stripTrailingNumber(@NonNull String name, @Nullable AtomicInteger suffix) {
      if (name == null) {
         return null;
      } else {
         int ndx = name.length();

         // Scans back over trailing digits; e.g. "abc42" stops at 3, sets suffix to 42 and returns
         // "abc", and "42" returns "" with 42.
         while (ndx > 0 && Character.isDigit(name.charAt(ndx - 1))) {
            --ndx;
         }

         String hasNumber = name.substring(ndx);
         // Without trailing digits the name is returned as is and suffix is left untouched; a
         // digit run too large for an int makes new Integer throw NumberFormatException.
         if (ndx == name.length()) {
            return name;
         } else {
            if (suffix != null) {
               suffix.set(new Integer(hasNumber));
            }

            return name.substring(0, ndx);
         }
      }
   }

   public static String stripLeading(String s, char what) {
      return StringUtils.stripStart(s, String.valueOf(what));
   }

   public static List<String> trimAll(List<String> lines) {
      // Builds a new list and leaves the input as is; a null element throws on trim.
      List<String> trimmed = new ArrayList(lines.size());

      for (int i = 0; i < lines.size(); ++i) {
         trimmed.add(((String)lines.get(i)).trim());
      }

      return trimmed;
   }

   public static String lastPart(@NonNull String s, @NonNull char delimiter) {
      String[] parts = split(s, delimiter);
      // Takes the piece after the last delimiter; when split drops everything, e.g. for an empty
      // string, s itself is returned.
      return parts.length == 0 ? s : parts[parts.length - 1];
   }

   public static String beforeSubstring(@NonNull String str, @NonNull String seq) {
      // Cuts at the first occurrence and trims, so "a = b" with "=" gives "a"; without a match str
      // is returned untrimmed.
      return str.contains(seq) ? str.substring(0, str.indexOf(seq)).trim() : str;
   }

   public static String[] split(String data, char delimiter) {
      return splitLimit(data, delimiter, 0);
   }

   public static String[] splitLimit(String data, char delimiter, int limit) {
      List<String> result = new ArrayList();
      int startPos = 0;

      for (int i = 0; i < data.length(); ++i) {
         if (data.charAt(i) == delimiter) {
            result.add(data.substring(startPos, i));
            startPos = i + 1;
            // With limit n > 0, splitting stops after n - 1 pieces and the remainder becomes the
            // last; e.g. "a,b,c" with limit 2 gives ["a", "b,c"].
            if (limit > 0 && limit - 1 == result.size()) {
               break;
            }
         }
      }

      result.add(data.substring(startPos));
      int lastIdx = result.size() - 1;
      // Removes only one trailing empty piece when limit is 0 or more; e.g. "a,b,," gives ["a",
      // "b", ""], and "" gives an empty array. A negative limit keeps it.
      if (limit >= 0 && !result.isEmpty() && ((String)result.get(lastIdx)).isEmpty()) {
         result.remove(lastIdx);
      }

      return (String[])result.toArray(new String[0]);
   }

   public static String abbreviate(String text, int n) {
      if (text == null) {
         return decodedStrings[11];
      } else {
         int length = text.length();
         if (n >= length) {
            return text;
         } else {
            // Keeps n / 2 - 2 chars from each end around entry 5; e.g. n = 10 keeps 3 and 3, and n
            // below 6 keeps none.
            int rest = Math.max(0, n / 2 - 2);
            return text.substring(0, rest) + decodedStrings[5] + text.substring(length - rest, length);
         }
      }
   }

   public static int utf8Length(CharSequence text) {
      int count = 0;

      for (int i = 0; i < text.length(); ++i) {
         char ch = text.charAt(i);
         // Counts UTF-8 bytes: 1 up to 127, 2 up to 2047, 4 for a high surrogate with the next
         // char skipped as its pair, else 3; e.g. "aé" gives 3.
         if (ch <= 127) {
            ++count;
         } else if (ch <= 2047) {
            count += 2;
         } else if (Character.isHighSurrogate(ch)) {
            count += 4;
            ++i;
         } else {
            count += 3;
         }
      }

      return count;
   }

   public static String indent(int level) {
      return indentSpaces(level, 2);
   }

   public static String indentSpaces(int level, int spacesPerLevel) {
      // Level 3 at 2 spaces per level gives 6 spaces; a negative product makes repeat throw
      // IllegalArgumentException.
      return level == 0 ? "" : " ".repeat(spacesPerLevel * level);
   }

   public static String newlineIndent(int level) {
      return level == 0 ? "" : "\n" + indentSpaces(level, 2);
   }

   public static boolean writeFile(@NonNull String data, @NonNull File file) {
      // Replaces any existing file contents; try-with-resources closes the stream, and only a
      // failure to open is logged and returns false.
      try (PrintStream ps = new PrintStream(new FileOutputStream(file))) {
         ps.print(data);
         return true;
      } catch (FileNotFoundException e) {
         Log.logger.error(Log.describe(e));
         return false;
      }
   }

   // Unpacks the string table: each entry is a length character followed by XOR-masked characters.
   private static String[] decodeStrings() {
      String[] result = new String[12];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int entryLength = 2;
      int key = 42;
      int pos = -1;
      // Works like the toolbar's table reader: two segments, each entry's length read from the
      // char after it, starting length 2 and key 42, then 48.
      boolean secondPart = false;

      while (true) {
         pos++;
         result[count++] = decode(packed.substring(pos, pos + entryLength), key);
         pos += entryLength;
         if (pos < packedLength) {
            entryLength = packed.charAt(pos);
         } else if (secondPart) {
            return result;
         } else {
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            entryLength = 2;
            key = 48;
            pos = -1;
         }
      }
   }

   private static String decode(String encoded, int key) {
      char[] chars = encoded.toCharArray();
      int i = 0;

      do {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 12;
               break;
            case 1:
               mask = 114;
               break;
            case 2:
               mask = 101;
               break;
            case 3:
               mask = 114;
               break;
            case 4:
               mask = 82;
               break;
            case 5:
               mask = 58;
               break;
            default:
               mask = 58;
               break;
         }

         // The seven masks cycle by index modulo 7 and are XORed with the segment key before being
         // applied.
         chars[i] = (char) (chars[i] ^ (key ^ mask));
         i++;
      } while (i < chars.length);

      return new String(chars).intern();
   }

   static {
      // Runs at class load, so every method that reads decodedStrings sees a filled table.
      decodedStrings = decodeStrings();
   }
}
