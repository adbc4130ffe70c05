package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class HistogramOptions implements Command2 {
    boolean histoMode = true;
    boolean logScale = false;
    JLabel histogramLabel;
    protected ContentSource<Document2> serializer;
    protected List<ContentSource<Document2>> serializers;
    protected ContentSource<Document2>[] serializerArray;
    private List<Sample2> entries;
    private final ObserverRegistry observers = new ObserverRegistry();
    private Histogram2 histogram;

    @Override
    public String getDisplayName() {
        return STRINGS[2];
    }

    public HistogramOptions() {
        histogramLabel = new JLabel("");
        serializers = new ArrayList<>();
        serializerArray = null;
        serializers = ActionDispatcher.current().contents();
    }

    private void resetBalance() {
        observers.put(HistogramOption.HISTO_BALANCE, "");
        updateIcon();
    }

    public long getMaxCount() {
        return 100_000_000_000L;
    }

    private void updateIcon() {
        histogramLabel.setIcon(
            new ImageIcon(getHistogram().drawHistogram(300, null, histoMode, 3, 1.0D, 0L, getMaxCount(), logScale)));
    }

    protected void buildHistogram() {
        Document2 d = serializer.getDocument();
        entries = new ArrayList<Sample2>();
        long maxv = 0L;
        AtomicLong max = new AtomicLong(maxv);
        d.getEdge().traverse(RenderMode.DEPTH_FIRST, sg0 -> {
            Edge sg = (Edge) sg0;
            long complexity = sg.measure();
            if (complexity > max.get()) {
                max.set(complexity);
            }

            Sample2 e = new Sample2(sg, complexity, Double.MAX_VALUE);
            entries.add(e);
            return true;
        });
        histogram = new Histogram2(255, null, max.get());
    }

    public Histogram2 getHistogram() {
        if (entries == null) {
            buildHistogram();
        }

        histogram.collectRecords(entries);
        return histogram;
    }

    public void resetIf(boolean reset) {
        if (reset) {
            resetBalance();
        }

    }

    @Override
    public void addObserver(Column2 axes, Observer o) {
        observers.add(axes, o);
    }

    @Override
    public void removeObserver(Column2 axes, Observer o) {
        observers.remove(axes, o);
    }

    ContentSource<Document2>[] getSerializerArray() {
        String[] stringTable = LapTimer.getStringTable();
        if (serializerArray == null) {
            serializerArray = new ContentSource[serializers.size()];
            int i = 0;
            // without a string table the first entry is copied before the bound check
            boolean copyFirst = stringTable == null;

            while (true) {
                if (!copyFirst) {
                    if (i >= serializerArray.length) {
                        if (serializerArray.length > 0) {
                            serializer = serializerArray[0];
                        }
                        break;
                    }
                }

                serializerArray[i] = serializers.get(i);
                ++i;
                copyFirst = false;
            }
        }

        return serializerArray;
    }

    @Override
    public Action3[] getControls() {
        String[] stringTable = LapTimer.getStringTable();
        String[] s = STRINGS;
        LayoutBuilder value = new LayoutBuilder(
                s[4], s[7], s[5]);
        Action3[] control = new Action3[]{new ArrayValueEditor<>(new Messages(s[0]),
                HistogramOption.SERIALIZER, this, this::getSerializerArray, ContentSource::toDisplayText, null),
                new PropertyBinding(new Messages(s[9]),
                        HistogramOption.HRH, this, value), new PropertyBinding(new Messages(s[6]),
                        HistogramOption.HISTO_MODE, this),
                new PropertyBinding(new Messages(s[3]),
                        HistogramOption.LOG_SCALE, this), new ModeControl(this,
                        new Messages(s[8]), HistogramOption.HISTO_BALANCE, this)};
        if (Guard.peek() != null) {
            LapTimer.setStringTable(new String[1]);
        }

        return control;
    }

    @Override
    public Stream<Column2> getOptionKeys() {
        return Stream.of(HistogramOption.values());
    }

    @Override
    public Object getOption(Column2 attr) {
        HistogramOption hpAttr = HistogramOption.fromColumn(attr);
        if (hpAttr != null) {
            switch (hpAttr) {
                case SERIALIZER:
                    return serializer;
                case HRH:
                    if (serializer == null) {
                        return STRINGS[1];
                    }

                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    serializer.write(pw, 2);
                    return sw.toString();
                case HISTO_MODE:
                    return histoMode;
                case LOG_SCALE:
                    return logScale;
                default:
                    break;
            }
        }

        return Command2.super.getOption(attr);
    }

    @Override
    public AccessState getOptionState(Column2 attr, @SuppressWarnings("unused") Object value) {
        return AccessState.ENABLED;
    }

    @Override
    public boolean setOption(Column2 attr, Object newValue, boolean undoable) {
        HistogramOption hpAttr = HistogramOption.fromColumn(attr);
        if (hpAttr != null) {
            switch (hpAttr) {
                case SERIALIZER:
                    serializer = (ContentSource<Document2>) newValue;
                    return true;
                case HRH:
                    return false;
                case HISTO_MODE:
                    histoMode = (Boolean) newValue;
                    updateIcon();
                    return true;
                case LOG_SCALE:
                    logScale = !logScale;
                    updateIcon();
                    return true;
                default:
                    return false;
            }
        }

        return Command2.super.setOption(attr, newValue, undoable);
    }

    private static final String[] STRINGS;
    // decodes the packed string table, first part with key 114, second part with key 96
    static {
        String[] table = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u0006';
        int position = -1;
        int key = 114;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 86;
                        break;
                    case 1:
                        salt = 82;
                        break;
                    case 2:
                        salt = 26;
                        break;
                    case 3:
                        salt = 5;
                        break;
                    case 4:
                        salt = 51;
                        break;
                    case 5:
                        salt = 103;
                        break;
                    default:
                        salt = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 96;
            secondPart = true;
        }
        STRINGS = table;
    }

}
