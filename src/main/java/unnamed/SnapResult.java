/*
 * Records one snap outcome: the kind of element hit, its index, the snap mode and an optional
 * attached object, plus a text form and a field-by-field comparison.
 */
package unnamed;

public class SnapResult {

    public SnapType  snapType = SnapType.NONE;
    public int       snapIndex = -1;
    public SnapMode  snapMode = SnapMode.NONE;
    public Object    value    = null;

    public SnapResult() {
    }

    /**
     * For VERTEX, EDGE and FACE, obj must be an Integer, which is stored as snapIndex. When
     * PickHit is disabled the case falls through, so obj is also kept in value. DETAIL keeps obj
     * only and leaves snapIndex at -1; other types store nothing.
     */
    public SnapResult(SnapType st, Object obj, SnapMode mode) {
       boolean enabled = PickHit.isEnabled();
       snapType = st;
       snapMode = mode;
       switch (snapType) {
       case VERTEX:
       case EDGE:
       case FACE:
           snapIndex = (Integer)obj;
           if(enabled) {
           return;
       }
       // otherwise falls through and also keeps the object
       case DETAIL:
           value = obj;
           break;
       default:
           break;
       }
   }

  @Override
   public String toString() {
       // The separators come from strings, and value is appended only when it is non-null.
       return  snapType.toString() + strings[1] +
               snapIndex +
               (value != null ? " " + value.toString() :"") +
               strings[0] + snapMode.toString() +
               "";
   }

   /**
    * value is compared by reference, so two results holding equal but distinct objects are not the
    * same.
    */
   public boolean sameAs(SnapResult other) {
       return
                    (snapType == other.snapType)
               &&   (snapIndex == other.snapIndex)
               &&   (snapMode == other.snapMode)
               &&   (value == other.value);
   }
   private static final String[] strings;

   static {
    String[] __strings = new String[2];
    int __index = 0;
    String __str = "";
    int __len = __str.length();
    char __step = 2;
    int __pos = -1;
    int __xorKey = 79;
    while (true) {
        __pos++;
        char[] __chars = __str.substring(__pos, __pos + __step).toCharArray();
        int __i = 0;
        do {
            __chars[__i] ^= __xorKey ^ (__i % 7==0?57:
                (__i % 7==1?127:
                (__i % 7==2?21:
                (__i % 7==3?126:
                (__i % 7==4?123:
                (__i % 7==5?97:
            62))))));
            __i++;
        } while (__i < __chars.length);
        __strings[__index++] = new String(__chars).intern();
        if ((__pos += __step) < __len) {
            __step = __str.charAt(__pos);
            continue;
        }
        break;
    }
    strings = __strings;
   }
}
