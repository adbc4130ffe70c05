/*
 * Builds a fixed text signature for a method from its class name, method name, static flag and
 * parameter types, and uses that one string for hashing, comparison and display. Both constructors
 * end in the same string-based constructor, which reduces each parameter type to its simple name
 * and joins the parts with tokens taken from a table filled at class load. The active flag is
 * toggled by activate and deactivate, which also record the signature in Binder's collections
 * until each holds 100 entries.
 */
package unnamed;

// identifier for a method, which consists of a class and a method name and its array of parameters
class MethodSignature {
    final String className;
    final String methodName;
    final String[] paramNames;
    final boolean isStatic;
    private final String signature;
    /**
     * Starts false for every new signature and changes only through activate and deactivate.
     */
    boolean active = false;

    MethodSignature(Class<?> cls, String methodName, boolean isStatic, Class<?>[] parameters) {
        this(cls.getCanonicalName(), methodName, isStatic, parameters);
    }

    public void deactivate() {
        active = false;
        // Once Binder.deactivated holds 100 entries the signature is no longer recorded, but the
        // flag is still cleared.
        if (Binder.deactivated.size() < 100) {
            Binder.deactivated.add(this);
        }
    }

    public void activate() {
        active = true;
        // Same cap as deactivate: past 100 recorded entries only the flag changes.
        if (Binder.activated.size() < 100) {
            Binder.activated.add(this);
        }
    }

    MethodSignature(String className, String methodName, boolean isStatic, Class<?>[] parameters) {
        // parse parameters, replace with their simple name
        this.className = className;
        this.methodName = methodName;
        this.isStatic = isStatic;

        StringBuilder buf = new StringBuilder(200);
        // Only simple names are kept, so java.util.Date and java.sql.Date parameters both become
        // Date and give identical signatures.
        paramNames = new String[parameters.length];
        for (int p = 0; p < parameters.length; ++p) {
            Class<?> param = parameters[p];
            paramNames[p] = param.getSimpleName();
        }

        // put all parts together to a signature
        buf.append(isStatic ? tokens[1] : "");
        buf.append(this.className).append("").append(methodName).append("");
        // tokens[0] goes between parameter names only; with zero parameters nothing is appended
        // here.
        buf.append(String.join(tokens[0], paramNames));
        buf.append("");
        signature = buf.toString();
    }

    @Override
    public String toString() {
        return signature;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public int hashCode() {
        // Derived from the same string that sameAs and matches compare, so equal signatures hash
        // alike.
        return signature.hashCode();
    }

    public boolean sameAs(MethodSignature signature) {
        return this.signature.equals(signature.signature);
    }

    public boolean matches(String sig) {
        return signature.equals(sig);
    }

    private static final String[] tokens;

    static {
        // Each character is XORed with 94 XOR a mask that cycles every seven positions; the first
        // chunk is two characters long and each later chunk's length is read from the character
        // just before it.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 2;
        int index = -1;
        while (true) {
            char[] chars = encoded.substring(++index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (94 ^ mask));
            } while (++pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= length) {
                break;
            }
            // the next chunk's length is stored before it
            chunkLength = encoded.charAt(index);
        }
        tokens = decoded;
    }
}
