/*
 * Runs as a background task that, for each of three directions, steps a frame along the direction
 * at a fixed spacing, samples points inside a temporary box at each step, builds cross-sections
 * from those points and traces a strand from every section. All sampling and exclusion goes
 * through one Object3D built from the document. The box volume is added just before sampling and
 * removed right after, while each traced shape's bounds are added as an exclusion volume that
 * stays for the rest of the run. Progress is reported as the share of positions handled so far.
 */
package unnamed;

import scene.Anchor;
import unnamed.SectionBuilder.Section;

import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

class ProjectionTask extends BackgroundTask {
    private final Document2 document;
    private final BoundingBox2 progress;
    private final int sectionCountA;
    private final int sectionCountB;
    private final int sectionCountC;
    /**
     * Per-direction arrays indexed by the outer loop counter, which runs 0 to 2, so each needs at
     * least three entries: sections holds the step direction, transforms the base point,
     * startPoints and endPoints the frame axes, sectionSizes the box extents and sectionNames the
     * name prefix.
     */
    private final Vector3[] sections;
    private final int[] sectionItemCounts;
    private final Point32[] transforms;
    private final double spacing;
    private final Vector3[] startPoints;
    private final Vector3[] endPoints;
    private final Vector3[] sectionSizes;
    private final ProjectReader context;
    private final String[] sectionNames;
    private final Path outputPath;
    private final double paramA;
    private final double paramB;
    private final double paramC;
    private final double paramD;
    private final int flags;
    private final BaseState options;
    private static final String[] strings;

