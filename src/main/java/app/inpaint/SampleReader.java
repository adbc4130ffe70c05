package app.inpaint;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

class SampleReader {
    private static final String[] keys;

    private Scanner scanner;
    private BufferedReader reader;
    private float position;
    private float stepSize;

    private Pattern rowPattern;
    private Pattern rowsPattern;
    private Pattern valuesPattern;

    private String label;
    private String path;
    private String header;

    private long startStamp;

    private int valuesPerRow;
    private int rowCount;
    private int rowIndex;

    private Pattern startPattern;

    final PatternScanner owner;

    // decodes the string table
    static {
        String[] table = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        outer: while (true) {
            int key = 38;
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
                                    chunkLength = '\u000b';
                                    offset = -1;
                                    break;
                            }
                            key = 38;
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
                                salt = 41;
                                break;
                            case 1:
                                salt = 60;
                                break;
                            case 2:
                                salt = 53;
                                break;
                            case 3:
                                salt = 110;
                                break;
                            case 4:
                                salt = 124;
                                break;
                            case 5:
                                salt = 110;
                                break;
                            default:
                                salt = 47;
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

    SampleReader(PatternScanner r, String type, String path) throws IOException {
        this.owner = r;
        String[] k = keys;

        startPattern = Pattern.compile(k[0]);

        label = type;
        this.path = path;

        this.reader = new BufferedReader(new FileReader(path));

        rowPattern = Pattern.compile(k[7] + type + k[1]);
        rowsPattern   = Pattern.compile(k[5] + type + k[2]);
        valuesPattern = Pattern.compile(k[3] + type + k[4]);
    }


    public void start(float minStamp, float maxStamp, String buf) throws IOException {

        header = owner.findString(rowPattern,buf,1);
        startStamp = owner.findLong(startPattern,header,1);
        rowCount = owner.findInt(rowsPattern,header,1);
        valuesPerRow = owner.findInt(valuesPattern,header,1)/2;

        scanner = new Scanner(reader.readLine());
        scanner.skip(keys[6]);

        stepSize = maxStamp / rowCount;
        position = minStamp;

        rowIndex = 0;
    }

    public void rewind() throws IOException {
        reader.close();
        reader = new BufferedReader(new FileReader(path));
    }

    public void advance() {
        position += stepSize;
        ++rowIndex;
    }

    public boolean hasNext() {
        return rowIndex < rowCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public float getPosition() {
        return position;
    }

    public float getStepSize() {
        return stepSize;
    }

    private int readInt() {
        return scanner.nextInt();
    }

    private long readLong() {
        return scanner.nextLong();
    }

    private float readFloat() {
        return scanner.nextFloat();
    }

    private double readDouble() {
        return scanner.nextDouble();
    }

    public int[] readIntRow() {
        advance();

        int[] ret = new int[valuesPerRow];

        for ( int i = 0; i <valuesPerRow; i++ ) ret[i] = readInt();

        return ret;
    }

    public long[] readLongRow() {
        advance();

        long[] ret = new long[valuesPerRow];

        for ( int i = 0; i <valuesPerRow; i++ ) ret[i] = readLong();

        return ret;
    }

    public float[] readFloatRow() {
        advance();

        float[] ret = new float[valuesPerRow];

        for ( int i = 0; i <valuesPerRow; i++ ) ret[i] = readFloat();

        return ret;
    }

    public double[] readDoubleRow() {
        advance();

        double[] ret = new double[valuesPerRow];

        for ( int i = 0; i <valuesPerRow; i++ ) ret[i] = readDouble();

        return ret;
    }

}
