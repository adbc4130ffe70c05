package unnamed;

import java.util.List;

import javax.swing.JToolBar;

public class MergeTool
  extends BaseTool {

  private static final String[] strings;
  static {
    // Decodes the string table from two encoded segments.
    String[] temp = new String[7];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\f';
    int offset = -1;
    int xorKey = 39;
    boolean lastPart = false;
    while (true) {
      offset++;
      final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        chars[position] = (char) (chars[position] ^ (xorKey ^ "m\u000bqhO^^".charAt(position % 7)));
        position++;
      } while (position < chars.length);

      temp[index++] = new String(chars).intern();
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
        continue;
      }

      if (lastPart) {
        break;
      }

      encoded = "";
      encodedLength = "".length();
      chunkLength = '1';
      offset = -1;
      xorKey = 41;
      lastPart = true;
    }

    strings = temp;
  }

  public MergeTool(List<MenuEntry> menu_items_, int long_key_) {
    super(menu_items_, long_key_);
  }

  public MergeTool(JToolBar tool_bar_, int long_key_) {
    super(tool_bar_, long_key_);
  }

  public MergeTool(int long_key_, List<ButtonFactory> menu_items_) {
    super(long_key_, menu_items_);
  }

  @Override
  public List<ClassHolder> getDescriptors() {
    return CollectionUtil.toList(
      new ClassHolder(Sphere2.class, new Messages(strings[4]), strings[0]),
      new ClassHolder(RouteSource.class, new Messages(strings[1]), strings[6]));

  }

  @Override
  public Messages getLabel() {
    return new Messages(strings[5]);
  }

  @Override
  public String getTypeName() {
    return strings[2];
  }

  @Override
  public boolean accepts(Object object) {
    if (!super.accepts(object)) {
      return (!false) & (!true);
    }

    if (itemCount == 1 && !((RouteSource) object).isValid()) {
      Log.logger.error(strings[3]);
      return false;
    }

    return !false;
  }

  @Override
  public Object computeResult() {
    final var root_ = (Sphere2) items.get(0);
    final var vertices_ = (RouteSource) items.get(1);

    final var system_ = MergeResult.merge(root_, vertices_);
    if (system_ != null) {
      system_.setRange(root_.getOrigin(), root_.getExtent());
      system_.build();

      return system_;
    }

    return new MergeResult[0];
  }

}
