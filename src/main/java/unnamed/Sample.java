/*
 * Holds a set of named numeric settings that are assigned by name and printed through format
 * strings taken from the keys table. setParameter matches a name against entries of keys, the
 * static initializer builds that table once at class load, and toString and describeAll format
 * chosen fields with two other entries.
 */
package unnamed;

class Sample {
    /**
     * columns, rows and layers are stored as doubles but describeAll prints them cast to int,
     * dropping any fraction.
     */
    double weight, bias, decay, rate, columns, rows, layers;
    int startIndex, endIndex;

    /**
     * A name that matches no entry leaves every field unchanged; endIndex and startIndex take
     * intValue, so a fractional value is truncated. paramName must not be null, since its hashCode
     * is taken first.
     */
    public void setParameter(String paramName, Number paramValue)
    {
        // the hash selects the candidate key, the name itself must match as well
        switch (paramName.hashCode()) {
            case -1815290480:
                if (paramName.equals(keys[9]))
                    this.weight = paramValue.doubleValue();
                break;
            case -1815290479:
                if (paramName.equals(keys[5]))
                    this.bias = paramValue.doubleValue();
                break;
            case -1815290478:
                if (paramName.equals(keys[6]))
                    this.decay = paramValue.doubleValue();
                break;
            case -855241956:
                if (paramName.equals(keys[0]))
                    this.endIndex = paramValue.intValue();
                break;
            case -628837842:
                if (paramName.equals(keys[3]))
                    this.columns = paramValue.doubleValue();
                break;
            case 23238424:
                if (paramName.equals(keys[1]))
                    this.startIndex = paramValue.intValue();
                break;
            case 499324979:
                if (paramName.equals(keys[8]))
                    this.rate = paramValue.doubleValue();
                break;
            case 1267455328:
                if (paramName.equals(keys[4]))
                    this.rows = paramValue.doubleValue();
                break;
            case 1980394077:
                if (paramName.equals(keys[2]))
                    this.layers = paramValue.doubleValue();
                break;
        }
    }

    @Override
    public String toString() {
        // Formats with keys[10], passing endIndex, startIndex and rate in that order, so that
        // entry must accept two integer arguments and then one floating-point argument.
        return String.format(
            keys[0xA],
            this.endIndex,
            this.startIndex,
            this.rate
        );
    }
    
    public String describeAll()
    {
        return String.format(
            keys[7], 
            weight, 
            bias, 
            decay, 
            rate, 
            (int) columns, 
            (int) rows, 
            (int) layers
        ).replace("", "");    
    }


    /**
     * Filled once by the static initializer; entries are read by fixed index, so the order built
     * there has to agree with every use in this class.
     */
    private static final String[] keys;    

    // decodes the lookup strings
    static {
        final String[] data     = new String[11];
        int            index    = 0;
        String         stringId = "";
        int            length   = stringId.length();
        int            key      = 11;
        int            seed     = 44;
        int            pos      = -1;
        boolean        lastPart = false;
        // Each pass cuts key characters starting at pos, XORs each with seed combined with one of
        // seven masks chosen by the character's position modulo 7, and stores the interned result.
        // The character following a segment gives the next segment's length; when the first source
        // runs out, a second source with its own starting length and seed is processed once, and
        // then the loop stops.
        for (;;) {
            pos++;
            final char[] stringData = stringId.substring(pos, pos + key).toCharArray();
            int charIndex = 0;
            do {
                final int mask;
                switch (charIndex % 7) {
                    case 0:  mask = 97;  break;
                    case 1:  mask = 72;  break;
                    case 2:  mask = 66;  break;
                    case 3:  mask = 24;  break;
                    case 4:  mask = 127; break;
                    case 5:  mask = 105; break;
                    default: mask = 75;  break;
                }
                stringData[charIndex] = (char) (stringData[charIndex] ^ (seed ^ mask));
                charIndex++;
            } while (charIndex < stringData.length);
            data[index++] = new String(stringData).intern();
            pos += key;
            if (pos < length) {
                key = stringId.charAt(pos);
            } else if (!lastPart) {
                stringId = "";
                length   = stringId.length();
                key      = 10;
                seed     = 65;
                pos      = -1;
                lastPart = true;
            } else {
                break;
            }
        }
        
        keys = data;
    }
}
