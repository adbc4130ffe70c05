package unnamed;

import annotations.NonNull;
import geometry.Color3;
import rv3D.NotNull;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3f;

public record ColorGradient(@NonNull @NotNull
                            Float[] stops,
                            @NonNull @NotNull
                            Color3[] colors,
                            boolean blend,
                            int count,
                            float totalLength, float granularity
) {
    private static final double EPSILON = 0.0001;
    private static final float MIN_LENGTH = 0.0001F;
    private static final String[] MESSAGES;

    // The message table is stored encoded and decoded once here.
    static {
        String[] strings = new String[13];
        int stored = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '#';
        int position = -1;
        int key = 97;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[stored++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = ""
                        .length();
                chunkLength = '\u0002';
                position = -1;
                key = 30;
                lastPart = true;
            }
        }
        MESSAGES = strings;
    }

    private static final Color3 BLACK = new Color3(Color.BLACK);
    public static final int MAX_COLORS = 6;
    public static final Float[] DEFAULT_STOPS = IntStream.range(1, MAX_COLORS).mapToObj(x -> -1.0F)
            .toArray(Float[]::new);

    public static final Tuple3f[] BLACK_TUPLES =
            IntStream.range(0, ColorGradient.MAX_COLORS).mapToObj(x -> ColorGradient.BLACK).toArray(Tuple3f[]::new);

    public ColorGradient(@NonNull Float[] stops, @NonNull Color3[] colors, boolean blend, int count,
                         float totalLength, float granularity) {
        int stopCount = Objects.requireNonNull(stops).length;
        int colorCount = Objects.requireNonNull(colors).length;
        if (colorCount != ColorGradient.MAX_COLORS) {
            throw new IllegalArgumentException(MESSAGES[9]);
        }
        if (colorCount != stopCount) {
            throw new IllegalArgumentException(MESSAGES[3]);
        }
        var message = Util.format(MESSAGES[0], Stream.of(stops).map(String::valueOf)
                .collect(Collectors.joining(MESSAGES[2])), MESSAGES[11], MESSAGES[1]);
        for (int i = 0; i < colors.length; i++) {
            Objects.requireNonNull(colors[i]);
            var stop = stops[i];
            Util.format(message, i, stop);
            if (i < count - 1) {
                if (stop <= 0) {
                    throw new IllegalArgumentException(MESSAGES[10] + message);
                } else if (stop >= 1) {
                    throw new IllegalArgumentException(MESSAGES[5] + message);
                }
            } else if (i == count - 1) {
                if (!Util.approxEquals(stop, 1.0, ColorGradient.EPSILON)) {
                    throw new IllegalArgumentException(MESSAGES[7] + message);
                }
            } else if (stop >= 0) {
                throw new IllegalArgumentException(MESSAGES[12] + message);
            }
        }
        this.stops = stops;
        this.blend = blend;
        this.colors = colors;
        this.count = count;
        this.totalLength = totalLength;
        this.granularity = granularity;
    }

    public float getTotalLength() {
        return totalLength;
    }

    public float getGranularity() {
        return granularity;
    }

    public ColorGradient(@NonNull float[] lengthsInMeters, @NonNull Color[] colors, boolean blend,
                         float granularity) {
        this(toStops(lengthsInMeters), toColorStops(colors), blend, colors.length, totalLength(lengthsInMeters), granularity);
    }

    public ColorGradient withGranularity(float granularity) {
        return new ColorGradient(this.stops, this.colors, this.blend, this.count, this.totalLength, granularity);
    }

    private static Color3[] toColorStops(Color[] colors) {
        if (colors.length > MAX_COLORS) {
            throw new IllegalArgumentException(MESSAGES[9]);
        } else if (colors.length == 0) {
            throw new IllegalArgumentException(MESSAGES[4]);
        }
        var colorStops = new Color3[MAX_COLORS];
        for (int i = 0; i < colors.length; i++) {
            colorStops[i] = new Color3(colors[i]);
        }
        var last = new Color3(colors[0]);
        for (int i = colors.length; i < MAX_COLORS; i++) {
            colorStops[i] = last;
        }
        return colorStops;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(stops), Arrays.hashCode(colors), blend);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorGradient other)) {
            return false;
        }
        return other.blend == blend && Util.approxEquals(other.totalLength, totalLength, ColorGradient.EPSILON) &&
                Util.approxEquals(other.granularity, granularity, ColorGradient.EPSILON) && Arrays.equals(other.stops, stops) && Arrays.equals(other.colors, colors);
    }

    @Override
    public String toString() {
        return MESSAGES[6];
    }

    public static Float[] toStops(float[] lengths) {
        if (lengths.length > MAX_COLORS) {
            throw new IllegalArgumentException(MESSAGES[8]);
        }
        var count = lengths.length;
        var out = new Float[MAX_COLORS];
        float length = ColorGradient.totalLength(lengths);
        float accumulated = 0;
        for (int i = 0; i < count; i++) {
            float v = lengths[i];
            if ((double) v <= 0) {
                v = ColorGradient.MIN_LENGTH;
            }
            accumulated += v;
            var res = accumulated / length;
            out[i] = res;
        }
        for (int i = count; i < MAX_COLORS; i++) {
            out[i] = -Float.MAX_VALUE;
        }
        return out;
    }

    private static float totalLength(float[] lengths) {
        var count = lengths.length;
        var length = IntStream.range(0, count).mapToDouble(i -> lengths[i]).sum();
        if ((double) length <= 0) {
            return ColorGradient.MIN_LENGTH * count;
        }
        return (float) length;
    }

    public float[] getSegmentLengths() {
        var out = new float[getCount()];
        Float lastStop = 0f;
        for (int i = 0; i < out.length; i++) {
            var thisStop = stops[i];
            out[i] = (thisStop - lastStop) * getTotalLength();
            lastStop = thisStop;
        }
        return out;
    }

    public Color[] getColors() {
        var out = new Color[count];
        for (int i = 0; i < out.length; i++) {
            out[i] = new Color(colors[i].x, colors[i].y, colors[i].z);
        }
        return out;
    }

    @NonNull
    public Float[] getStops() {
        return stops;
    }

    @NonNull
    public Color3[] getColorStops() {
        return colors;
    }

    public boolean isBlend() {
        return blend;
    }

    public int getCount() {
        return count;
    }
}
