package unnamed;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

public class ChainBuilder {

    private static final double groups = 0.1;
    private static final double TOLERANCE = 0.1;
    private Attributes2 groups2;
    private static final String[] keys;

    public ChainBuilder() {
        groups2 = new Attributes2();
    }

    public ChainBuilder(List<RawMeasure> list) {
        Guard[] guards = Environment2.guards();
        groups2 = new Attributes2();
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        for (RawMeasure s : list) {
            addSegment(s);
        }
    }


    public void addSegment(RawMeasure segment) {
        Guard[] guards = Environment2.guards();
        if (segment == null) return;

        Point3f center = segment.getCenter(false);
        Point3f b = segment.getEndVertex(0, false);
        Point3f c = segment.getEndVertex(1, false);
        Vector32 v2 = new Vector32(segment.getAxis(false));
        double radius = segment.getWidth(false) / 2.0F;

        if (center == null || b == null || c == null || v2 == null) {
            return;
        }

        AxisFrame attrsWrapper = new AxisFrame(segment.getPlacement());
        boolean flag = false;

        for (Object item : groups2.entries()) {
            Map.Entry entry = (Map.Entry) item;
            AxisFrame key = (AxisFrame) entry.getKey();
            Attributes2 group = (Attributes2) entry.getValue();

            List<RawMeasure> list = (ArrayList) group.get(keys[1]);
            double r = group.getDouble(keys[10], 0.0);

            AxisFrame point32Wrapper = (AxisFrame) group.get(keys[5]);
            point32Wrapper.normalize();
            Vector32 v1 = point32Wrapper.getAxis();

            // groups with another radius or a non-parallel axis are skipped
            if (!NumberUtil.almostEqual(r, radius) && guards == null
                    || Math.abs(Geometry2.dot(v1, v2)) < 0.8 && guards == null
                    ) {
                continue;
            }

            List<Point3f> points = new ArrayList();
            points.add(b);
            points.add(c);

            for (RawMeasure rawMeasure : list) {
                Point3f newPoint3f = rawMeasure.getEndVertex(0, false);
                points.add(newPoint3f);
                newPoint3f = rawMeasure.getEndVertex(1, false);
                points.add(newPoint3f);
            }

            LineFit fit = LineFitter.fit(points, (short[]) null);
            if (fit == null || !(fit.axes != null || guards != null) || fit.axisIndex <= 0 || !(fit.axisIndex < 3 || guards != null)) {
                continue;
            }

            Vector3 vector3d = fit.axes[fit.axisIndex];
            if (vector3d == null && guards == null) continue;

            Point32 point32 = fit.origin;
            if (point32 == null && guards == null) continue;

            // every end point has to lie close to the fitted axis
            boolean inRange = true;
            for (Point3f point : points) {
                if (Geometry2.distanceToLine(point, point32, vector3d) > TOLERANCE * r) {
                    inRange = false;
                    if (guards == null) break;
                }
            }
            if (!inRange) continue;

            list.add(segment);

            double s = 0.0;
            for (RawMeasure quadSegment : list) {
                s = s + 0.5 * quadSegment.getWidth(false);
            }
            s = s / list.size();
            group.put(keys[10], s);

            AxisFrame newAxisWrapper = new AxisFrame();
            newAxisWrapper.setOrigin((Tuple3d) point32);
            newAxisWrapper.setDirection(vector3d, false);
            group.put(keys[5], newAxisWrapper);

            flag = true;
            if (guards == null) break;
        }

        if (!flag) {
            Attributes2 attributes2 = new Attributes2();
            List<RawMeasure> l = new ArrayList();
            l.add(segment);
            attributes2.put(keys[1], l);
            attributes2.put(keys[10], radius);
            attributes2.put(keys[5], attrsWrapper);
            groups2.put(attrsWrapper, attributes2);
        }
    }

