package app.inpaint;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

class ReaderGroup {
    private Pattern startPattern;
    private Pattern endPattern;

    private HashMap<String,SampleReader> readers;
    private float startValue;
    private float endValue;

    private static final String[] keys;

    final PatternScanner owner;

    // decodes the string table
    static {
        String[] table = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer: while (true) {
            int key = 71;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = key;
                int phase;
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        if (limit <= pos) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    keys = table;
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0004';
                                    offset = -1;
                                    break;
                            }
                            key = 102;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int xorKey = mask;
                    char[] target = buffer;
                    int index = pos;
                    while (true) {
                        char original = target[index];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 76;
                                break;
                            case 1:
                                salt = 8;
                                break;
                            case 2:
                                salt = 79;
                                break;
                            case 3:
                                salt = 74;
                                break;
                            case 4:
                                salt = 3;
                                break;
                            case 5:
                                salt = 101;
                                break;
                            default:
                                salt = 40;
                                break;
                        }
                        target[index] = (char) (original ^ (xorKey ^ salt));
                        pos++;
                        if (mask != 0) {
                            phase = 1;
                            break;
                        }
                        xorKey = mask;
                        target = buffer;
                        index = mask;
                    }
                }
            }
        }
    }

    ReaderGroup(PatternScanner r, String groupBase) throws IOException {
        this.owner = r;

        String[] k = keys;

        startPattern = Pattern.compile(k[5]);
        endPattern   = Pattern.compile(k[3]);

        readers = new HashMap<String,SampleReader>();

        addReader(groupBase, k[6]);
        addReader(groupBase, k[2]);
        addReader(groupBase, k[0]);
        addReader(groupBase, k[7]);
        addReader(groupBase, k[1]);
        addReader(groupBase, k[8]);
    }


    public void addReader(String basePath, String type) throws IOException {

        SampleReader nextReader = new SampleReader(owner, type, basePath + type + keys[4]);

        readers.put(type, nextReader);
    }

    public SampleReader getReader(String type) {
        return readers.get(type);
    }

    public void load(String buf) throws IOException {

        startValue = owner.findFloat(startPattern,buf,1);
        endValue   = owner.findFloat(endPattern, buf,1);

        for ( SampleReader r: readers.values() ) r.start(startValue, endValue, buf);

    }

    public float minPosition() {
        float min = 999999;

        for ( SampleReader r: readers.values() ) if ( r.getPosition() < min ) min = r.getPosition();

        return min;
    }

    public void rewindAll() throws IOException {
        for ( SampleReader r: readers.values() ) r.rewind();
    }

}
