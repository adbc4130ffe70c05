/*
 * Stores four byte values, immutable once built. When assertions are enabled for
 * SphericalPatchNode, both constructors require the third value to bound the other two: the second
 * must be below it and the first below twice it.
 */
package unnamed;

class ByteQuad {

    public final byte valueA;
    public final byte valueB;
    public final byte valueC;

    public final byte valueD;

    /** True when assertions are disabled for SphericalPatchNode; the checks below are then skipped. */
    static final boolean checksEnabled;

    static {
        checksEnabled = !SphericalPatchNode.class.desiredAssertionStatus();
    }

    public ByteQuad(final byte valueA, final byte valueB, final byte valueC, final byte valueD) {
        if(!ByteQuad.checksEnabled && valueC > 128) throw new AssertionError();
        if(!ByteQuad.checksEnabled && valueB >= valueC) throw new AssertionError();
        if(!ByteQuad.checksEnabled && valueA >= valueC * 2) throw new AssertionError();

        this.valueB = valueB;
        this.valueA = valueA;
        this.valueC = valueC;
        this.valueD = valueD;
    }

    /**
     * Runs the same checks as the byte form on the full int values, plus a bound on the fourth
     * value. Each value is then cut to its low eight bits, so 200 is stored as -56.
     */
    public ByteQuad(final int valueA, final int valueB, final int valueC, final int valueD){
        if(!ByteQuad.checksEnabled && valueC > 128) throw new AssertionError();
        if(!ByteQuad.checksEnabled && valueB >= valueC) throw new AssertionError();
        if(!ByteQuad.checksEnabled && valueA >= valueC * 2) throw new AssertionError();
        if(!ByteQuad.checksEnabled && valueD > 256) throw new AssertionError();

        this.valueB = (byte) valueB;
        this.valueA = (byte) valueA;
        this.valueC = (byte) valueC;
        this.valueD = (byte) valueD;
    }

    public boolean sameAs(final ByteQuad o) {
        if (o.valueB != valueB) return false;
        if (o.valueA != valueA) return false;
        if (o.valueD != valueD) return false;
        if (o.valueC != valueC) return false;
        return  true;
    }

    @Override
    public int hashCode() {
        // Places B in bits 0–7, A in bits 8–15, C in bits 16–23 and D in bits 24–31, so A=1, B=2,
        // C=3, D=0 gives 196866. A negative byte sign-extends and sets the higher bits as well.
        return (valueA << 8) | (valueB <<  0) | (valueC << 16) | (valueD << 24);
    }
}
