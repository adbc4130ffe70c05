/*
 * Runs as a background task that merges a list of traced shapes end to end. Each shape in order is
 * simplified and then offered to every later shape not yet absorbed. When ShapeJoiner returns
 * joined points, the earlier shape takes those points and the mean thickness, rebuilds and signals
 * a shape recalculation, and the later shape is flagged. Flagged shapes are then posted to the
 * application in an attribute map, and the rest are simplified again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ShapeJoinTask extends BackgroundTask {
    private final List shapes;
    private static final String[] strings;

    ShapeJoinTask(ProgressPanel progressPanel, List shapes) {
        super(progressPanel);
        this.shapes = shapes;
    }

    @Override
    public Integer doInBackground() {
        Guard[] c = Environment2.getGuards();
        super.doInBackground();
        ProgressPanel panel = getProgressPanel();
        ProgressPanel.start(panel, Messages.format(strings[3], new Object[0]), 0.0);
        if (panel != null) {
            panel.setIndeterminate(false);
        }
        updateProgress(0);
        double maxSideAngle = 0.8d;
        double maxSideFitDistance = 5.0d;
        double factor = 0.2d;
        // flags[j] is set when shape j has been joined into an earlier shape. Only indices above
        // the current one are ever flagged, so the first shape never is.
        boolean[] flags = new boolean[this.shapes.size()];
        int i = 0;
        // when guards are set, the first pass of each loop skips its bound check
        while ((c != null && i == 0) || i < this.shapes.size()) {
            ImageNode tShape = (ImageNode) this.shapes.get(i);
            tShape.simplify(factor, true);
            // The last shape has no later partner, so it is only simplified.
            if (i < this.shapes.size() - 1) {
                int j = i + 1;
                while ((c != null && j == i + 1) || j < this.shapes.size()) {
                    // A shape already absorbed is not offered again.
                    if (!flags[j] || c != null) {
                        ImageNode tOther = (ImageNode) this.shapes.get(j);
                        List result = ShapeJoiner.join(tShape, tOther, maxSideAngle, maxSideFitDistance);
                        if (result != null) {
                            flags[j] = true;
                            tShape.setPoints(result);
                            // The merged shape's thickness is the mean of the two, so thicknesses
                            // 2 and 4 give 3.
                            tShape.setThickness(0.5d * (tShape.getThickness(false) + tOther.getThickness(false)));
                            // The shape is rebuilt and refreshed after the new points and
                            // thickness are set, and only then is the change announced.
                            tShape.rebuild();
                            tShape.refresh();
                            tShape.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                        }
                    }
                    j++;
                }
            }
            i++;
        }
        List<ImageNode> list = new ArrayList<>();
        int k = 0;
        while ((c != null && k == 0) || k < this.shapes.size()) {
            ImageNode shape = (ImageNode) this.shapes.get(k);
            // Absorbed shapes go into the list to post, while the remaining shapes get a second
            // simplification pass.
            if (flags[k]) {
                list.add(shape);
                if (c != null) {
                    shape.simplify(factor, true);
                }
            } else {
                shape.simplify(factor, true);
            }
            k++;
        }
        // Nothing is posted when no join happened. Otherwise the attributes carry the absorbed
        // shapes under one key and a true flag under another.
        if (!CollectionUtil.isEmpty((Collection) list)) {
            Attributes2 attributes = new Attributes2();
            attributes.put(strings[1], list);
            attributes.put(strings[2], Boolean.valueOf(true));
            Application2.getInstance().post(attributes);
        }
        Log.logger.debug(strings[0]);
        updateProgress(Math.min(100, 100));
        ProgressPanel.dismiss(panel);
        return null;
    }

    // decodes the string table
    static {
        // Each chunk of the data string is XORed with key ^ mask, with the mask chosen by
        // character index modulo 7. The character after each chunk sets the next chunk length. A
        // second string with its own length and key is decoded last, filling four entries.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int key = 29;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                chunkLength = 14;
                key = 114;
                pos = -1;
                lastPart = true;
            }
        }
        strings = decoded;
    }
}