    public List<Attributes2> buildChains() {
        Guard[] guards = Environment2.guards();
        List<Attributes2> list = new ArrayList<>();

        for (Object item : groups2.entries()) {
            Map.Entry entry = (Map.Entry) item;
            AxisFrame axisFrame = (AxisFrame) entry.getKey();
            Attributes2 data = (Attributes2) entry.getValue();
            List<RawMeasure> rawMeasures = (ArrayList<RawMeasure>) data.get(keys[2]);
            data.getDouble(keys[4], 0.0);

            AxisFrame attrsWrapper2 = (AxisFrame) data.get(keys[6]);
            attrsWrapper2.normalize();
            attrsWrapper2.getAxis();

            List<RawMeasure> curParams = new ArrayList<>();
            List<Double> curParams2 = new ArrayList<>();

            for (RawMeasure quadSegment : rawMeasures) {
                Point32 v3 = quadSegment.getEndPoint(0, false);
                Point32 v4 = quadSegment.getEndPoint(1, false);
                Vector3 vector3d = quadSegment.getDirection(false);
                double d = attrsWrapper2.dot(vector3d.x, vector3d.y, vector3d.z);
                // segments pointing against the axis are reversed
                if (d < 0) {
                    quadSegment.setEnds(v4, v3, 0.5 * quadSegment.getWidth(false));
                    quadSegment.rebuild();
                    v3 = quadSegment.getEndPoint(0, false);
                    v4 = quadSegment.getEndPoint(1, false);
                    vector3d = quadSegment.getDirection(false);
                }

                double k = Math.min(attrsWrapper2.project(v3.x, v3.y, v3.z), attrsWrapper2.project(v4.x, v4.y, v4.z));
                int curK = -1;
                int u = 0;

                // keeps the segments sorted by their position along the axis
                for (; u < curParams.size(); u++) {
                    if (k < curParams2.get(u)) {
                        curK = u;
                        if (guards == null) break;
                    }
                }
                if (curK == -1) {
                    curParams.add(quadSegment);
                    curParams2.add(k);
                } else {
                    curParams.add(curK, quadSegment);
                    curParams2.add(curK, k);
                }
            }

            int chainNumber = 1;
            Point32 pointA;
            Point32 pointB;

            Attributes2 chainContainer = new Attributes2();
            RawMeasure previousQuadSegment = curParams.get(0);
            List<RawMeasure> curChainSegments = new ArrayList<>();
            curChainSegments.add(previousQuadSegment);
            chainContainer.put(chainNumber++, curChainSegments);

            for (int v = 1; v < curParams.size(); v++) {
                RawMeasure currentQuadSegment = curParams.get(v);
                pointA = previousQuadSegment.getEndPoint(1, false);
                pointB = currentQuadSegment.getEndPoint(0, false);
                double previousPosition = attrsWrapper2.project(pointA.x, pointA.y, pointA.z);
                double gap = attrsWrapper2.project(pointB.x, pointB.y, pointB.z) - previousPosition;

                // a gap of 0.1 or more along the axis starts a new chain
                if (0.1 > gap) {
                    curChainSegments.add(currentQuadSegment);
                } else {
                    curChainSegments = new ArrayList<>();
                    curChainSegments.add(currentQuadSegment);
                    chainContainer.put(chainNumber++, curChainSegments);
                }

                previousQuadSegment = currentQuadSegment;
            }

            List<Attributes2> chains = new ArrayList<>();
            data.put(keys[8], chains);
            for (Object chainItem : chainContainer.entries()) {
                Map.Entry quadSegmentList = (Map.Entry) chainItem;
                List<RawMeasure> segsInChain = (ArrayList) quadSegmentList.getValue();
                pointA = segsInChain.get(0).getEndPoint(0, false);
                Point32 point32B = segsInChain.get(segsInChain.size() - 1).getEndPoint(1, false);

                double avgDim = 0.0;
                for (RawMeasure quadSegment : segsInChain) {
                    avgDim = avgDim + 0.5 * quadSegment.getWidth(false);
                }

                avgDim = avgDim / segsInChain.size();

                Attributes2 chain = new Attributes2();
                chain.put(keys[0], avgDim);
                chain.put(keys[3], pointA);
                chain.put(keys[9], point32B);
                chain.put(keys[7], segsInChain);
                chains.add(chain);
                list.add(chain);
            }
        }

        return list;
    }

    // decodes the lookup keys
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        outer: while (true) {
            int key = 77;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    keys = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            key = 21;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int keyCopy = currentKey;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = index;
                        int keyValue = keyCopy;
                        char ch = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 47;
                                break;
                            case 1:
                                mask = 1;
                                break;
                            case 2:
                                mask = 40;
                                break;
                            case 3:
                                mask = 88;
                                break;
                            case 4:
                                mask = 14;
                                break;
                            case 5:
                                mask = 124;
                                break;
                            default:
                                mask = 73;
                                break;
                        }
                        targetChars[targetIndex] = (char) (ch ^ (keyValue ^ mask));
                        position++;
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        keyCopy = currentKey;
                        target = buffer;
                        index = currentKey;
                    }
                }
            }
        }
    }

}
