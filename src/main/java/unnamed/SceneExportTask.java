/*
 * Runs as a background task that finds the scene level matching the tolerance and gathers the
 * vertex positions of edges one level deeper into a voxel grid. It then computes per-cell measures
 * and collects the geometry of densely filled cells into one group. That group becomes a single
 * element added to the owner's document, followed by an item-added event. Progress moves through
 * 0, 50, 75 and 100 as these stages finish.
 */
package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

class SceneExportTask extends BackgroundTask {
    private final Document2 scene;
    private final double tolerance;
    private final ProjectReader owner;
    private static final String[] strings;

    SceneExportTask(ProgressPanel progressPanel, Document2 scene, double tolerance, ProjectReader owner) {
        super(progressPanel);
        this.scene = scene;
        this.tolerance = tolerance;
        this.owner = owner;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        ProgressPanel panel = getProgressPanel();
        ProgressPanel.start(panel, Messages.format(strings[1], new Object[0]), 0.0);
        if (panel != null) {
            panel.setIndeterminate(false);
        }
        updateProgress(0);
        int level = this.scene.levelFor(this.tolerance);
        Log.logger.debug(strings[3] + level);
        VoxelGrid voxelGrid = new VoxelGrid(100, this.tolerance, null);
        // Mutable holder so the traversal lambda can accumulate the vertex count, which is logged
        // after the grid is built.
        MutableLong vertices = new MutableLong(0L);
        this.scene.getEdge().traverse(shape -> {
            // The callback returns false for non-edge shapes and for edges deeper than level + 1;
            // only edges at exactly level + 1 contribute their vertex positions.
            if (!(shape instanceof Edge)) {
                return false;
            }
            if (shape.getDepth() > level + 1) {
                return false;
            }
            if (shape.getDepth() == level + 1) {
                List vs = ((Edge) shape).collect(Function.identity()).stream().map(c -> new org.jogamp.vecmath.Point3f(c.getPosition())).toList();
                if (vs != null) {
                    voxelGrid.addPoints(vs);
                    vertices.setValue(vertices.getValue() + vs.size());
                }
            }
            return true;
        });
        // The tree is built only after every point has been added, and the measures below are
        // computed only on the built grid.
        voxelGrid.buildTree();
        Log.logger.debug(strings[4] + vertices.getValue());
        updateProgress(50);
        int range = 1;
        // With range 1 a neighbourhood is a 3 by 3 by 3 block, so maxNeighbours is 27 and
        // threshold is (int) 21.6 = 21; a cell must report a count of at least 22.
        int maxNeighbours = (int) Math.pow((2 * range) + 1, 3.0d);
        int threshold = (int) (0.8d * maxNeighbours);
        voxelGrid.computeMeasures(1);
        updateProgress(75);
        GroupBuilder groupBuilder = new GroupBuilder(null);
        groupBuilder.labels = new ArrayList();
        Label group = new Label("");
        groupBuilder.labels.add(group);
        groupBuilder.defaultCell = VoxelCell.DEFAULT;
        List pointSet = new ArrayList<>();
        // Empty cells are skipped. A cell whose count passes the threshold appends its geometry to
        // the single label and to pointSet.
        voxelGrid.forEachCell((Consumer<VoxelCell>) c -> {
            if (c.getContent() == null) {
                return;
            }
            if ((c.getContent() instanceof Attributes2) && ((CellMeasure) c.getContent()).getCount() > threshold) {
                c.appendGeometry(group, pointSet, null, false, null, voxelGrid);
            }
        });
        // pointSet stays empty when no cell passes the threshold. points is then null, and the
        // element creation below is skipped.
        groupBuilder.points = CollectionUtil.isEmpty((Collection) pointSet) ? null : (Point32[]) pointSet.toArray(new Point32[pointSet.size()]);
        groupBuilder.prepare();
        if (groupBuilder.points != null) {
            Document3 document = this.owner.getDocument();
            Element3 shape2 = groupBuilder.createElement(true, Application2.getInstance(), ActionDispatcher.lookup(document, ProjectReader.class), true, false);
            shape2.setName(strings[0], false);
            // The element is added to the base state first, and the ITEM_ADDED event is fired
            // afterwards with it as the payload.
            document.getBaseState().addElement(shape2);
            document.getEvents().fire(ChangeType.ITEM_ADDED, document, false, shape2);
        }
        Log.logger.debug(strings[2]);
        updateProgress(Math.min(100, 100));
        ProgressPanel.dismiss(panel);
        return null;
    }

    // decodes the string table
    static {
        // Each chunk of the data string is XORed with key ^ mask, with the mask chosen by
        // character index modulo 7. The character after each chunk gives the next chunk length. A
        // second string with its own length and key follows the first, and the loop stops once it
        // is used up, filling five entries.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 10;
        int key = 10;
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
                        mask = 47;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 71;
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
                chunkLength = 13;
                key = 21;
                pos = -1;
                lastPart = true;
            }
        }
        strings = decoded;
    }
}