    ProjectionTask(ProgressPanel progressPanel, Document2 scene, BoundingBox2 progress, int countA, int countB, int countC, Vector3[] sections, int[] sectionItemCounts, Point32[] transforms, double spacing, Vector3[] startPoints, Vector3[] endPoints, Vector3[] sectionSizes, ProjectReader context, String[] sectionNames, Path outputPath, double paramA, double paramB, double paramC, double paramD, int flags, BaseState options) {
        super(progressPanel);
        this.document = scene;
        this.progress = progress;
        this.sectionCountA = countA;
        this.sectionCountB = countB;
        this.sectionCountC = countC;
        this.sections = sections;
        this.sectionItemCounts = sectionItemCounts;
        this.transforms = transforms;
        this.spacing = spacing;
        this.startPoints = startPoints;
        this.endPoints = endPoints;
        this.sectionSizes = sectionSizes;
        this.context = context;
        this.sectionNames = sectionNames;
        this.outputPath = outputPath;
        this.paramA = paramA;
        this.paramB = paramB;
        this.paramC = paramC;
        this.paramD = paramD;
        this.flags = flags;
        this.options = options;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        ProgressPanel panel = getProgressPanel();
        Guard[] c = Environment2.getGuards();
        ProgressPanel.start(panel, Messages.format(strings[7], new Object[0]), 0.0);
        if (panel != null) {
            panel.setIndeterminate(false);
        }
        updateProgress(0);
        Object3D obj = new Object3D(this.document, null, true, strings[5]);
        this.progress.reset();
        Log.logger.debug(strings[0]);
        boolean groupby = true;
        List<ImageNode> shapes = new ArrayList<>();
        // Starts at -1 so the first increment yields 0; it then counts positions across all three
        // directions, and adding 1 gives the position number used in trace names.
        int projectionIndex = -1;
        // Denominator for the progress percentage: with counts 4, 4 and 2 it is 10, so the sixth
        // position (projectionIndex 5) reports (100 * 5) / 10 = 50.
        int projectionCount = this.sectionCountA + this.sectionCountB + this.sectionCountC;
        int i = 0;
        // when guards are set, the first pass of each loop skips its bound check
        while ((c != null && i == 0) || i < 3) {
            Log.logger.debug(strings[8] + (i + 1));
            Vector3 direction = this.sections[i];
            Log.logger.debug(strings[2] + this.sectionItemCounts[i] + strings[3]);
            int prjcnt = 0;
            while ((c != null && prjcnt == 0) || prjcnt < this.sectionItemCounts[i]) {
                projectionIndex++;
                updateProgress((int) ((100.0f * projectionIndex) / projectionCount));
                Log.logger.debug(strings[6] + (prjcnt + 1));
                AxisFrame frame = new AxisFrame();
                // The origin moves prjcnt * spacing along the direction from the base point, so
                // with spacing 2.5 the fourth step (prjcnt 3) sits 7.5 units out.
                frame.setOrigin((Tuple3d) Geometry2.translate(this.transforms[i], direction, prjcnt * this.spacing));
                frame.setAxes(this.startPoints[i], this.endPoints[i], false, false);
                // The box half-extents are 0.6 of the section size in x and y and 0.5 in z. The
                // section builder later gets twice these, so a size x of 10 gives a box width of 6
                // and a section width of 12.
                double width = 0.6d * this.sectionSizes[i].x;
                double depth = 0.6d * this.sectionSizes[i].y;
                double length = 0.5d * this.sectionSizes[i].z;
                BoundingBox3 box = BoundingBox3.create(frame, this.context, width, depth, length);
                // The box is added in ISOLATE mode only for the collect call below. It is removed
                // right after, so the next position does not sample through a stale box.
                obj.addVolume(box, this.context, Anchor.ISOLATE);
                List points = Archiver.collect(obj, this.context, 2, null, 0, (point) -> {
                    return new SampleWrapper(point);
                }, null);
                obj.removeElement(box);
                // A position that yields no points builds no sections and traces nothing.
                if (!CollectionUtil.isEmpty((Collection) points) || c != null) {
                    // The name is the direction's prefix plus the 1-based step number.
                    String name = this.sectionNames[i] + (prjcnt + 1);
                    SectionBuilder builder = SectionBuilder.build(frame, 2.0d * width, 2.0d * depth, this.context, points, Defaults.primaryMode, 0.0d, this.outputPath, name, true, null, this.paramA, this.paramB, this.paramC, this.paramD, Defaults.secondaryMode);
                    if (builder != null && !CollectionUtil.isEmpty((Collection) builder.getSections())) {
                        int sctno = 0;
                        Iterator<Section> it = builder.getSections().iterator();
                        while ((c != null && sctno == 0) || it.hasNext()) {
                            Section section = it.next();
                            // Incremented before use, so section numbers in trace names start at
                            // 1.
                            sctno++;
                            Point32 node = new Point32(section.getX(), section.getY(), section.getZ());
                            Vector3 direction2 = section.getFrame().getNormal();
                            HashMap map = new HashMap<>();
                            // traceStrand fills the map, which Edge.applyMap consumes straight
                            // away, so each trace starts with an empty map.
                            ImageNode shape = StrandTracer.traceStrand(node, direction2, section.radius, obj, this.flags, this.outputPath, strings[4] + (projectionIndex + 1) + "" + sctno, map, groupby, this.options);
                            Edge.applyMap(map);
                            if (shape != null) {
                                if (!groupby) {
                                    shape.addTo(this.options, "", true, true, false, true);
                                }
                                // The traced shape's bounds, padded to 1.2 times its thickness,
                                // are added as an EXCLUDE volume and never removed. Later
                                // positions therefore do not sample points already covered by a
                                // traced strand.
                                obj.addVolume(shape.getBounds(1.2d * shape.getThickness(false)), this.context, Anchor.EXCLUDE);
                                shapes.add(shape);
                            }
                        }
                    }
                }
                prjcnt++;
            }
            i++;
        }
        Log.logger.debug(strings[1]);
        updateProgress(Math.min(100, 100));
        ProgressPanel.dismiss(panel);
        return null;
    }

    // decodes the string table
    static {
        // Each chunk of the data string is XORed with key ^ mask, where the mask cycles through
        // seven values by character index modulo 7. The character after a chunk gives the next
        // chunk's length. When the first string is used up, a second string is read with a new
        // length and key, and the loop ends after that string, filling the nine entries in order.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 53;
        int key = 101;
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
                        mask = 119;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 39;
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
                chunkLength = 19;
                key = 17;
                pos = -1;
                lastPart = true;
            }
        }
        strings = decoded;
    }
}
