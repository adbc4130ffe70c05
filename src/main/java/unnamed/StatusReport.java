/*
 * Builds the text of a status report for a processing phase and its state and sends the report out
 * through EventDispatcher. enqueue creates the report, copies phase, state and element onto it,
 * fills ratio and count from the element, and dispatches it. describe then assembles the message
 * from entries of texts: first a prefix chosen by phase, then a body chosen by state, then an
 * optional path. phaseOrdinals and stateOrdinals turn enum constants into the case numbers those
 * switches use, and each caches its table in a volatile static.
 */
package unnamed;

public class StatusReport extends BaseReport {
    /**
     * For an ImageNode this is its point count minus one, otherwise 1; it stays 0 when enqueue got
     * no element.
     */
    private int count;
    private double ratio;

    public StatusReport(ReportContext reportContext) {
        super(reportContext);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * The phase prefix depends on whether Environment2 returns any entries: with entries, DETECT
     * gets three parts and PROPAG two, and without entries each gets one fewer; TEXTURING always
     * gets one.
     */
    @Override
    public String describe(boolean includePath) {
        Entry[] entries = Environment2.getEntries();
        String message = new Messages(texts[15]).toString() + "";
        // A phase missing from the table maps to 0, which matches no case, so only the leading
        // text is used.
        switch (phaseOrdinals()[phase.ordinal()]) {
            case 1: {
                message += new Messages(texts[17]).toString();
                if (entries != null) {
                    message += new Messages(texts[9]).toString();
                    message += new Messages(texts[7]).toString();
                }
            }
                break;
            case 2: {
                message += new Messages(texts[9]).toString();
                if (entries != null) {
                    message += new Messages(texts[7]).toString();
                }
            }
                break;
            case 3: {
                message += new Messages(texts[7]).toString();
            }
                break;
        }
        String result = null;
        // ONGOING, DONE_SUCCESS and DONE_FAIL map to 1, 2 and 3; PENDING and ABORT map to 4 and 5,
        // which match no case, so result keeps its null start.
        switch (stateOrdinals()[state.ordinal()]) {
            case 1: {
                result = message + new Messages(texts[19]).toString();
                // Ratio and count appear only when both are nonzero, so a report enqueued with a
                // null element leaves them out here.
                if (ratio != 0.0 && count != 0) {
                    result = result + texts[12];
                    result = result + texts[18]
                            + String.format(texts[10], ratio)
                            + texts[3] + count + texts[13];
                }
                // The cast truncates the progress, so 42.7 is shown as 42.
                if (progress > 0.0) {
                    result = result + texts[8] + (int) progress + texts[1];
                }
            } break;
            case 2: {
                // Unlike the ongoing case, ratio and count are always appended here, even when
                // they are zero.
                result = message + new Messages(texts[2]).toString() + texts[4];
                result = result + texts[0]
                        + String.format(texts[14], ratio)
                        + texts[5] + count + texts[11];
            } break;
            case 3: {
                result = message + new Messages(texts[6]).toString() + "";
            } break;
        }
        // The path is appended only on request and only when it is set.
        if (includePath && path != null) {
            result = result + texts[16] + path;
        }
        return result;
    }

    @Override
    public int kind() {
        return 1;
    }

    /**
     * A null entity leaves ratio and count at 0. Any non-null entity other than an ImageNode is
     * cast to RawMeasure, so an entity of another type throws ClassCastException.
     */
    public static void enqueue(ReportContext context, Mode phase, PhaseState state,
            Element3 entity, String path) 
    {
        StatusReport report = new StatusReport(context);
        report.setPhase(phase);
        report.setState(state);
        report.setElement(entity);
        if (entity != null) {
            double ratio = entity instanceof ImageNode
                    ? ((ImageNode) entity).getRatio()
                    : ((RawMeasure) entity).computeRatio(false);
            // An ImageNode with 5 points gives a count of 4.
            int count = entity instanceof ImageNode
                    ? ((ImageNode) entity).getPointCount() - 1
                    : 1;
            report.setRatio(ratio);
            report.setCount(count);
        }
        EventDispatcher.dispatch(new TargetRef(report));
    }

    /**
     * Builds the table on first use. Each slot stays 0 unless one of the listed constants sets it,
     * and a constant that is absent at run time throws NoSuchFieldError, which is caught so its
     * slot stays 0.
     */
    static int[] phaseOrdinals() {
        int[] table = phaseOrdinals;
        if (table != null) return table;
        table = new int[Mode.values().length];
        try { table[Mode.DETECT.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
        try { table[Mode.PROPAG.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
        try { table[Mode.TEXTURING.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
        phaseOrdinals = table;
        return table;
    }

    /**
     * Works like phaseOrdinals but over PhaseState, with five listed constants numbered 1 to 5.
     */
    static int[] stateOrdinals() {
        int[] table = stateOrdinals;
        if (table != null) return table;
        table = new int[PhaseState.values().length];
        try { table[PhaseState.ABORT.ordinal()] = 5; } catch (NoSuchFieldError ignored) { }
        try { table[PhaseState.DONE_FAIL.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
        try { table[PhaseState.DONE_SUCCESS.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
        try { table[PhaseState.ONGOING.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
        try { table[PhaseState.PENDING.ordinal()] = 4; } catch (NoSuchFieldError ignored) { }
        stateOrdinals = table;
        return table;
    }

    private static volatile int[] phaseOrdinals;

    private static volatile int[] stateOrdinals;

    /**
     * Holds 20 entries, filled once by the static block below and then only read through index
     * lookups in describe.
     */
    private static final String[] texts;
    static {
        String[] decoded = new String[20];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        // Chunks are read one after another, and each later chunk's length is the character just
        // before it; the first chunk is 9 characters long.
        char chunkLength = '\t';
        int offset = -1;
        outer:
        while (true) {
            int key = 57;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                // each character is XORed with the key and a mask cycling over seven values
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 99;
                            break;
                        case 1:
                            mask = 76;
                            break;
                        case 2:
                            mask = 121;
                            break;
                        case 3:
                            mask = 125;
                            break;
                        case 4:
                            mask = 63;
                            break;
                        case 5:
                            mask = 84;
                            break;
                        default:
                            mask = 61;
                            break;
                    }
                    // Both the key and the mask take part in the XOR; at position 8 the mask is
                    // 76, because 8 % 7 is 1.
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                // Each result is interned and stored in the next slot of decoded, in reading
                // order.
                String text = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[index++] = text;
                        // Reading stops once the offset passes the end of the source.
                        if ((offset += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = text;
                        if ((offset += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(offset);
                            continue outer;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\t';
                        offset = -1;
                        break;
                }
                // Chunks read after this point use key 114 in place of 57.
                key = 114;
                offset++;
                chunk = source.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
        texts = decoded;
    }
}
