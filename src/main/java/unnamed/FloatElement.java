package unnamed;

import java.util.Map;

public class FloatElement extends BaseElement {

    protected float weight;

    public FloatElement(Mark target, Viewport parent) {
        this(target, parent, 0);
    }

    public FloatElement(Mark target, Viewport parent, float weight) {
        super(target, parent);
        this.weight = weight;
    }

    @Override
    public BaseElement copyFor(Mark target) {
        return new FloatElement(target, origin, weight);
    }

    @Override
    protected String buildText(boolean baked) {
        if (!(getTarget() instanceof Element3)) {
            return "";
        }
        Attributes2 t = AppState.findAttributes((Element3) getTarget(), getLabel());
        if (!baked) {
            weight = 0.3f;
        }
        if (t != null) {
            if (baked) {
                t = new Attributes2();
                t.put((Object) labels[3], (Object) "");
            }
            for (Object item : t.entries()) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (key.toLowerCase().equals(labels[2])) {
                    if (!baked) {
                        weight = Float.parseFloat(value);
                    } else {
                        entry.setValue(Float.toString(weight));
                    }
                }
            }
        }
        return LineDrawer.format(t);
    }

    @Override
    public String getLabel() {
        return labels[1];
    }

    @Override
    public String getLabelFor(String name) {
        return labels[0];
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    protected boolean copyStateFrom(BaseElement source) {
        if (!super.copyStateFrom(source)) {
            return false;
        }
        if (source instanceof FloatElement) {
            FloatElement obj = (FloatElement) source;
            weight = obj.weight;
            return true;
        }
        return false;
    }

    private static final String[] labels;

    // Decodes the label strings, packed as length-prefixed chunks in two sections.
    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0003';
        int index = -1;
        int key = 110;
        boolean lastSection = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ switch (i % 7) {
                    case 0:
                        yield 127;

                    case 1:
                        yield 112;

                    case 2:
                        yield 91;

                    case 3:
                        yield 111;

                    case 4:
                        yield 50;

                    case 5:
                        yield 89;

                    default:
                        yield 75;
                }));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastSection) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\t';
            index = -1;
            key = 19;
            lastSection = true;
        }
        labels = strings;
    }
}
