package app.resource;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations.Nullable;
import unnamed.ExtensionHelper;
import unnamed.Log;

/**
 * Implementation of {@link StreamSource} reading a byte range
 * of a file.
 */
class SliceStreamSource implements StreamSource {

  /**
   * XOR mask applied to the encoded text constants.
   */
  private static final int[] MASK = {43, 36, 79, 101, 113, 66, 115};

  /**
   * Text constants, decoded on class initialization.
   */
  private static final String[] STRINGS;

  static {
    final String[] strings = new String[2];
    int count = 0;
    final String packed = "";
    int chunkLength = '.';
    int pos = -1;
    while (true) {
      pos++;
      strings[count++] = decode(packed.substring(pos, pos + chunkLength), 41);
      if ((pos += chunkLength) >= packed.length()) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    STRINGS = strings;
  }

  /**
   * source file
   */
  final FileSource source;

  /**
   * Constructor.
   *
   * @param source source file reference.
   */
  SliceStreamSource(FileSource source) {
    this.source = source;
  }

  /**
   * Decodes one packed text chunk.
   */
  private static String decode(String chunk, int key) {
    final char[] chars = chunk.toCharArray();
    int p = 0;
    do {
      chars[p] = (char) (chars[p] ^ (key ^ MASK[p % 7]));
      p++;
    } while (p < chars.length);
    return new String(chars).intern();
  }

  /**
   * This method creates a new input stream on each call.
   * See also {@link StreamSource#open()} method.
   *
   * @return the stream, or null if the bytes could not be read.
   */
  @Override
  @Nullable
  public InputStream open() {

    try (final FileInputStream s = new FileInputStream(source.file)) {

      final long skipped = s.skip(source.spec.getOffset());
      if (skipped != source.spec.getOffset()) {
        throw new Exception(String.format(STRINGS[0], source.spec.getOffset(), skipped, source.file));
      }

      final byte[] bytes = new byte[(int) source.spec.getSize()];

      final long read = s.read(bytes);
      if (read != source.spec.getSize()) {
        throw new Exception(String.format(STRINGS[1], source.spec.getOffset(), source.spec.getSize(), read, source.file));
      }

      return new ByteArrayInputStream(bytes);
    }
    catch (Exception e) {
      Log.logger.error(Log.describe(e));
    }
    return null;
  }

  /**
   * @return descriptor of the source file
   */
  @Override
  public ExtensionHelper getDescriptor() {
    return source.filter;
  }
}
