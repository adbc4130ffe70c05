package unnamed;

import java.util.List;

/**
 * <p>SpawnConfig</p>
 * <p>Small configuration class holding a label and simple numeric settings.
 * It can be written out as text lines or as a single token sequence, and
 * parsed back from tokens.</p>
 */
class SpawnConfig {
  /// <summary>Default values.</summary>
  static private final double DEFAULT_SCALE = 0.1;
  static private final int    DEFAULT_COUNT = 10;
  static private final double[] DEFAULT_RANGE = new double[]{0.2,0.2};
  static private final int[]    DEFAULT_STEPS = new int[]{10,10};
  static private final int    DEFAULT_WIDTH = 1;
  static private final int    DEFAULT_HEIGHT = 200;
  static private final int    DEFAULT_LEVEL = 100;
  static private final int    DEFAULT_DEPTH = 5;

  private double scale = 0.0;
  private double[] range;
  private int[]    steps;
  private int      width = 0;
  private int      height = 0;
  private int      depth = 0;
  private geometry.Point32      offset = null;
  private geometry.Vector3      anchor = null;
  private int      count = 0;
  private int      level = 0;
  private String   label;
  /// <summary>Scale factor.</summary>
  /// <returns>Scale factor.</returns>
  final double getScale() { return(scale); }
  /// <summary>Range values.</summary>
  /// <returns>Range values.</returns>
  final double[] getRange() { return(range); }
  final int  getWidth() { return(width); }
  final int  getHeight() { return(height); }
  final int  getDepth() { return(depth); }
  private geometry.Point32 getOffset() { return(offset); }
  /// <summary>Step values.</summary>
  /// <returns>Step values.</returns>
  final int[]     getSteps() { return(steps); }
  final int       getCount() { return(count); }
  final int    getLevel() { return(level); }
  final String getLabel() { return(label); }
  final geometry.Vector3 getAnchor() { return(anchor); }
  public void setScale(double scale) { this.scale = scale; }
  public void setRange(double[] range) { this.range = range; }
  public void setWidth(int width) { this.width = width; }
  public void setHeight(int height) { this.height = height; }
  public void setOffset(geometry.Point32 offset) { this.offset = offset; }
  public void setCount(int count) { this.count = count; }
  public void setSteps(int[] steps) { this.steps = steps; }
  public void setDepth(int depth) { this.depth = depth; }
  public void setLevel(int level) { this.level = level; }
  public void setLabel(String label) { this.label = label; }
  public void setAnchor(geometry.Vector3 anchor) { this.anchor = anchor; }
  /**
   * <p>Create a new SpawnConfig and initialize attributes to sensible defaults using given label.</p>
   * @param label model label
   */
  public SpawnConfig(String label) {
    setScale(DEFAULT_SCALE);
    setCount(DEFAULT_COUNT);
    setRange(DEFAULT_RANGE);
    setSteps(DEFAULT_STEPS);
    setWidth(1);
    setDepth(5);
    setHeight(DEFAULT_HEIGHT);
    setLevel(DEFAULT_LEVEL);
    setOffset((geometry.Point32) null);
    setAnchor((geometry.Vector3) null);
    setLabel(label);
  }
  /**
   * <p>Append a formatted description of the configuration to the provided list.</p>
   * @param out destination list where description lines are appended
   */
  public void describeTo(List<String> out) {
    out.add(LABELS[0]);
    out.add(LABELS[11]+ (label!=null?label:""));
    out.add(LABELS[4] + scale);
    out.add(LABELS[7] + range[0]+" "+range[1]);
    out.add(LABELS[5] + String.valueOf(width));
    out.add(LABELS[10]+ String.valueOf(height));
    if (anchor!=null) { out.add(LABELS[3]+ String.valueOf(-anchor.x) + " " + String.valueOf(anchor.z) + " " + String.valueOf(anchor.y)); }
    out.add(LABELS[6]+ String.valueOf(count));
    out.add(LABELS[1]+ String.valueOf(steps[0])+" "+String.valueOf(steps[1]));
    out.add(LABELS[9]+ String.valueOf(depth));
    out.add(LABELS[8]+ String.valueOf(level));
    out.add(LABELS[2]);
  }
  /**
   * <p>Serialize the configuration into a single token sequence and append it to the provided list.</p>
   * @param out destination list where the token sequence is appended
   */
  public void summarizeTo(List<String> out) {
    String data = "";
    data += this.label!=null?this.label:"";
    data += "" + this.scale;
    data += "" + this.range[0];
    data += "" + this.range[1];
    data += "" + this.width;
    data += "" + this.height;
    data += "" + 0;                                                             // (Reservado)
    data += "" + this.count;
    data += "" + this.steps[0];
    data += "" + this.steps[1];
    data += "" + this.depth;
    data += "" + this.level;
    data += "" + (this.anchor!=null?1:0);
    if (this.anchor!=null) {
      data += "" + (-this.anchor.x);
      data += "" + this.anchor.z;
      data += "" + this.anchor.y;
    }
    out.add(data);
  }
  /**
   * <p>Parse tokens from the provided array starting at index and populate this configuration.</p>
   * @param tokens token array
   * @param index starting index in the array
   * @return next index after consumed tokens
   */
  public int parseFrom(String[] tokens,int index) {
     int ptr = index;
     setLabel(tokens[ptr++]);
     setScale(Double.parseDouble(tokens[ptr++]));
     setRange(new double[] { Double.parseDouble(tokens[ptr++]),Double.parseDouble(tokens[ptr++]) });
     setWidth(Integer.parseInt(tokens[ptr++]));
     setHeight(Integer.parseInt(tokens[ptr++]));
     Integer.parseInt(tokens[ptr++]);                                            // Valor reservado (ignorado)
     setCount(Integer.parseInt(tokens[ptr++]));
     setSteps(new int[] { Integer.parseInt(tokens[ptr++]),Integer.parseInt(tokens[ptr++]) });
     setDepth(Integer.parseInt(tokens[ptr++]));
     setLevel(Integer.parseInt(tokens[ptr++]));
     if (Integer.parseInt(tokens[ptr++])==1) {
       geometry.Vector3 anchor = new geometry.Vector3();
       anchor.x = -Double.parseDouble(tokens[ptr++]);
       anchor.z =  Double.parseDouble(tokens[ptr++]);
       anchor.y =  Double.parseDouble(tokens[ptr++]);
       setAnchor(anchor);
     }
     return(ptr);
  }
    static private final String[] LABELS;
    static {
        String[] labels = new String[12];
        int count = 0;
        String data = "";
        int length = data.length();
        int size = 13;                                                           // Longitud del primer segmento
        int key = 42;
        boolean last = false;
        int pos = -1;
        while (true) {
          pos++;
          char[] chars = data.substring(pos, pos + size).toCharArray();
          int n = 0;
          do {                                                                   // Descifrar el segmento (XOR)
            int mask;
            switch (n % 7) {
                case 0: mask = 90; break;
                case 1: mask = 10; break;
                case 2: mask = 82; break;
                case 3: mask = 77; break;
                case 4: mask = 80; break;
                case 5: mask = 49; break;
                default: mask = 89; break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
          } while (n < chars.length);
          labels[count++] = new String(chars).intern();
          pos += size;
          if (pos < length) {                                                    // Longitud del siguiente segmento
            size = data.charAt(pos);
            continue;
          }
          if (last) { break; }
          data = "";                                                             // Segunda cadena de datos
          length = data.length();
          size = 18;
          key = 27;
          pos = -1;
          last = true;
        }
        LABELS = labels;
    }
}
