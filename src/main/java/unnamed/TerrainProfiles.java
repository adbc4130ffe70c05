package unnamed;

import scene.Anchor;

import annotations.NonNull;

import geometry.Curve;
import geometry.Point32;

import scene.SegmentLink;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class TerrainProfiles {

    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_LEFT = 1;
    public static final byte TYPE_RIGHT = 2;


    public static Section createLevelSection(Element3 host, double level) {
        if (host == null) return null;
        BoundingBox2 bounds2d = host.getBounds();
        if (!BoundingBox2.isValid(bounds2d)) return null;

        bounds2d.setLevel(level);
        BoundingBox3 bounds3d = BoundingBox3.fromBounds(bounds2d, host.getProject());
        if (bounds3d == null) return null;

        Section section = new Section(Application2.getInstance(), bounds3d);
        section.update();
        section.activate();

        return section;
    }


    public static boolean annotateProfile(@NonNull ProjectReader project) {
        AppContext appContext = project.getSceneContext();
        if (appContext == null) return false;

        AbstractStore store = project.getStore(project.getCurrentKey());
        if (!(store instanceof FileDocument)) return false;
        FileDocument fileStore = (FileDocument) store;

        Document2 document = fileStore.getContent();
        if (document == null) return false;

        BoundingBox2 bounds2d = document.getBounds(true);
        if (!BoundingBox2.isValid(bounds2d)) return false;

        double peakDetection1m = 0.1;
        double sliceThickness = peakDetection1m;
        double maxBarHeightPercent = 0.2;
        Histogram histogram = buildHistogram(document, peakDetection1m);
        if (histogram == null) return false;
        int maxBinsPerBar = (int) Math.ceil(2.0 * peakDetection1m / peakDetection1m);
        int[] bins = histogram.filterPeaks(maxBinsPerBar, true, maxBarHeightPercent).getBins();

        for (int i = 0; i < bins.length; i++) {
            if (bins[i] > 0) {
                double y = histogram.getMin() + i * peakDetection1m;
                AppLog.logger.debug(y);
            }
        }

        List<Integer> ys = new ArrayList<>();
        List<String> id3ds = new ArrayList<>();
        CancelFlag done = new CancelFlag(false);

        // Collects the key plan levels in millimetres, sorted ascending; a repeated level cancels
        Predicate<NodeCommands> visitor = item -> {
            if (done.isSet()) return false;

            if (item.getKind() == FeatureKind.KEYPLAN) {
                int mm = (int) (1000 * item.getElevation());
                if (ys.contains(mm)) {
                    done.set(true);
                    return false;
                }

                int idx = -1;
                for (int j = 0; j < ys.size(); j++) {
                    if (mm < ys.get(j)) {
                        idx = j;
                        break;
                    }
                }
                if (idx != -1) {
                    ys.add(idx, mm);
                    id3ds.add(idx, String.valueOf(item.getId()));
                } else {
                    ys.add(mm);
                    id3ds.add(String.valueOf(item.getId()));
                }
            }
            return true;
        };
        appContext.getNodes().visit(visitor);

        if (done.isSet()) return false;

        Point32 min = bounds2d.getMin();
        Point32 max = bounds2d.getMax();
        double x0 = min.x;
        double z0 = min.z;
        double x1 = max.x;
        double z1 = max.z;
        double y1 = max.y;

        // Find or create the parent document
        Document3 topDoc = null;
        int numSections = ys.size();
        DocumentIndex ctx = project.getDocuments();
        topDoc = ctx.find(labels[14], false);
        if (topDoc == null) topDoc = Document3.create(Application2.getInstance(),
            labels[14], project.getDatabase().getDefaultState().getRootFolder(), true, true, new Date());

        for (int i = 0; i < numSections; i++) {
            String peakId = id3ds.get(i);
            Document3 peakDoc3 = Document3.create(Application2.getInstance(), peakId, topDoc, true, true, new Date());
            double ym = ys.get(i) / 1000.0;

            double yn;
            if (i + 1 < numSections) yn = ys.get(i + 1) / 1000.0;
            else yn = Double.POSITIVE_INFINITY;
            double yfrom = ym + sliceThickness;
            double yto = (yn != Double.POSITIVE_INFINITY) ? (yn - maxBarHeightPercent) : y1;
            BoundingBox3 bounds3d;

            bounds3d = new BoundingBox3(null, project);
            {
                BoundingBox2 slice2d = new BoundingBox2();
                slice2d.include(new Point32(x0, ym - 0.5 * sliceThickness, z0));
                slice2d.include(new Point32(x1, ym + 0.5 * sliceThickness, z1));
                bounds3d.setBounds(slice2d);
            }
            bounds3d.update();
            List<SegmentLink> quadrics = new ArrayList<>();
            quadrics.add(new SegmentLink(bounds3d));
            List<Candidate> outCandidates = new ArrayList<>();
            int neighbors = Integer.MAX_VALUE;
            fileStore.query(quadrics, null, outCandidates, neighbors, false, 0, null, 0,
                SampleWrapper::new, null, 0, 3);
            if (!CollectionUtil.isEmpty(outCandidates)) {
                ExtentBuilder extentBuilder = new ExtentBuilder();
                for (Candidate candidate : outCandidates)
                    extentBuilder.addCoordinates(candidate.getX(), candidate.getZ());
                if (ExtentBuilder.hasExtent(extentBuilder)) {
                    bounds3d = new BoundingBox3(null, project);
                    {
                        BoundingBox2 slice2d = new BoundingBox2();
                        slice2d.include(new Point32(extentBuilder.getMin().x, ym - 0.5 * sliceThickness, extentBuilder.getMin().y));
                        slice2d.include(new Point32(extentBuilder.getMax().x, ym + 0.5 * sliceThickness, extentBuilder.getMax().y));
                        bounds3d.setBounds(slice2d);
                    }
                    bounds3d.update();
                    bounds3d.setLabel(labels[6], false);
                    ConfigurableNode boundsRect = ConfigurableNode.createCopy(bounds3d, false, Anchor.NONE);
                    if (boundsRect != null)
                        boundsRect.addTo(peakDoc3.getContainer(), null, false, false,
                            false, true);
                }
            }

            bounds3d = new BoundingBox3(null, project);
            {
                BoundingBox2 slice2d = new BoundingBox2();
                slice2d.include(new Point32(x0, yfrom + 0.5 * sliceThickness, z0));
                slice2d.include(new Point32(x1, yto - 0.5 * sliceThickness, z1));
                bounds3d.setBounds(slice2d);
            }
            bounds3d.update();
            quadrics = new ArrayList<>();
            quadrics.add(new SegmentLink(bounds3d));
            outCandidates = new ArrayList<>();
            fileStore.query(quadrics, null, outCandidates, neighbors, false, 0, null, 0,
                SampleWrapper::new, null, 0, 3);
            if (!CollectionUtil.isEmpty(outCandidates)) {
                ExtentBuilder extentBuilder = new ExtentBuilder();
                for (Candidate candidate : outCandidates)
                    extentBuilder.addCoordinates(candidate.getX(), candidate.getZ());
                if (ExtentBuilder.hasExtent(extentBuilder)) {
                    bounds3d = new BoundingBox3(null, project);
                    {
                        BoundingBox2 slice2d = new BoundingBox2();
                        slice2d.include(new Point32(extentBuilder.getMin().x, yfrom + 0.5 * sliceThickness, extentBuilder.getMin().y));
                        slice2d.include(new Point32(extentBuilder.getMax().x, yto - 0.5 * sliceThickness, extentBuilder.getMax().y));
                        bounds3d.setBounds(slice2d);
                    }
                    bounds3d.update();
                    bounds3d.setLabel(labels[5], false);
                    ConfigurableNode boundsRect = ConfigurableNode.createCopy(bounds3d, false, Anchor.NONE);
                    if (boundsRect != null)
                        boundsRect.addTo(peakDoc3.getContainer(), null, false, false,
                            false, true);
                }
            }

            if (yn != Double.POSITIVE_INFINITY) {
                bounds3d = new BoundingBox3(null, project);
                {
                    BoundingBox2 slice2d = new BoundingBox2();
                    slice2d.include(new Point32(x0, yto - 0.5 * sliceThickness, z0));
                    slice2d.include(new Point32(x1, yto + 0.5 * sliceThickness, z1));
                    bounds3d.setBounds(slice2d);
                }
                bounds3d.update();
                quadrics = new ArrayList<>();
                quadrics.add(new SegmentLink(bounds3d));
                outCandidates = new ArrayList<>();
                fileStore.query(quadrics, null, outCandidates, neighbors, false, 0, null, 0,
                    SampleWrapper::new, null, 0, 3);
                if (!CollectionUtil.isEmpty(outCandidates)) {
                    ExtentBuilder extentBuilder = new ExtentBuilder();
                    for (Candidate candidate : outCandidates)
                        extentBuilder.addCoordinates(candidate.getX(), candidate.getZ());
                    if (ExtentBuilder.hasExtent(extentBuilder)) {
                        bounds3d = new BoundingBox3(null, project);
                        {
                            BoundingBox2 slice2d = new BoundingBox2();
                            slice2d.include(new Point32(extentBuilder.getMin().x, yto - 0.5 * sliceThickness, extentBuilder.getMin().y));
                            slice2d.include(new Point32(extentBuilder.getMax().x, yto + 0.5 * sliceThickness, extentBuilder.getMax().y));
                            bounds3d.setBounds(slice2d);
                        }
                        bounds3d.update();
                        bounds3d.setLabel(labels[9], false);
                        ConfigurableNode boundsRect = ConfigurableNode.createCopy(bounds3d, false, Anchor.NONE);
                        if (boundsRect != null)
                            boundsRect.addTo(peakDoc3.getContainer(), null, false, false,
                                false, true);
                    }
                }
            }
        }

        return true;
    }

    public static Map<ProjectReader, List<Element3>> collectProfiles(double peakDetection1m) {
        List<AbstractStore> stores = ActionDispatcher.getStores();
        if (CollectionUtil.isEmpty(stores)) return null;

        Map<ProjectReader, List<Element3>> cards = new HashMap<>();

        for (AbstractStore store : stores) {
            Document2 document = store.getLegacyView();
            if (document == null) continue;

            List<Element3> markers = buildProfiles(document, peakDetection1m);
            if (CollectionUtil.isEmpty(markers)) continue;

            cards.put(document.getProject(), markers);
        }

        return cards;
    }

    private static List<Element3> buildProfiles(@NonNull Document2 document, double peakDetection1m) {
        List<Element3> profiles = new ArrayList<>();

        List<BoundingBox3> markers = buildMarkers(document, peakDetection1m);
        if (CollectionUtil.isEmpty(markers)) return profiles;
        for (BoundingBox3 bounds3d : markers) {
            applyLabel(bounds3d);
            profiles.add(bounds3d);
        }

        List<BoundingBox3> sections = connectSections(markers);
        if (CollectionUtil.isEmpty(sections)) return profiles;
        for (BoundingBox3 bounds3d : sections) {
            applyLabel(bounds3d);
            profiles.add(bounds3d);
        }

        return profiles;
    }


    private static Histogram buildHistogram(@NonNull Document2 document, double peakDetection1m) {
        BoundingBox2 bounds2d = document.getBounds(true);
        Edge edge = document.getEdge();
        if (edge == null) return null;

        double maxBarHeightPercent = 0.2;
        int targetLod = document.getLevelFor(maxBarHeightPercent * peakDetection1m);

        double y0 = bounds2d.getMin().y;
        int numBins = 1 + (int) ((bounds2d.getMax().y - y0) / peakDetection1m);
        double y1 = y0 + peakDetection1m * numBins;

        int[] maxHeightInfo = {Integer.MIN_VALUE, 0};
        int[] bins = new int[numBins];

        edge.traverse(node -> {
            int lod = node.getLevel();
            if (lod == targetLod) {
                List<Candidate> samples = ((Edge) node).collect(
                    (Function<Candidate, Candidate>) SampleWrapper::new);
                if (CollectionUtil.isEmpty(samples)) return true;

                for (Candidate candidate : samples) {
                    int idx = (int) ((candidate.getY() - y0) / peakDetection1m);
                    if ((idx < 0) || (idx >= bins.length)) continue;

                    bins[idx]++;

                    if (bins[idx] > maxHeightInfo[0]) maxHeightInfo[0] = bins[idx];
                    maxHeightInfo[1]++;
                }
            }
            return (lod <= targetLod);
        });

        return new Histogram(bins, y0, y1, peakDetection1m, maxHeightInfo[1], maxHeightInfo[0]);
    }

    public static List<BoundingBox3> buildMarkers(@NonNull Document2 document, double peakDetection1m) {
        Edge edge = document.getEdge();
        if (edge == null) return null;

        ProjectReader project = document.getProject();
        AppContext appContext = project.getViewContext();

        Histogram histogram = buildHistogram(document, peakDetection1m);
        if (histogram == null) return null;

        double maxBarHeightPercent = 0.2;
        int maxBinsPerBar = (int) Math.ceil((2 * peakDetection1m) / peakDetection1m);

        Histogram smoothed = histogram.filterPeaks(maxBinsPerBar, true, maxBarHeightPercent);
        List<BoundingBox3> o = new ArrayList<>();

        int[] bins = smoothed.getBins();
        for (int i = 0; i < bins.length; i++) {
            if (bins[i] > 0) {
                double y = histogram.getMin() + i * peakDetection1m;

                Pair<BoundingBox2, Byte> res = classifyPoints(document, appContext, y, peakDetection1m);
                BoundingBox2 bounds2d = res.getKey();
                byte type = res.getValue();

                if (BoundingBox2.isValid(bounds2d)) {
                    bounds2d.expand(0.1, 0, 0.1);

                    String markerId = labelFor(type);
                    markerId += " " + CollectionUtil.format(y, 1, LengthUnit.METRE);
                    AppLog.logger.debug(labels[1] + markerId + labels[12] + y);

                    AxisFrame markerCenter = new AxisFrame();
                    markerCenter.setOrigin((Tuple3d) bounds2d.getCenter());
                    markerCenter.setOrientation((Curve) Geometry2.getIdentity(), false);
                    double dy = 0.5 * bounds2d.getHeight();
                    double dx = 0.5 * bounds2d.getWidth();
                    double dz = 0.5 * bounds2d.getDepth();
                    BoundingBox3 bounds3d = BoundingBox3.createBox(markerCenter,
                        project, -dx, -dz, -dy,
                        dx, dz, dy,
                        markerId,
                        (float) 0.5 * 1.0f,
                        false, false, false, false, false);

                    o.add(bounds3d);
                }
            }
        }

        return o;
    }


    private static Pair<BoundingBox2, Byte> classifyPoints(@NonNull Document2 document, AppContext appContext, double y, double peakDetection1m) {
        Edge edge = document.getEdge();
        if (edge == null) return new Pair<>(null, TYPE_NONE);

        int deltaTypeCur = 0;
        int leftRightType = 0; // 0 - undefined, 1 - left, 2 - right

        BoundingBox2 bounds2d = new BoundingBox2();

        Camera camera;
        Point32 position;

        List<Candidate> samples = edge.collect((Function<Candidate, Candidate>) SampleWrapper::new);
        if (!CollectionUtil.isEmpty(samples)) {
            for (Candidate candidate : samples) {
                if (Math.abs(candidate.getY() - y) < 0.5 * peakDetection1m) {
                    bounds2d.includeSample(candidate);
                    camera = (appContext != null) ? appContext.getCamera(candidate.getCameraId()) : null;
                    if (camera != null) {
                        position = camera.getPosition();
                        if (position.y > candidate.getY()) deltaTypeCur++;
                        if (position.y < candidate.getY()) deltaTypeCur--;
                    }
                }
            }
        }
        if (!BoundingBox2.isValid(bounds2d)) return new Pair<>(null, TYPE_NONE);

        bounds2d.expand(0.1, 0, 0.1);
        leftRightType = (deltaTypeCur > 0) ? TYPE_LEFT : TYPE_RIGHT;

        return new Pair<>(bounds2d, (byte) leftRightType);
    }


    public static String labelFor(byte type) {
        return (type == TYPE_LEFT) ? labels[2] :
            ((type == TYPE_RIGHT) ? labels[18] : labels[15]);
    }

    public static byte typeOf(String label) {
        if (label == null) return TYPE_NONE;
        if (label.startsWith(labels[4])) return TYPE_LEFT;
        if (label.startsWith(labels[17])) return TYPE_RIGHT;
        return TYPE_NONE;
    }


    private static List<BoundingBox3> connectSections(@NonNull List<BoundingBox3> markers) {
        if (CollectionUtil.isEmpty(markers)) return null;

        ProjectReader project = markers.get(0).getProject();

        for (BoundingBox3 box : markers)
            if (box.getProject() != project) return null;

        double sectionThicknessMax = 1.0;

        int numMarkers = markers.size() - 1;
        if (numMarkers == 0) return null;

        List<BoundingBox3> sections = new ArrayList<>();

        for (int i = 0; i < numMarkers; i++) {
            BoundingBox3 cur = markers.get(i);
            BoundingBox3 nxt = markers.get(i + 1);
            BoundingBox2 curBB = cur.getBounds();
            BoundingBox2 nxtBB = nxt.getBounds();
            Point32 cMin = curBB.getMin();
            Point32 cMax = curBB.getMax();
            Point32 nMin = nxtBB.getMin();
            Point32 nMax = nxtBB.getMax();

            if ((nxtBB.getCenter().y - curBB.getCenter().y < sectionThicknessMax)) continue;

            BoundingBox2 section = new BoundingBox2();
            section.includePoint(cMin.x, cMax.y, cMin.z);
            section.includePoint(cMax.x, cMax.y, cMax.z);
            section.includePoint(nMin.x, nMin.y, nMin.z);
            section.includePoint(nMax.x, nMin.y, nMax.z);
            String n = labels[13] + CollectionUtil.format(cMax.y, 1, LengthUnit.METRE) +
                labels[16] + CollectionUtil.format(nMin.y, 1, LengthUnit.METRE);
            AppLog.logger.debug(labels[0] + n);

            AxisFrame sectionCenter = new AxisFrame();
            sectionCenter.setOrigin((Tuple3d) section.getCenter());
            sectionCenter.setOrientation((Curve) Geometry2.getIdentity(), false);
            double dy = 0.5 * section.getHeight();
            double dx = 0.5 * section.getWidth();
            double dz = 0.5 * section.getDepth();
            BoundingBox3 bounds3d = BoundingBox3.createBox(sectionCenter,
                project, -dx, -dz, -dy,
                dx, dz, dy,
                n,
                (float) 0.5 * 1.0f,
                false, false, false, false, false);

            sections.add(bounds3d);
        }

        return sections;
    }


    private static Element3 applyLabel(@NonNull Element3 element) {
        Database db = element.getDatabase();
        element.addTo(db.obtainGroup(labels[11], 0,
            db.getDefaultState().getOwner(), null), null, false,
            false, false, true);
        Object3D.register(element);
        return element;
    }

    public static Section duplicateSection(@NonNull Element3 element) {
        Database db = element.getDatabase();
        BaseState state = db.getActiveState(true);

        if (state == null || state.isReadOnly())
            state = db.getDefaultState();
        if (state == null) return null;

        Element3 clone = Database.copy(element, element.getId() +
            labels[7]);
        clone.setVisibility(false, false);

        Section section = createNamedSection(clone,
            element.getName() + labels[8], state);
        element.setVisibility(false, true);
        SelectionManager.getInstance().select(section);

        return section;
    }

    public static Section createNamedSection(@NonNull Element3 element,
                                             String name,
                                             @NonNull BaseState state) {
        Section section = new Section(Application2.getInstance(), element);
        section.setName(name, false);
        section.update();
        section.activate();
        section.addTo(state, null, true,
            false, false, true);

        AppLog.logger.debug(labels[10] + element.getBounds());
        AppLog.logger.debug(labels[3] + section.getBounds());

        return section;
    }


    // region static values


    private static int[] flags;

    private static final String[] labels;

    // Decodes the label table once, when the class is loaded
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0019';
        setFlags(null);
        int position = -1;
        decoding:
        while (true) {
            int key = 82;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 80;
                            break;
                        case 1:
                            salt = 99;
                            break;
                        case 2:
                            salt = 23;
                            break;
                        case 3:
                            salt = 26;
                            break;
                        case 4:
                            salt = 8;
                            break;
                        case 5:
                            salt = 73;
                            break;
                        default:
                            salt = 18;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ salt));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                position += chunkLength;
                if (mode == 0) {
                    if (position < encodedLength) {
                        chunkLength = encoded.charAt(position);
                    } else {
                        labels = decoded;
                        break decoding;
                    }
                } else {
                    if (position < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue decoding;
                    }
                    encoded = "";
                    encodedLength = encoded.length();
                    chunkLength = '\u0007';
                    position = -1;
                }
                key = 48;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }

    public static void setFlags(int[] f) {
        flags = f;
    }

    public static int[] getFlags() {
        return flags;
    }

    // endregion static values


}
