package unnamed;

import annotations.Nullable2;

import app.resource.BaseImage;
import geometry.Point4;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Histogram is a frequency plot of values (e.g., colors or pixel values)
 * and supports basic statistics, serialization, and thresholding helpers.
 */
public class Histogram {
    private int[] bins;
    private double min;
    private double max;
    private double binWidth;
    private long total;
    private int maxCount;
    private double weightedSum;

    private static final boolean verbose = false;
    private static final Color barColor;
    private static final Color lineColor;
    private static final java.awt.Stroke stroke;
    private static final String[] keys;

    /**
     * @return The bin counts array.
     */
    public int[] getBins() {
        return bins;
    }

    /** @return Minimum value covered by bins. */
    public double getMin() {
        return min;
    }

    /** @return Maximum value covered by bins. */
    public double getMax() {
        return max;
    }

    /** @return Width of each bin in value units. */
    public double getBinWidth() {
        return binWidth;
    }

    /** @return Highest count among bins. */
    public int getMaxCount() {
        return maxCount;
    }

    /** @return Total number of samples accumulated. */
    public long getTotal() {
        return total;
    }

    /** @return Number of bins. */
    public int getBinCount() {
        return bins == null ? 0 : bins.length;
    }

    /** @param i Bin index. @return Count in bin at index i, or 0 if invalid. */
    public int getBin(int i) {
        return (bins == null || i < 0 || i >= bins.length) ? 0 : bins[i];
    }

    /** @return Mean of samples in the histogram. */
    public double getMean() {
        return (total == 0) ? 0.0 : (weightedSum / total);
    }

