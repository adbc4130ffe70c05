package app.resource;

import java.io.IOException;

import unnamed.Log;

/**
 * Stores reference to internal default resources.
 */
@SuppressWarnings("unused")
class Defaults {

  /**
   * Shared texture codec.
   */
  static final TextureSource codec;

  /**
   * XOR mask applied to the encoded error text.
   */
  private static final int[] MASK = {121, 5, 16, 118, 102, 38, 35};

  /**
   * error constant.
   */
  private static final String errorMessage = decode("", 49);


  /**
   * Creates {@link #codec}.
   */
  static {

    codec = createCodec(ResizeListener.getInstance());
  }

  private Defaults() {
  }

  /**
   * Decodes the packed error text.
   */
  private static String decode(String text, int key) {
    final char[] chars = text.toCharArray();
    int p = 0;
    do {
      chars[p] = (char) (chars[p] ^ (key ^ MASK[p % 7]));
      p++;
    } while (p < chars.length);
    return new String(chars).intern();
  }

  /**
   * Creates the codec and invokes {@link TextureSource#initialize()} on it.
   *
   * @param cuda settings
   * @return the codec.
   * Exception is suppressed and not propagated further.
   */
  private static TextureSource createCodec(ResizeListener cuda) {
    final TextureSource cn = CodecFactory.INSTANCE.forSettings(cuda).build(Callback.createDefault());
    try {
      cn.initialize();
    }
    catch (OutOfMemoryError|IOException e) {
      Log.logger.error(errorMessage);
    }
    return cn;
  }
}