    static {
        /* Decode the packed key strings: length-prefixed chunks, XOR-masked per character. */
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 9;
        int pos = -1;
        int key = 79;
        boolean lastChunk = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastChunk) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 18;
            pos = -1;
            key = 20;
            lastChunk = true;
        }
        keys = decoded;
        barColor = Color.BLACK;
        lineColor = Color.GREEN;
        stroke = new BasicStroke(1.0f);
    }

    /** Create an empty histogram. */
    public Histogram() { this.reset(); }

    /** Reset all state to defaults. */
    public void reset() {
        this.binWidth = 0.0D;
        this.min = 0.0D;
        this.max = 0.0D;
        this.total = 0L;
        this.bins = null;
        this.maxCount = 0;
    }

    /** Create histogram with n bins starting at lowerBound and width per bin. */
    public Histogram(int n, double width, double lowerBound) {
        this.binWidth = width;
        this.min = lowerBound;
        this.max = min + binWidth * n;
        this.total = 0;
        this.bins = new int[n];
        this.maxCount = Integer.MIN_VALUE;
    }

    /** Create histogram from bins array with parameters. */
    public Histogram(int[] bins, double width, double lowerBound) {
        this.reset();
        this.binWidth = width;
        this.min = lowerBound;
        if (bins != null) {
            int n = bins.length;
            this.max = min + binWidth * n;
            this.maxCount = Integer.MIN_VALUE;
            this.bins = new int[n];
            total = 0;
            for (int i = 0; i < n; i++) {
                this.bins[i] = bins[i];
                if (this.bins[i] > maxCount)
                    maxCount = this.bins[i];
                total = total + bins[i];
                weightedSum = weightedSum + (bins[i] * (min + binWidth * i));
            }
        }
    }

    /** Create histogram with explicit bins and metadata. */
    public Histogram(int[] bins, double min, double max, double binWidth, long total, int maxCount) {
        this.bins = bins;
        this.min = min;
        this.max = max;
        this.binWidth = binWidth;
        this.total = total;
        this.maxCount = maxCount;
        this.weightedSum = 0.0;
        if (bins != null) {
            for (int i = 0; i < bins.length; i++) {
                weightedSum += bins[i] * (min + binWidth * i);
            }
        }
    }

    /**
     * Create histogram from the pixels of an image that are selected by a region map.
     */
    public Histogram(@Nullable2 BaseImage image, BufferedImage b, int area) {
        this.bins = new int[256];
        this.min = 0.0D;
        this.max = 0xFF;
        this.binWidth = 1.0D;
        this.total = 0L;
        this.maxCount = Integer.MIN_VALUE;

        if (image == null) {
            return;
        }

        int rows = image.getRows();
        int cols = image.getCols();
        int windowWidth = b.getWidth();
        int windowHeight = b.getHeight();

        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < cols; y++) {
                if (image.valueAt(x, y) != 0) {
                    Point4 p4 = CoordinateMapper.map(x, y, 0, rows, area, windowWidth);
                    int rgb = b.getRGB(p4.x, p4.y);
                    Color c = new Color(rgb);

                    int rc = ImageIo.binOf(c.getRed(), c.getGreen(), c.getBlue());
                    /* Keep the bin index inside the array. */
                    if (rc >= 256) {
                        rc = 255;
                    }
                    bins[rc] = bins[rc] + 1;

                    if (bins[rc] > maxCount)
                        maxCount = bins[rc];
                    total = total + 1;
                }
            }
        }
    }

    /**
     * Create a histogram with the given number of bins from values, optionally
     * counting only entries whose map value is 1.
     */
    public Histogram(double[] a, short map[], int bins) {
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        maxCount = Integer.MIN_VALUE;
        total = 0;

        this.bins = new int[bins];
        if (map == null) {
            for (int i = 0; i < a.length; i++) {
                if (a[i] < min)
                    min = a[i];
                if (a[i] > max)
                    max = a[i];
            }
        } else {
            for (int i = 0; i < a.length; i++) {
                if (map[i] == 1) {
                    if (a[i] < min)
                        min = a[i];
                    if (a[i] > max)
                        max = a[i];
                }
            }
        }
        binWidth = (max - min) / (bins - 1);

        if (map == null) {
            for (int i = 0; i < a.length; i++) {
                add(a[i]);
            }
            return;
        }
        for (int i = 0; i < a.length; i++) {
            if (map[i] == 1) {
                add(a[i]);
            }
        }
    }

    /**
     * Create a histogram with %binWidth specified; the number of bins follows
     * from the range of the values.
     */
    public Histogram(double[] a, short map[], double binWidth) {
        this.binWidth = binWidth;

        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        maxCount = Integer.MIN_VALUE;
        total = 0;

        if (map == null) {
            for (int i = 0; i < a.length; i++) {
                if (a[i] < min)
                    min = a[i];
                if (a[i] > max)
                    max = a[i];
            }
        } else {
            for (int i = 0; i < a.length; i++) {
                if (map[i] == 1) {
                    if (a[i] < min)
                        min = a[i];
                    if (a[i] > max)
                        max = a[i];
                }
            }
        }
        int bins = 1 + (int) ((max - min) / this.binWidth);
        this.bins = new int[bins];
        if (map == null) {
            for (int i = 0; i < a.length; i++) {
                add(a[i]);
            }
            return;
        }
        for (int i = 0; i < a.length; i++) {
            if (map[i] == 1) {
                add(a[i]);
            }
        }
    }

    /**
     * Create a histogram with fixed bins starting at %startValueAt, optionally
     * counting only entries whose map value is 1.
     */
    public Histogram(double[] a, short map[], int bins, double binWidth, double startValueAt) {
        this.binWidth = binWidth;
        min = startValueAt;
        max = min + binWidth * bins;

        total = 0;
        this.bins = new int[bins];
        maxCount = Integer.MIN_VALUE;
        if (map == null) {
            for (int i = 0; i < a.length; i++) {
                add(a[i]);
            }
            return;
        }
        for (int i = 0; i < a.length; i++) {
            if (map[i] == 1) {
                add(a[i]);
            }
        }
    }

    /**
     * Add a given value to the bins.
     *
     * @param value
     * @return Bin index at which the value was (or would have been) found; the
     *         value is counted only if this index lies inside the bins.
     */
    public int add(double value) {
        int index = (int) ((value - min) / binWidth);

        if (index >= 0 && (index < bins.length)) {
            bins[index] = bins[index] + 1;

            if (bins[index] > maxCount)
                maxCount = bins[index];
            if (value < min)
                min = value;
            if (value > max)
                max = value;
            weightedSum = weightedSum + value;
            total = total + 1;
        }
        return index;
    }

    /**
     * Insert another graph into this one.
     *
     * @param position The index in this object where the copied bins are inserted.
     * @param graph 
     * @param start    Index where to start in %graph.
     * @param length   Number of elements
     */
    public void insert(int position, Histogram graph, int start, int length) {
        if (length == 0 || (graph == null) || (graph.bins == null) || (graph.bins.length == 0)) {
            return;
        }
        int[] a1 = bins;
        int[] a2 = graph.bins;
        int n1 = (a1 != null) ? a1.length : 0;

        int hole = position;
        if (hole < 0) {
            hole = 0;
        } else if (hole > n1) {
            hole = n1;
        }
        int shift2Right = length;
        int copyFromRight = n1 - hole;

        int[] a = new int[n1 + shift2Right];
        bins = a;
        for (int i = 0; i < hole; i++) {
            a[i] = a1[i];
        }
        for (int i = 0; i < copyFromRight; i++) {
            a[a.length - 1 - i] = a1[a1.length - 1 - i];
        }
        for (int i = 0; i < length; i++) {
            a[hole + i] = a2[start + i];
        }
        recomputeStats();
    }

    /**
     * Append another histogram to this one.
     */
    public void append2(Histogram graph) {
        insert((bins != null) ? bins.length : 0, graph, 0, (graph != null && graph.bins != null) ? graph.bins.length : 0);
    }

    private void recomputeStats() {
        total = 0;
        weightedSum = 0.0;
        if (bins == null)
            return;
        max = min + binWidth * bins.length;
        maxCount = Integer.MIN_VALUE;
        for (int i = 0; i < bins.length; i++) {
            if (bins[i] > maxCount)
                maxCount = bins[i];
            total = total + bins[i];
            weightedSum = weightedSum + (bins[i] * (min + binWidth * i));
        }
    }

    /**
     * @param a              array of bins
     * @param percentileZero fraction of all samples to cut off at each end,
     *                       where 1.0 means 100% (all bins)
     * @param minimumVolume  minimum number of bins between the returned indices
     * @return {firstBin, lastBin}
     */
    public static int[] percentileRange(int[] a, double percentileZero, int minimumVolume) {
        int left = 0;
        int right = a.length - 1;

        int sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum = sum + a[i];
        }
        double percentile = percentileZero * sum;

        sum = 0;
        for (int i = 0; i < a.length; i++) {
            if (sum + a[i] < percentile) {
                sum = sum + a[i];
                left = i;
            } else {
                break;
            }
        }
        sum = 0;
        for (int i = a.length - 1; i >= 0; i--) {
            if (sum + a[i] < percentile) {
                sum = sum + a[i];
                right = i;
            } else {
                break;
            }
        }
        if (right - left < minimumVolume) {
            left = right - minimumVolume;
            if (left < 0) {
                left = 0;
                right = minimumVolume;
            }
        }
        return new int[] { left, right };
    }

    /**
     * Create a Histogram from the RGB values of an image.
     */
    public static int[] fromImage(BufferedImage b) {
        int[] a = new int[0xFF + 1];

        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int rgb = b.getRGB(x, y);
                Color c = new Color(rgb);

                int brg = ImageIo.binOf(c.getRed(), c.getGreen(), c.getBlue());
                if (brg >= 256) {
                    brg = 0xFF;
                }
                a[brg] = a[brg] + 1;
            }
        }
        return a;
    }

    /**
     * Create a bins array from the RGB values of an image region.
     */
    public static int[] fromImageRegion(BufferedImage b, int minCol, int minRow, int nCols, int nRows) {
        int[] a = new int[0xFF + 1];

        for (int x = minCol; x < minCol + nCols; x++) {
            for (int y = minRow; y < minRow + nRows; y++) {
                if (x >= 0 && x < b.getWidth()) {
                    if (y >= 0 && y < b.getHeight()) {
                        int rgb = b.getRGB(x, y);
                        Color c = new Color(rgb);

                        int brg = ImageIo.binOf(c.getRed(), c.getGreen(), c.getBlue());
                        if (brg >= 256) {
                            brg = 0xFF;
                        }
                        a[brg] = a[brg] + 1;
                    }
                }
            }
        }
        return a;
    }

    /**
     * Create a bins array from an array of byte values.
     *
     * @param includeAllZeroAlpha If true, values falling into bin 0 are counted
     *                            as well; otherwise bin 0 stays empty.
     */
    public static int[] fromBytes(byte[] abyte, int rows, int cols, boolean includeAllZeroAlpha) {
        int nbins = 0xFF + 1;
        int[] a = new int[nbins];

        /* Then 0 <= b < nbins for b in [Byte.MIN_VALUE, Byte.MAX_VALUE] . */
        for (int i = 0; i < rows * cols; i++) {
            int brg = abyte[i] - Byte.MIN_VALUE;

            if (brg >= nbins) {
                brg = nbins - 1;
            }
            if (brg != 0 || includeAllZeroAlpha) {
                a[brg] = a[brg] + 1;
            }
        }
        return a;
    }

    /**
     * Create a bins array from colour values of candidates.
     */
    public static int[] fromSamples(List<Candidate> list) {
        int nbins = 0xFF + 1;
        int[] a = new int[nbins];

        for (Candidate t : list) {
            Color c = new Color(t.getRgb());

            int brg = ImageIo.binOf(c.getRed(), c.getGreen(), c.getBlue());
            if (brg >= nbins) {
                brg = nbins - 1;
            }
            a[brg] = a[brg] + 1;
        }
        return a;
    }

    /**
     * Create a bins array from colour values in a list.
     */
    public static int[] fromColors(List<Integer> rgb) {
        int nbins = 0xFF + 1;
        int[] a = new int[nbins];

        for (Integer i : rgb) {
            Color c = new Color(i.intValue());

            int brg = ImageIo.binOf(c.getRed(), c.getGreen(), c.getBlue());
            if (brg >= nbins) {
                brg = nbins - 1;
            }
            a[brg] = a[brg] + 1;
        }
        return a;
    }

    /**
     * Create a bins array from a list of assumed 8-bit values.
     *
     * @param values list of values
     * @return value Histogram.
     */
    public static int[] fromValues(List<Integer> values) {
        int[] a = new int[0xFF + 1];

        for (Integer i : values) {
            if (i.intValue() < 255) {
                a[i.intValue()] = a[i.intValue()] + 1;
            }
        }
        return a;
    }

    /**
     * Save a chart of all bins to disk, filled white on black, with the markers drawn over it.
     */
    public void saveImage(int w, int h, String sAbsoluteFolderAndNameToJPG, @Nullable2 List<Integer> markers) {
        saveChart(getMin(), getMax(), w, h, sAbsoluteFolderAndNameToJPG, Color.BLACK, Color.WHITE, true, new BasicStroke(1f), markers);
    }
    
    /**
     * Save a chart (bar of bins) to disk.
     * @param min lower cut-off
     * @param max upper cut-off
     * @param w image width
     * @param h image height
     * @param sAbsoluteFolderAndNameToJPG image name
     * @param backgroundColor
     * @param foregroundColor
     * @param thenFill If true, fill the polygon of the data line; otherwise draw a vertical line per bin
     * @param stroke
     * @param markers If not null, then draw vertical lines for each marker, using the inverted foreground color and the given stroke
     */
    public void saveChart(double min, double max, int w, int h,
        String sAbsoluteFolderAndNameToJPG, Color backgroundColor, Color foregroundColor, boolean thenFill,
        Stroke stroke, @Nullable2 List<Integer> markers) {
        double binWidth = this.binWidth;
        int maxCount = 0;

        for (int x = 0; x < bins.length; x++) {
            if (bins[x] > maxCount) {
                maxCount = bins[x];
            }
        }
        int maxHeight = (int) (0.8f * h);
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = b.createGraphics();
        g.setColor(backgroundColor);
        g.fillRect(0, 0, b.getWidth(), b.getHeight());
        if (markers != null) {
            g.setStroke(stroke);
            g.setColor(new Color(255 - foregroundColor.getRed(), 255 - foregroundColor.getGreen(), 255 - foregroundColor.getBlue()));
            for (Integer xPos : markers)
                g.drawLine(xPos, 0, xPos, h);
        }

        int[] x = new int[bins.length + 2];
        int[] y = new int[bins.length + 2];
        double allRange = (max - min);
        double xUnit = binWidth * w / allRange;
        double dou = (this.min - min) * w / allRange;
        x[0] = (int) dou; 
        y[0] = h - 1; /* Polygon starts at the bottom edge. */
        for (int i = 0; i < bins.length; i++) {
            dou = dou + xUnit;
            x[i + 1] = (int) dou;
            /* Leave top 20% empty. y in [h, 0]. */
            y[i + 1] = h - 1 - (int) (((float) maxHeight * bins[i]) / maxCount);
        }
        x[bins.length + 1] = (int) dou;
        y[bins.length + 1] = h - 1; /* Polygon ends at the bottom edge. */
        g.setColor(foregroundColor);

        if (!thenFill) {
            g.setStroke(stroke);
            for (int i = 0; i < x.length - 1; i++) {
                g.drawLine(x[i], h, x[i], y[i]);
            }
        } else {
            g.fillPolygon(new Polygon(x, y, x.length));
        }
        g.dispose();
        ImageIo.save(b, sAbsoluteFolderAndNameToJPG, ImageFormat.JPG);
    }

    /**
     * Save a chart (bar of bins) to disk.
     * @param w image width
     * @param h image height
     * @param sAbsoluteFolder
     * @param markers If not null, then draw vertical lines for each marker
     */
    public void saveChartWithMarkers(int w, int h, String sAbsoluteFolder, @Nullable2 List<Integer> markers) {
        saveChart(min, min + binWidth * bins.length, w, h,
            sAbsoluteFolder, barColor, lineColor, false, stroke, markers);
    }

    /**
     * Save a standard chart to disk.
     * @param sAbsoluteFolderAndNameToJPEG
     */
    public void saveChartToFile(String sAbsoluteFolderAndNameToJPEG) {
        int M = bins.length;
        saveChart(min, min + bins.length, M, M,
            sAbsoluteFolderAndNameToJPEG, barColor, lineColor, false, stroke, null);
    }


    /**
     * Sum each bin with its neighbours inside a window centred on it.
     *
     * @param windowSize number of bins in the window
     * @return smoothed bins
     */
    private Histogram smooth(int windowSize) {
        int[] a = new int[bins.length];
        int maxCount = Integer.MIN_VALUE;
        int total = 0;
        int margin = windowSize / 2;

        for (int i = 0; i < bins.length; i++) {
            int sum = 0;
            
            for (int j = 0; j < windowSize; j++) {
                int k = i - margin + j;
                if (k >= 0 && k < a.length) {
                    sum += bins[k];
                }
            }
            a[i] = sum;
            if (a[i] > maxCount)
                maxCount = a[i];
            total += a[i];
        }
        return new Histogram(a, min, max, binWidth, total, maxCount);
    }

    /**
     * Find the local maxima of the smoothed curve. Peaks within half a window
     * of a stronger peak are dropped.
     *
     * @param windowSize smoothing window size
     * @param strongestOnly If true, drop peaks whose smoothed value is not above
     *                      %maxFactor times the smoothed maximum count.
     * @param maxFactor Only meaningful if strongestOnly is true.
     * @return histogram holding only the peak values
     */
    public Histogram filterPeaks(int windowSize, boolean strongestOnly, double maxFactor) {
        Histogram sHistogram = this.smooth(windowSize);
        int[] a = sHistogram.getBins();

        int smoothedMaxCount = sHistogram.getMaxCount();
        int margin = windowSize / 2;
        int maxCount = Integer.MIN_VALUE;
        int total = 0;
        int[] b = new int[bins.length];
        boolean[] peak = new boolean[bins.length];

        for (int i = 0; i < b.length; i++) {
            if (bins[i] > 0) {
                boolean isPeak = false;
                /* Local maximum; the edge bins compare with their single neighbour. */
                if (i == 0) {
                    if (a[0 + 1] <= a[0]) {
                        isPeak = true;
                    }
                } else if (i == bins.length - 1) {
                    if (a[i - 1] < (a[i])) {
                        isPeak = true;
                    }
                }
                else if ((a[i - 1] <= (a[i])) && (a[i + 1] <= (a[i]))) {
                    isPeak = true;
                }
                if (isPeak) {
                    b[i] = a[i];
                    peak[i] = true;
                    if (b[i] > maxCount) {
                        maxCount = b[i];
                    }
                    total++;
                }
            }
        }
        
        if (strongestOnly) {
            int maximum = (int) (maxFactor * smoothedMaxCount);
            
            for (int i = 0; i < b.length; i++)
                if (peak[i]) {
                    if (a[i] <= maximum) {
                        b[i] = 0;
                        peak[i] = false;
                    }
                }
        }

        List<Integer> topPeaks = new ArrayList<Integer>(); // descending
        List<Integer> topPeaksIndex = new ArrayList<Integer>();

        // Collect peaks sorted by descending value
        for (int i = 0; i < b.length; i++) {
            if (peak[i]) {
                int peakValue = b[i];

                int dist = -1;
                int m = 0;
                for (Iterator<Integer> it = topPeaks.iterator(); it.hasNext();) {
                    if (peakValue > it.next()) {
                        dist = m;
                        break;
                    }
                    m++;
                }
                if (dist == -1) {
                    topPeaks.add(Integer.valueOf(peakValue));
                    topPeaksIndex.add(Integer.valueOf(i));
                } else {
                    topPeaks.add(dist, Integer.valueOf(peakValue));
                    topPeaksIndex.add(dist, Integer.valueOf(i));
                }
            }
        }
            
        // Filter around those peaks, strongest first:
        boolean[] alreadyFilteredAroundThisPeak = new boolean[b.length];
        for (int i = 0; i < alreadyFilteredAroundThisPeak.length; i++) {
            alreadyFilteredAroundThisPeak[i] = false;
        }
        for (int v = 0; v < topPeaks.size(); v++) {
            int peakValue = topPeaks.get(v);
            int peakIndex = topPeaksIndex.get(v);

            for (int i = -margin; i <= margin; i++) {
                if (i != 0) {
                    int k = peakIndex + i;
                    if (k >= 0 && k < b.length && !alreadyFilteredAroundThisPeak[k]) {
                        peak[k] = false;
                    }
                }
            }
            if (peak[peakIndex]) {
                alreadyFilteredAroundThisPeak[peakIndex] = true;
            }
        }

        // Recompute maximas
        maxCount = Integer.MIN_VALUE;
        total = 0;
        int[] result = new int[bins.length];
        for (int i = 0; i < b.length; i++) {
            int value = peak[i] ? b[i] : 0;
            result[i] = value;
            total += value;
            if (value > maxCount) {
                maxCount = value;
            }
        }
        return new Histogram(result, min, max, binWidth, total, maxCount);
    }
    
    
    /**
     * @param bString Histogram in a string form, containing case-sensitive keys
     * @throws IllegalArgumentException
     * @return histogram
     */
    public static Histogram fromString(String bString) {
        Histogram histogram = new Histogram();
        histogram.loadFromString(bString);
        return histogram;
    }

    /**
     * @param bString Histogram in a string form, containing case-sensitive keys
     * @throws IllegalArgumentException
     */
    public void loadFromString(String bString) {
        binWidth = 0.0D;
        min = 0.0D;
        max = 0.0D;
        total = 0;
        maxCount = 0;
        bins = null;
        weightedSum = 0.0;
        int n = 0;
        String binsString = "";
        
        String[] data = bString.split("\n");
        for (int d = 0; d < data.length; d++) {
            String line = data[d];
            String[] p = line.split(keys[9]);
            String key = p[0];
            String val = (p.length == 2 ? p[1] : "");

            if (key.equals(keys[12])) {
                min = Double.parseDouble(val.trim());
            } else if (key.equals(keys[8])) {
                max = Double.parseDouble(val.trim());
            } else if (key.equals(keys[2])) {
                binWidth = Double.parseDouble(val.trim());
            } else if (key.equals(keys[1])) {
                total = Long.parseLong(val.trim());
            } else if (key.equals(keys[16])) {
                weightedSum = Double.parseDouble(val.trim());
            } else if (key.equals(keys[14])) {
                maxCount = Integer.parseInt(val.trim());
            } else if (key.equals(keys[4])) {
                n = Integer.parseInt(val.trim());
            } else if (key.equals(keys[0])) {
                binsString = val.trim();
            }
        }

        if (n > 0) {

            bins = new int[n];

            if (!CollectionUtil.isBlank(binsString)) {
                String[] tokens = binsString.split("");
                for (int t = 0; t < tokens.length; t++) {
                    bins[t] = Integer.parseInt(tokens[t].trim());
                }
            }
        }

    }

    /**
     * @return as list
     */
    public List<String> describe() {
        int M = bins.length;
        List<String> s = new ArrayList<String>();

        s.add(keys[3]+M);
        s.add(keys[11]+min);
        s.add(keys[5]+max);
        s.add(keys[7]+binWidth);
        s.add(keys[6]+total);
        s.add(keys[15]+weightedSum);
        s.add(keys[10]+maxCount);
        
        StringBuilder sb = new StringBuilder();
        for (int m = 0; m < M; m++) {
            sb.append(bins[m]);
            if (m < M - 1) {
                sb.append("");
            }
        }
        s.add(keys[13]+sb.toString());

        return s;
    }

    /**
     * Assume a histogram with bump curve to the left or right side of its center;
     * start from the center bin and look for the nearest value
     * above %minimumSampleSize, left and right.
     *
     * @param minimumSampleSize If -1 is not returned, then there is a peak with
     *                          more than so many samples.
     * @return bin index of peak or -1
     */
    public int findPeak(int minimumSampleSize) {
        int M = getBinCount();
        int center = M / 2;

        int leftIndex = Histogram.findNearestAbove(getBins(), center, M - 1, M, center, true,
                minimumSampleSize);
        int rightIndex = Histogram.findNearestAbove(getBins(), center, 0, M, center, true,
                minimumSampleSize);

        if (Math.abs(leftIndex - center) < Math.abs(rightIndex - center)) {
            return leftIndex;
        } else {
            return rightIndex;
        }
    }

    /**
     * @param a            The array.
     * @param center       Bin index where to center the search.
     * @param reach        Number of bins to check on each side.
     * @param N            Size of histogram.
     * @param minimumV     Minimum value to check.
     *
     * @return The lowest bin index in the range whose value is positive and above %minimumV, or -1.
     */
    public static int findNonZeroBin(int[] a, int center, int reach, int N, int minimumV) {
        int lo = Math.max(center - 1 * reach, 0);
        int hi = Math.min(center + 1 * reach, N - 1);

        for (int i = lo; i <= hi; i++) {
            if (a[i] > 0 && a[i] > minimumV) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walk from %center toward %extent (inclusive), tracking the highest
     * non-zero value's index.
     *
     * @param a           an array
     * @param center      start position of check
     * @param extent      bin index where the walk ends
     * @param N           size of histogram
     * @param from        initial best index, or -1 for none
     * @param strict      if true, return the first bin above %absoluteMinimumAtCenter
     * @param absoluteMinimumAtCenter threshold used when %strict is set
     * 
     * @return first bin index above the threshold when strict, otherwise the
     *         index of the highest value found (or %from)
     */
    public static int findNearestAbove(
            int[] a, int center, int extent, int N, int from, boolean strict, int absoluteMinimumAtCenter) {
        int sign = (extent < center ? -1 : 1);
        int largestIndex = from;
        int largestIndexValue = (largestIndex != -1 ? a[largestIndex] : Integer.MIN_VALUE);
        
        for (int c = 0; c <= Math.abs(extent - center); c++) {
            int peekI = center + (sign * c);
            if (peekI < 0 || peekI >= N)
                continue;
            if (a[peekI] > 0) {
                if (strict && (a[peekI] > absoluteMinimumAtCenter)) {
                    return peekI;
                }
                if (a[peekI] > largestIndexValue) {
                    largestIndexValue = a[peekI];
                    largestIndex = peekI;
                }
            }
        }
        return largestIndex;
    }
}
