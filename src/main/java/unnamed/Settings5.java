/*
 * Keeps the program's settings in static fields, fills them from an Attributes2 configuration, and
 * answers lookups against them. The static initializer sets every default first. Each later call
 * to load overrides only the fields whose keys the configuration contains, and it rebuilds the
 * name maps, the threshold lists and the frustum. The getters read those fields: per-name lookups
 * fall back to a global default, format methods turn values into rounded text, and section methods
 * send a query to one of three sub-configurations. A separate, lazily rebuilt index pairs elements
 * from the shared column list by an attribute key, and markDirty tells it to rebuild.
 */
package unnamed;

import geometry.Color3;
import geometry.Point2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state, because every member is static. Callers read and assign the public fields
 * directly, and load overwrites many of them in place, so every reader sees the values of the
 * latest load.
 */
public class Settings5 {
    public static final double STEP_A = 0.03D;
    public static final double STEP_B = 0.01D;
    public static final double STEP_C = 0.05D;
    public static final double STEP_D = 0.05D;
    public static final double UNIT = 1.0D;
    /**
     * Start with the same values as STEP_A, STEP_B and STEP_C, but unlike those constants they are
     * mutable, and load replaces each one whose key is present.
     */
    public static double offsetX = 0.03D;
    public static double offsetY = 0.01D;
    public static double offsetZ = 0.05D;
    /**
     * Starts at UNIT's value and changes only when load finds its key.
     */
    public static double zoomLevel = 1.0D;
    public static double angleStep = 0.05D;
    public static final double SCALE_K = 1.0D;
    public static final double HALF = 0.5D;
    public static final double TWENTY = 20.0D;
    public static final boolean ENABLED = true;
    public static final int LIMIT = 3;
    public static final double THOUSAND = 1000.0D;
    /**
     * This is π/180, so multiplying degrees by it gives radians. COS_SMALL in the static block is
     * computed from the same literal, so it is the cosine of one degree.
     */
    public static final double DEG_TO_RAD = 0.017453292519943295D;
    public static final double STEP_R = 0.05D;
    /**
     * Assigned once in the static block as the cosine of one degree, about 0.99985.
     */
    public static final double COS_SMALL;
    /**
     * Stays null until the first load, which builds a new Frustum on every call from multiples of
     * paramBL.
     */
    public static Frustum frustum;
    /**
     * The two lists run in parallel. samplesB holds the thresholds in ascending order, and
     * samplesA holds the value paired with each threshold at the same index. findBucket depends on
     * both the order and the equal lengths, which is why load clears and refills the two lists
     * together.
     */
    public static List<Double> samplesA;
    public static List<Double> samplesB;
    /**
     * Both default to 0.01 in the static block, and load can override them.
     */
    public static double minA;
    public static double minB;
    public static boolean flagA;
    /**
     * Hold the absolute cosine of an angle that the configuration gives in degrees, so each value
     * lies in [0, 1]. For example, 60 degrees and 120 degrees both become 0.5.
     */
    public static double paramAL;
    public static double paramAM;
    public static double paramAN;
    public static double paramAO;
    public static double paramAP;
    public static int paramAQ;
    public static boolean paramAR;
    public static boolean paramAS;
    public static boolean paramAT;
    public static boolean paramAU;
    public static boolean paramAV;
    public static int paramAW;
    public static int paramAX;
    public static int paramAY;
    public static int paramAZ;
    public static double paramA0;
    public static double paramA1;
    public static double paramA2;
    public static double paramA3;
    public static int paramA4;
    public static int paramA5;
    public static int paramA6;
    public static int paramA7;
    /**
     * A null map means no restriction: matchesAllowed then accepts any type and keysForValue
     * returns null. A non-null but empty map, by contrast, denies every key.
     */
    public static Map<String, List<String>> tagMap;
    /**
     * These three maps are keyed by lowercased names. getOffset, getPointRange and getAngle
     * lowercase their argument before the lookup, so names match regardless of case. rangeMap
     * holds angles in radians.
     */
    public static Map<String, Double> doubleMap;
    public static Map<String, Point2> pointMap;
    public static Map<String, Double> rangeMap;
    public static double paramBb;
    public static double paramBc;
    /**
     * The half width that getOffset falls back to when a name is null or not in doubleMap. It
     * defaults to 0.02.
     */
    private static double paramBd;
    /**
     * The range that getPointRange falls back to. load either changes its x and y in place or
     * replaces the object. The same object is handed out rather than a copy, so a caller holding
     * it sees the in-place changes but not a replacement.
     */
    private static Point2 paramBe;
    public static double paramBf;
    public static double paramBg;
    public static double paramBh;
    public static double paramBi;
    public static double paramBj;
    public static double paramBk;
    public static double paramBl;
    public static double paramBm;
    public static double paramBn;
    public static double paramBo;
    public static double paramBp;
    public static double paramBq;
    public static double paramBr;
    public static double paramBs;
    public static double paramBt;
    public static double paramBu;
    public static double paramBv;
    public static double paramBw;
    public static double paramBx;
    public static double paramBy;
    public static double paramBz;
    public static double paramBA;
    public static double paramBB;
    public static double paramBC;
    public static double paramBD;
    public static double paramBE;
    /**
     * Held in radians. It is the fallback of getAngle, and load sets it either from a degree value
     * or from a special entry in the range table.
     */
    public static double paramBF;
    /**
     * Held in radians; formatParamBGDegrees converts it back to degrees for display.
     */
    public static double paramBG;
    public static double paramBH;
    public static double paramBI;
    /**
     * Held in radians; formatParamBJDegrees converts it back to degrees.
     */
    public static double paramBJ;
    public static double paramBK;
    /**
     * The scale of the frustum that load rebuilds: each bound is paramBL times a fixed factor. It
     * defaults to 0.001.
     */
    public static double paramBL;
    public static int paramBM;
    public static String paramBN;
    public static String paramBO;
    public static String paramBP;
    public static String paramBQ;
    public static String paramBR;
    public static String paramBS;
    public static int paramBT;
    public static boolean paramBU;
    public static double paramBV;
    public static boolean paramBW;
    public static double paramBX;
    public static double paramBY;
    public static double paramBZ;
    public static int paramB0;
    public static double paramB1;
    public static double paramB2;
    public static double paramB3;
    public static int paramB4;
    public static int paramB5;
    public static int paramB6;
    public static int paramB7;
    public static double paramB8;
    public static double paramB9;
    public static int paramB_;
    /**
     * Defaults to java.awt.Color(0, 0.5, 0). load replaces it from a Color3 whose three components
     * go to Color's float constructor.
     */
    public static Color colorA;
    public static String[] listA;
    /**
     * configA, configB and configC stay null until load meets the first key that needs one; load
     * then creates it and keeps it across later loads. Each getter returns null while its
     * configuration is still null.
     */
    public static Attributes2 configA;
    public static String[] listB;
    public static Attributes2 configB;
    public static String[] listC;
    public static Attributes2 configC;
    public static boolean flagB;
    public static boolean flagC;
    public static double paramCj;
    /**
     * The Attributes2 most recently passed to load, or an empty one before the first load.
     * getLabel reads it directly.
     */
    public static Attributes2 currentConfig;
    /**
     * Parallel arrays of names and labels that load fills from one list. load also publishes them
     * into Element2's static fields.
     */
    public static String[] listD;
    public static String[] listE;
    public static boolean flagD;
    /**
     * Read once, in the static block, from Feature.DebugMode.isEnabled(), so later changes to that
     * feature are not reflected here.
     */
    public static boolean debugMode;
    public static boolean flagE;
    /** Whether the shapes draw their outlines, frames and helper lines. */
    public static boolean flagJ = true;
    /** Whether the labels of the shapes of the second and third kind turn with them (as {@link #flagE} for the first). */
    public static boolean flagF;
    public static boolean flagG;
    /** The label layout of the shapes of each kind: margins and factors of their size, digits of level, ratio and count. */
    public static double marginC = 1.0D;
    public static double marginD = 1.0D;
    public static double marginE = 1.0D;
    public static double factorC = 1.0D;
    public static double factorD = 1.0D;
    public static double factorE = 1.0D;
    public static double marginF = 1.0D;
    public static double marginG = 1.0D;
    public static double marginH = 1.0D;
    public static double marginI = 1.0D;
    public static double marginJ = 1.0D;
    public static double marginK = 1.0D;
    public static int levelB = 1;
    public static int levelC = 1;
    public static int levelD = 1;
    public static int ratioB = 2;
    public static int ratioC = 2;
    public static int ratioD = 2;
    public static int countB;
    public static int countC;
    public static int countD;
    /** The gain of the distance between two related shapes, and its upper bound. */
    public static double gainA = 1.0D;
    public static double gainB = 1.0D;
    /** How far two sizes may differ and still match. */
    public static double epsilonB = STEP_B;
    /** How far beyond a figure its image is sampled. */
    public static double rotateStep = STEP_R;
    /**
     * The shared list that rebuildIndex and elementsNamed scan, skipping null entries. After
     * columns or their elements change, callers need markDirty so that findSibling sees the
     * change.
     */
    public static List<ColumnController> columns;
    /**
     * Maps each key to a two-slot array of elements that share it. Only rebuildIndex fills it.
     */
    private static Map<String, Element2[]> elementIndex;
    /**
     * Starts true, so the first findSibling call builds the index.
     */
    private static boolean indexDirty;
    /**
     * A table of 352 entries, filled once in the static block before anything else uses it. Every
     * attribute key, tag and default text in this class is an index into it.
     */
    private static final String[] strings;
    /**
     * Equal to 18, the size that getConfigASize, getConfigBSize and getConfigCSize return by
     * default.
     */
    public static final int COUNT_AC = 18;
    /**
     * Each of these keys is assigned from its own index of the string table in the static block.
     */
    public static final String keyU;
    public static final String keyV;
    public static final String keyW;
    public static final String keyX;
    public static final String keyY;
    public static final String keyZ;
    public static final String keyA;
    public static final String keyB;
    public static final String keyC;
    public static final String keyD;
    public static final String keyE;
    public static final String keyF;
    public static final String keyG;
    public static final String keyH;
    public static final String keyI;
    public static final String keyJ;
    public static final String keyK;
    public static final String keyL;
    public static final String keyM;
    public static final String keyN;
    public static final String keyO;
    public static final String keyP;
    public static final String keyQ;
    public static final String keyR;
    public static final String keyS;
    public static final String keyT;
    public static final String keyUpperU;
    public static final String keyUpperV;
    public static final String keyUpperW;
    public static final String keyUpperX;
    public static final String keyUpperY;
    public static final String keyUpperZ;
    public static final String keyAa;
    public static final String keyAb;
    public static final String keyAc;
    public static final String keyAD;
    public static final String keyAE;
    public static final String keyAF;
    public static final String keyAG;
    public static final String keyAH;
    public static final String keyAI;
    public static final String keyAJ;
    public static final String keyAK;
    public static final String keyAi;
    public static final String keyAj;
    public static final String keyAk;
    public static final String keyAl;
    public static final String keyAm;
    public static final String keyAn;
    public static final String keyAo;
    public static final String keyAp;
    public static final String keyAq;
    public static final String keyAr;
    public static final String keyAs;
    public static final String keyAt;
    public static final String keyAu;
    public static final String keyAv;
    public static final String keyAw;
    public static final String keyAx;
    public static final String keyAy;
    public static final String keyAz;
    public static final String keyAA;
    public static final String keyAB;
    public static final String keyCm;
    public static final String keyCn;
    public static final String keyCo;
    public static final String keyCp;

    /**
     * There is nothing to set up here; every member is static.
     */
    public Settings5() {
    }

    /**
     * Walks the thresholds in ascending order and returns the sample at the first threshold that
     * is not below value; the comparison is inclusive. With thresholds [1, 5] and samples [0.1,
     * 0.3], a value of 0.5 returns 0.1, 1 returns 0.1, 3 returns 0.3 and 7 returns 0.3.
     */
    public static double findBucket(double value) {
        Iterator<Double> iterator = samplesB.iterator();

        double threshold;
        for (int index = 0; iterator.hasNext(); ++index) {
            threshold = iterator.next();
            if (value <= threshold) {
                return samplesA.get(index);
            }
        }

        // This fallback runs when value exceeds every threshold, and also for NaN, because every
        // comparison with NaN is false. It reuses the last sample. It requires at least one loaded
        // sample, since an empty list makes the index -1.
        threshold = samplesA.get(samplesA.size() - 1);
        return threshold;
    }

    /**
     * Builds the range [-b, b] around the bucket's sample b. A sample of 0.3 gives (-0.3, 0.3),
     * which formatBucketRange shows through formatRange's symmetric form.
     */
    public static Point2 computeRange(double value) {
        double bucket = findBucket(value);
        return new Point2(-bucket, bucket);
    }

    /**
     * Removes every occurrence of two tags from the table, first strings[201] and then
     * strings[187]. shiftStep compares the result with the input to detect whether a key carried
     * either tag.
     */
    public static String cleanKey(String key) {
        String cleaned = key.replace(strings[201], "");
        cleaned = cleaned.replace(strings[187], "");
        return cleaned;
    }

    /** Whether the angle under {@code key} is taken without its sense (folded into [0, PI]): where it carries a tag that {@link #cleanKey} strips. */
    public static boolean shiftStep(String key) {
        return !cleanKey(key).equals(key);
    }

    /**
     * hasTagB through hasTagI each test, by plain case-sensitive substring search, whether the
     * text contains one tag from the string table.
     */
    public static boolean hasTagB(String text) {
        return text.contains(strings[263]);
    }

    public static boolean hasTagC(String text) {
        return text.contains(strings[293]);
    }

    public static boolean hasTagD(String text) {
        return text.contains(strings[179]);
    }

    public static boolean hasTagE(String text) {
        return text.contains(strings[209]);
    }

    public static boolean hasTagF(String text) {
        return text.contains(strings[288]);
    }

    public static boolean hasTagG(String text) {
        return text.contains(strings[268]);
    }

    public static boolean hasTagH(String text) {
        return text.contains(strings[218]);
    }

    public static boolean hasTagI(String text) {
        return text.contains(strings[132]);
    }

    /**
     * A null tagMap allows every type. Otherwise the key must map to a non-empty list that
     * contains type, compared ignoring case.
     */
    private static boolean matchesAllowed(String key, String type) {
        if (tagMap == null) {
            return true;
        } else {
            List<String> allowed = tagMap.get(key);
            // A key that is missing or maps to an empty list is denied. This differs from a null
            // map, which allows everything.
            if (CollectionUtil.isEmpty(allowed)) {
                return false;
            } else {
                Iterator<String> iterator = allowed.iterator();

                String candidate;
                // The loop returns false once the list is exhausted and true at the first entry
                // equal to type, ignoring case.
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    candidate = iterator.next();
                } while (!candidate.equalsIgnoreCase(type));

                return true;
            }
        }
    }

    /**
     * A null element is never allowed, even when tagMap is null.
     */
    public static boolean allowsElement(String key, Element2 element) {
        return element == null ? false : matchesAllowed(key, element.getType());
    }

    /**
     * The reverse of matchesAllowed: it collects every key whose list contains value. Unlike
     * matchesAllowed, the comparison is case-sensitive. It returns null when there is no tagMap
     * and an empty list when nothing matches. The order follows HashMap iteration, which is
     * unspecified.
     */
    public static List<String> keysForValue(String value) {
        if (tagMap == null) {
            return null;
        } else {
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : tagMap.entrySet()) {
                List<String> values = entry.getValue();
                if (CollectionUtil.isEmpty(values) || !values.contains(value)) {
                    continue;
                }

                keys.add(entry.getKey());
            }
            return keys;
        }
    }

    /**
     * Only sets the flag. The next findSibling call does the rebuild, so repeated changes cost a
     * single rebuild.
     */
    public static void markDirty() {
        indexDirty = true;
    }

    /**
     * Does nothing while the index is clean. Otherwise it clears the index and scans every element
     * of every non-null column in list order. Each element is keyed by one attribute, or, if that
     * is missing, by a second attribute.
     */
    public static void rebuildIndex() {
        if (indexDirty) {
            // Clearing first drops keys and elements that are no longer present in the columns.
            elementIndex.clear();
            for (ColumnController column : columns) {
                if (column == null) {
                    continue;
                }

                List<?> elements = column.getElements();
                if (CollectionUtil.isEmpty(elements)) {
                    continue;
                }

                for (Object item : elements) {
                    // Every item in a column's element list must be an Element2; any other item
                    // throws ClassCastException and stops the rebuild.
                    Element2 element = (Element2) item;
                    String key = (String) element.getAttribute(strings[78]);
                    if (key == null) {
                        key = (String) element.getAttribute(strings[27]);
                        // When the fallback attribute equals the element's own name, it counts as
                        // no key, and the element stays out of the index.
                        if (key != null && key.equals(element.getName())) {
                            key = null;
                        }
                    }

                    if (key != null) {
                        Element2[] pair = elementIndex.get(key);
                        if (pair == null) {
                            pair = new Element2[2];
                            pair[0] = null;
                            pair[1] = null;
                            elementIndex.put(key, pair);
                        }

                        // The first element found for a key goes into slot 0, and every later one
                        // overwrites slot 1. With A, B and C sharing a key, the pair ends as [A,
                        // C] and B is not indexed.
                        if (pair[0] == null) {
                            pair[0] = element;
                        } else {
                            pair[1] = element;
                        }
                    }
                }
            }

            // The flag is cleared only after the scan finishes, so an exception part-way through
            // leaves the index dirty and the next call retries.
            indexDirty = false;
        }
    }

    /** The element that holds {@code element} (its parent node, where that is an element), or null. */
    public static Element2 findElement(Element2 element) {
        return element != null && element.getParentNode() instanceof Element2 parent ? parent : null;
    }

    /**
     * Returns the other element indexed under the same key as element, rebuilding the index first
     * if it is dirty. It returns null for a null element, for a missing key, or when the key has
     * no entry.
     */
    public static Element2 findSibling(Element2 element) {
        if (element == null) {
            return null;
        } else {
            if (indexDirty) {
                rebuildIndex();
            }

            // The key is read from this method's own pair of attribute indices, and the same rule
            // applies: a fallback value equal to the element's name means no key.
            String key = (String) element.getAttribute(strings[304]);
            if (key == null) {
                key = (String) element.getAttribute(strings[42]);
                if (key != null && key.equals(element.getName())) {
                    key = null;
                }
            }

            if (key == null) {
                return null;
            } else {
                Element2[] pair = elementIndex.get(key);
                if (pair == null) {
                    return null;
                } else {
                    // The comparison is by identity. For the pair [A, B], A gives B and B gives A.
                    // For [A, null], A gives null. An element that is not in the pair gets slot 0.
                    return pair[0] != element ? pair[0] : (pair[1] != element ? pair[1] : null);
                }
            }
        }
    }

    /**
     * Scans the columns directly instead of using the index, so it neither needs nor triggers a
     * rebuild. It returns null rather than an empty list when no element's attribute equals name
     * exactly, including case.
     */
    public static List<Element2> elementsNamed(String name) {
        List<Element2> found = null;

        for (ColumnController column : columns) {
            if (column == null) {
                continue;
            }

            List<?> elements = column.getElements();
            if (CollectionUtil.isEmpty(elements)) {
                continue;
            }

            for (Object item : elements) {
                Element2 element = (Element2) item;
                String key = (String) element.getAttribute(strings[78]);
                if (key != null && key.equals(name)) {
                    if (found == null) {
                        found = new ArrayList<>();
                    }

                    found.add(element);
                }
            }
        }

        return found;
    }

    /**
     * Runs each block only when the configuration contains its key. A field whose key is absent
     * keeps its earlier value, whether that is the static default or the value from a previous
     * load, so partial configurations layer over each other. The casts are unchecked: a value of
     * another type throws ClassCastException, and a null value in a numeric or boolean field
     * throws NullPointerException on unboxing. Either exception leaves the earlier assignments in
     * place.
     */
    public static void load(Attributes2 config) {
        currentConfig = config;
        if (currentConfig.containsKey(strings[104])) {
            paramB9 = (Double) currentConfig.get(strings[257]);
        }

        if (currentConfig.containsKey(strings[72])) {
            // Converts degrees to radians using π/180 and stores the absolute cosine. For example,
            // 60 degrees stores 0.5 and 180 degrees stores 1.0.
            paramAM = Math.abs(Math.cos((Double) currentConfig.get(strings[140]) * 3.141592653589793D / 180.0D));
        }

        if (currentConfig.containsKey(strings[224])) {
            paramAN = Math.abs(Math.cos((Double) currentConfig.get(strings[337]) * 3.141592653589793D / 180.0D));
        }

        if (currentConfig.containsKey(strings[274])) {
            paramAL = Math.abs(Math.cos((Double) currentConfig.get(strings[4]) * 3.141592653589793D / 180.0D));
        }

        if (currentConfig.containsKey(strings[153])) {
            paramAP = (Double) currentConfig.get(strings[139]);
        }

        if (currentConfig.containsKey(strings[253])) {
            paramAO = (Double) currentConfig.get(strings[111]);
        }

        if (currentConfig.containsKey(strings[326])) {
            paramAR = (Boolean) currentConfig.get(strings[34]);
        }

        if (currentConfig.containsKey(strings[113])) {
            paramAQ = (Integer) currentConfig.get(strings[250]);
        }

        if (currentConfig.containsKey(strings[239])) {
            paramBd = (Double) currentConfig.get(strings[105]);
        }

        if (currentConfig.containsKey(strings[249])) {
            // Mutates the shared paramBe object in place, so a value of 0.05 makes it (-0.05,
            // 0.05). Callers that kept the object from getPointRange see this change.
            double halfWidth = (Double) currentConfig.get(strings[19]);
            paramBe.x = -halfWidth;
            paramBe.y = halfWidth;
        }

        if (currentConfig.containsKey(strings[339])) {
            // paramBF, paramBG and paramBJ are read in degrees and stored in radians; 1 degree
            // becomes about 0.01745.
            paramBF = (Double) currentConfig.get(strings[282]) * 3.141592653589793D / 180.0D;
        }

        if (currentConfig.containsKey(strings[246])) {
            paramBG = (Double) currentConfig.get(strings[285]) * 3.141592653589793D / 180.0D;
        }

        if (currentConfig.containsKey(strings[242])) {
            paramBf = (Double) currentConfig.get(strings[216]);
        }

        if (currentConfig.containsKey(strings[343])) {
            paramBH = (Double) currentConfig.get(strings[323]);
        }

        if (currentConfig.containsKey(strings[102])) {
            paramBI = (Double) currentConfig.get(strings[155]);
        }

        if (currentConfig.containsKey(strings[204])) {
            paramBJ = (Double) currentConfig.get(strings[83]) * 3.141592653589793D / 180.0D;
        }

        if (currentConfig.containsKey(strings[37])) {
            paramBK = (Double) currentConfig.get(strings[177]);
        }

        if (currentConfig.containsKey(strings[228])) {
            paramBb = (Double) currentConfig.get(strings[266]);
        }

        if (currentConfig.containsKey(strings[3])) {
            paramBc = (Double) currentConfig.get(strings[7]);
        }

        if (currentConfig.containsKey(strings[175])) {
            // The frustum built later in this method reads paramBL, so this assignment must come
            // before that construction.
            paramBL = (Double) currentConfig.get(strings[1]);
        }

        if (currentConfig.containsKey(strings[270])) {
            paramBg = (Double) currentConfig.get(strings[128]);
        }

        if (currentConfig.containsKey(strings[259])) {
            paramBh = (Double) currentConfig.get(strings[143]);
        }

        if (currentConfig.containsKey(strings[145])) {
            paramBi = (Double) currentConfig.get(strings[135]);
        }

        if (currentConfig.containsKey(strings[24])) {
            paramBj = (Double) currentConfig.get(strings[15]);
        }

        if (currentConfig.containsKey(strings[170])) {
            paramBN = (String) currentConfig.get(strings[309]);
        }

        if (currentConfig.containsKey(strings[223])) {
            paramBT = (Integer) currentConfig.get(strings[233]);
        }

        if (currentConfig.containsKey(strings[278])) {
            paramBV = (Double) currentConfig.get(strings[90]);
        }

        if (currentConfig.containsKey(strings[235])) {
            paramBZ = (Double) currentConfig.get(strings[66]);
        }

        if (currentConfig.containsKey(strings[125])) {
            paramBW = currentConfig.getOrDefault(strings[99], false);
        }

        if (currentConfig.containsKey(strings[117])) {
            paramBX = currentConfig.getOrDefault(strings[12], paramBX);
        }

        if (currentConfig.containsKey(strings[324])) {
            paramBY = currentConfig.getOrDefault(strings[290], paramBY);
        }

        if (currentConfig.containsKey(strings[11])) {
            paramB0 = (Integer) currentConfig.get(strings[213]);
        }

        if (currentConfig.containsKey(strings[280])) {
            paramB1 = (Double) currentConfig.get(strings[138]);
        }

        if (currentConfig.containsKey(strings[79])) {
            paramB2 = (Double) currentConfig.get(strings[333]);
        }

        if (currentConfig.containsKey(strings[227])) {
            paramB3 = (Double) currentConfig.get(strings[277]);
        }

        if (currentConfig.containsKey(strings[300])) {
            paramB4 = (Integer) currentConfig.get(strings[296]);
        }

        if (currentConfig.containsKey(strings[156])) {
            paramB5 = (Integer) currentConfig.get(strings[142]);
        }

        if (currentConfig.containsKey(strings[173])) {
            paramB6 = (Integer) currentConfig.get(strings[303]);
        }

        if (currentConfig.containsKey(strings[232])) {
            paramB7 = (Integer) currentConfig.get(strings[251]);
        }

        if (currentConfig.containsKey(strings[106])) {
            paramB8 = (Double) currentConfig.get(strings[225]);
        }

        if (currentConfig.containsKey(strings[320])) {
            // The Color3 components are passed to java.awt.Color's float constructor, which
            // rejects any value outside 0 to 1.
            Color3 color = currentConfig.getAs(strings[247], Color3.class, new Color3(0.0F, 0.5882353F, 0.0F));
            colorA = new Color(color.getX(), color.getY(), color.getZ());
        }

        if (currentConfig.containsKey(strings[87])) {
            paramB_ = (Integer) currentConfig.get(strings[295]);
        }

        if (currentConfig.containsKey(strings[190])) {
            paramBU = (Boolean) currentConfig.get(strings[243]);
        }

        if (currentConfig.containsKey(strings[342])) {
            paramBk = (Double) currentConfig.get(strings[349]);
        }

        if (currentConfig.containsKey(strings[95])) {
            paramBl = (Double) currentConfig.get(strings[8]);
        }

        if (currentConfig.containsKey(strings[94])) {
            paramBm = (Double) currentConfig.get(strings[146]);
        }

        if (currentConfig.containsKey(strings[9])) {
            paramBn = (Double) currentConfig.get(strings[136]);
        }

        if (currentConfig.containsKey(strings[193])) {
            paramBo = (Double) currentConfig.get(strings[217]);
        }

        if (currentConfig.containsKey(strings[38])) {
            paramBp = (Double) currentConfig.get(strings[205]);
        }

        if (currentConfig.containsKey(strings[335])) {
            paramBq = (Double) currentConfig.get(strings[330]);
        }

        if (currentConfig.containsKey(strings[58])) {
            paramBr = (Double) currentConfig.get(strings[107]);
        }

        if (currentConfig.containsKey(strings[321])) {
            paramBs = (Double) currentConfig.get(strings[182]);
        }

        if (currentConfig.containsKey(strings[137])) {
            paramBt = (Double) currentConfig.get(strings[199]);
        }

        if (currentConfig.containsKey(strings[96])) {
            paramBu = (Double) currentConfig.get(strings[129]);
        }

        if (currentConfig.containsKey(strings[47])) {
            paramBv = (Double) currentConfig.get(strings[164]);
        }

        if (currentConfig.containsKey(strings[25])) {
            paramBw = (Double) currentConfig.get(strings[238]);
        }

        if (currentConfig.containsKey(strings[315])) {
            paramBx = (Double) currentConfig.get(strings[22]);
        }

        if (currentConfig.containsKey(strings[60])) {
            paramBy = (Double) currentConfig.get(strings[88]);
        }

        if (currentConfig.containsKey(strings[158])) {
            paramBz = (Double) currentConfig.get(strings[20]);
        }

        if (currentConfig.containsKey(strings[240])) {
            paramBA = (Double) currentConfig.get(strings[73]);
        }

        if (currentConfig.containsKey(strings[334])) {
            paramBB = (Double) currentConfig.get(strings[265]);
        }

        if (currentConfig.containsKey(strings[210])) {
            paramBC = (Double) currentConfig.get(strings[202]);
        }

        if (currentConfig.containsKey(strings[178])) {
            paramBD = (Double) currentConfig.get(strings[206]);
        }

        if (currentConfig.containsKey(strings[144])) {
            paramBE = (Double) currentConfig.get(strings[5]);
        }

        if (currentConfig.containsKey(strings[241])) {
            flagD = (Boolean) currentConfig.get(strings[32]);
        }

        if (currentConfig.containsKey(strings[322])) {
            offsetX = (Double) currentConfig.get(strings[252]);
        }

        if (currentConfig.containsKey(strings[174])) {
            offsetY = (Double) currentConfig.get(strings[180]);
        }

        if (currentConfig.containsKey(strings[275])) {
            offsetZ = (Double) currentConfig.get(strings[45]);
        }

        if (currentConfig.containsKey(strings[197])) {
            zoomLevel = (Double) currentConfig.get(strings[260]);
        }

        if (currentConfig.containsKey(strings[307])) {
            minA = (Double) currentConfig.get(strings[127]);
        }

        if (currentConfig.containsKey(strings[103])) {
            minB = (Double) currentConfig.get(strings[151]);
        }

        if (currentConfig.containsKey(strings[283])) {
            paramAS = currentConfig.getOrDefault(strings[141], true);
        }

        if (currentConfig.containsKey(strings[63])) {
            paramAT = currentConfig.getOrDefault(strings[31], true);
        }

        if (currentConfig.containsKey(strings[64])) {
            paramAU = currentConfig.getOrDefault(strings[317], true);
        }

        if (currentConfig.containsKey(strings[194])) {
            paramAV = currentConfig.getOrDefault(strings[26], true);
        }

        if (currentConfig.containsKey(strings[16])) {
            paramAW = (Integer) currentConfig.get(strings[211]);
        }

        if (currentConfig.containsKey(strings[255])) {
            paramAX = (Integer) currentConfig.get(strings[338]);
        }

        if (currentConfig.containsKey(strings[314])) {
            paramAY = (Integer) currentConfig.get(strings[269]);
        }

        if (currentConfig.containsKey(strings[77])) {
            paramAZ = (Integer) currentConfig.get(strings[0]);
        }

        if (currentConfig.containsKey(strings[312])) {
            paramA0 = (Double) currentConfig.get(strings[308]);
        }

        if (currentConfig.containsKey(strings[67])) {
            paramA1 = (Double) currentConfig.get(strings[215]);
        }

        if (currentConfig.containsKey(strings[147])) {
            paramA2 = (Double) currentConfig.get(strings[109]);
        }

        if (currentConfig.containsKey(strings[85])) {
            paramA3 = (Double) currentConfig.get(strings[191]);
        }

        if (currentConfig.containsKey(strings[271])) {
            paramA4 = (Integer) currentConfig.get(strings[192]);
        }

        if (currentConfig.containsKey(strings[133])) {
            paramA5 = (Integer) currentConfig.get(strings[6]);
        }

        if (currentConfig.containsKey(strings[327])) {
            paramA6 = (Integer) currentConfig.get(strings[130]);
        }

        if (currentConfig.containsKey(strings[203])) {
            paramA7 = (Integer) currentConfig.get(strings[61]);
        }

        if (currentConfig.containsKey(strings[92])) {
            flagC = currentConfig.getOrDefault(strings[328], false);
        }

        if (currentConfig.containsKey(strings[305])) {
            paramCj = (Double) currentConfig.get(strings[332]);
        }

        if (currentConfig.containsKey(strings[54])) {
            flagE = currentConfig.getOrDefault(strings[262], false);
        }

        if (currentConfig.containsKey(strings[261])) {
            // Each time the key is present, a fresh map replaces the previous one, so earlier
            // restrictions are lost. If the new text yields no entries, the empty map denies every
            // key.
            tagMap = new HashMap<>();
            String[] entries = ((String) currentConfig.get(strings[76])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtil.isNullOrEmpty(entry)) {
                        continue;
                    }

                    String[] parts = entry.split("");
                    // Entries that do not split into exactly two parts are skipped.
                    if (parts == null || parts.length != 2) {
                        continue;
                    }

                    String name = null;
                    String values = null;
                    // Each of the two parts is tested, so their order does not matter. A part
                    // whose lowercased text starts with the name prefix, and whose left side
                    // equals the name key ignoring case, supplies the name. A part starting with
                    // the value prefix supplies the value list.
                    for (int index = 0; index < 2; index++) {
                        String part = parts[index].trim();
                        if (!part.contains("")) {
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[101])) {
                            String[] pair = part.split("");
                            if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(strings[68])) {
                                continue;
                            }

                            name = pair[1].trim();
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[14])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[97])) {
                                values = pair[1].trim();
                            }
                        }
                    }

                    // Only an entry with both a name and values is stored. The values become a
                    // trimmed list, and a later entry with the same name replaces an earlier one.
                    if (!CollectionUtil.isNullOrEmpty(name) && !CollectionUtil.isNullOrEmpty(values)) {
                        if (!values.contains("")) {
                            values = values + "";
                        }

                        String[] items = values.split("");
                        if (items != null && items.length != 0) {
                            List<String> list = new ArrayList<>();
                            for (String item : items) {
                                list.add(item.trim());
                            }

                            if (!CollectionUtil.isEmpty(list)) {
                                tagMap.put(name, list);
                            }
                        }
                    }
                }
            }
        }

        if (currentConfig.containsKey(strings[186])) {
            String[] entries = ((String) currentConfig.get(strings[286])).split("");
            // listD and listE have one slot per entry, and every label starts as the default text
            // strings[230].
            listD = new String[entries.length];
            listE = new String[entries.length];

            for (int index = 0; index < listE.length; ++index) {
                listE[index] = strings[230];
            }

            for (int index = 0; index < listD.length; ++index) {
                String entry = entries[index].trim();
                // An entry containing the marker is split: the text before it becomes the name. If
                // the text after it starts with strings[21], the label is that text with the first
                // strings[49].length() characters removed. Any other entry becomes a name and
                // keeps the default label.
                if (entry.contains(strings[347])) {
                    String[] parts = entry.split(strings[46]);
                    listD[index] = parts[0].trim();
                    if (parts[1].trim().startsWith(strings[21])) {
                        listE[index] = parts[1].substring(strings[49].length()).trim();
                    }
                } else {
                    listD[index] = entry;
                }
            }

            // Element2 receives these same array objects, so changes to listD or listE show
            // through Element2 as well. The default name is the first entry.
            Element2.knownNames = listD;
            Element2.labels = listE;
            Element2.defaultName = listD[0];
        }

        if (currentConfig.containsKey(strings[297])) {
            // configA, configB and configC are created on the first key that needs them and then
            // kept, so later loads add keys to them or overwrite existing ones.
            if (configA == null) {
                configA = new Attributes2();
            }

            configA.put(strings[116], ((String) currentConfig.get(strings[80])).split(""));
        }

        if (currentConfig.containsKey(strings[114])) {
            if (configA == null) {
                configA = new Attributes2();
            }

            configA.parse((String) currentConfig.get(strings[53]));
        }

        if (currentConfig.containsKey(strings[30])) {
            if (configA == null) {
                configA = new Attributes2();
            }

            String text = (String) currentConfig.get(strings[331]);
            if (text != null) {
                ArrayList<?> items = ConfigParser.parseTree(text);
                configA.put(strings[29], items);
            }
        }

        if (currentConfig.containsKey(strings[17])) {
            Attributes2 node = ConfigParser.parseNested((String) currentConfig.get(strings[89]));
            configA.put(strings[59], node);
        }

        if (currentConfig.containsKey(strings[161])) {
            // listA, listB and listC are each replaced whole by the split text whenever their key
            // is present.
            listA = ((String) currentConfig.get(strings[195])).split("");
        }

        if (currentConfig.containsKey(strings[329])) {
            if (configB == null) {
                configB = new Attributes2();
            }

            configB.put(strings[74], ((String) currentConfig.get(strings[84])).split(""));
        }

        if (currentConfig.containsKey(strings[121])) {
            if (configB == null) {
                configB = new Attributes2();
            }

            configB.parse((String) currentConfig.get(strings[23]));
        }

        if (currentConfig.containsKey(strings[264])) {
            if (configB == null) {
                configB = new Attributes2();
            }

            String text = (String) currentConfig.get(strings[43]);
            if (text != null) {
                ArrayList<?> items = ConfigParser.parseTree(text);
                configB.put(strings[214], items);
            }
        }

        if (currentConfig.containsKey(strings[150])) {
            Attributes2 node = ConfigParser.parseNested((String) currentConfig.get(strings[165]));
            configB.put(strings[59], node);
        }

        if (currentConfig.containsKey(strings[44])) {
            listB = ((String) currentConfig.get(strings[122])).split("");
        }

        if (currentConfig.containsKey(strings[350])) {
            if (configC == null) {
                configC = new Attributes2();
            }

            configC.put(strings[74], ((String) currentConfig.get(strings[35])).split(""));
        }

        if (currentConfig.containsKey(strings[279])) {
            if (configC == null) {
                configC = new Attributes2();
            }

            configC.parse((String) currentConfig.get(strings[284]));
        }

        if (currentConfig.containsKey(strings[50])) {
            if (configC == null) {
                configC = new Attributes2();
            }

            String text = (String) currentConfig.get(strings[65]);
            if (text != null) {
                ArrayList<?> items = ConfigParser.parseTree(text);
                configC.put(strings[214], items);
            }
        }

        if (currentConfig.containsKey(strings[168])) {
            Attributes2 node = ConfigParser.parseNested((String) currentConfig.get(strings[148]));
            configC.put(strings[59], node);
        }

        if (currentConfig.containsKey(strings[289])) {
            listC = ((String) currentConfig.get(strings[184])).split("");
        }

        // The frustum is rebuilt on every load, whatever keys are present, with bounds at -30,
        // -10, -1, 0, 1, 10 and 30 times paramBL. The default of 0.001 gives -0.03, -0.01, -0.001,
        // 0, 0.001, 0.01 and 0.03.
        float minusThirty = -30.0F * (float) paramBL;
        float minusTen = -10.0F * (float) paramBL;
        float minusOne = -(float) paramBL;
        float zero = 0.0F;
        float plusOne = (float) paramBL;
        float plusTen = 10.0F * (float) paramBL;
        float plusThirty = 30.0F * (float) paramBL;
        frustum = new Frustum(minusThirty, minusTen, minusOne, zero, plusOne, plusTen, plusThirty);

        if (currentConfig.containsKey(strings[185])) {
            // Both lists are cleared together so they stay parallel. A present key with no valid
            // entries leaves them empty, and findBucket then has no sample to fall back on.
            samplesB.clear();
            samplesA.clear();
            String[] entries = ((String) currentConfig.get(strings[40])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtil.isNullOrEmpty(entry)) {
                        continue;
                    }

                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }

                    // POSITIVE_INFINITY marks a number that was not found, so an entry whose
                    // actual value is infinite is dropped. Text that does not parse makes
                    // parseDouble throw NumberFormatException out of load.
                    double threshold = Double.POSITIVE_INFINITY;
                    double sample = Double.POSITIVE_INFINITY;
                    for (int index = 0; index < 2; index++) {
                        String part = parts[index].trim();
                        if (!part.contains("")) {
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[281])) {
                            String[] pair = part.split("");
                            if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(strings[166])) {
                                continue;
                            }

                            threshold = Double.parseDouble(pair[1].trim());
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[256])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[81])) {
                                sample = Double.parseDouble(pair[1].trim());
                            }
                        }
                    }

                    if (threshold != Double.POSITIVE_INFINITY && sample != Double.POSITIVE_INFINITY) {
                        // keep the thresholds sorted: insert before the first larger one
                        int insertAt = -1;
                        // Because the comparison is strict, an equal threshold goes after the
                        // existing ones. Adding 3 to [1, 5] gives [1, 3, 5]. Adding 5 gives [1, 5,
                        // 5], and findBucket then returns the sample of the first 5.
                        for (int index = 0; index < samplesB.size(); index++) {
                            if (threshold < samplesB.get(index)) {
                                insertAt = index;
                                break;
                            }
                        }

                        if (insertAt != -1) {
                            samplesB.add(insertAt, threshold);
                            samplesA.add(insertAt, sample);
                        } else {
                            samplesB.add(threshold);
                            samplesA.add(sample);
                        }
                    }
                }
            }
        }

        if (currentConfig.containsKey(strings[248])) {
            // The map is cleared before refilling. Names are lowercased, and a later entry with
            // the same name overwrites an earlier one.
            doubleMap.clear();
            String[] entries = ((String) currentConfig.get(strings[299])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtil.isNullOrEmpty(entry)) {
                        continue;
                    }

                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }

                    String name = null;
                    double value = Double.POSITIVE_INFINITY;
                    for (int index = 0; index < 2; index++) {
                        String part = parts[index].trim();
                        if (!part.contains("")) {
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[189])) {
                            String[] pair = part.split("");
                            if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(strings[200])) {
                                continue;
                            }

                            name = pair[1].trim();
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[81])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[81])) {
                                value = Double.parseDouble(pair[1].trim());
                            }
                        }
                    }

                    if (!CollectionUtil.isNullOrEmpty(name) && value != Double.POSITIVE_INFINITY) {
                        doubleMap.put(name.toLowerCase(), value);
                    }
                }
            }
        }

        if (currentConfig.containsKey(strings[115])) {
            pointMap.clear();
            String[] entries = ((String) currentConfig.get(strings[36])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtil.isNullOrEmpty(entry)) {
                        continue;
                    }

                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }

                    String name = null;
                    Point2 point = null;
                    for (int index = 0; index < 2; index++) {
                        String part = parts[index].trim();
                        if (!part.contains("")) {
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[200])) {
                            String[] pair = part.split("");
                            if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(strings[200])) {
                                continue;
                            }

                            name = pair[1].trim();
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[81])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[81])) {
                                // The value must be two numbers separated by a single space, taken
                                // as x and then y; fewer than two throws an index exception. For
                                // example, "-0.1 0.2" gives (-0.1, 0.2), which formatRange shows
                                // in its non-symmetric form.
                                String[] bounds = pair[1].trim().split(" ");
                                point = new Point2(Double.parseDouble(bounds[0].trim()), Double.parseDouble(bounds[1].trim()));
                            }
                        }
                    }

                    if (!CollectionUtil.isNullOrEmpty(name) && point != null) {
                        // The special name replaces paramBe itself instead of going into the map.
                        // Callers that kept the old object from getPointRange do not see the new
                        // one.
                        if (strings[346].equalsIgnoreCase(name)) {
                            paramBe = point;
                        } else {
                            pointMap.put(name.toLowerCase(), point);
                        }
                    }
                }
            }
        }

        if (currentConfig.containsKey(strings[244])) {
            rangeMap.clear();
            String[] entries = ((String) currentConfig.get(strings[28])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtil.isNullOrEmpty(entry)) {
                        continue;
                    }

                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }

                    String name = null;
                    // Unlike the other tables, the angle defaults to 0 rather than to a missing
                    // marker, so a named entry without a value is stored as 0 radians.
                    double angle = 0.0D;
                    for (int index = 0; index < 2; index++) {
                        String part = parts[index].trim();
                        if (!part.contains("")) {
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[200])) {
                            String[] pair = part.split("");
                            if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(strings[200])) {
                                continue;
                            }

                            name = pair[1].trim();
                            continue;
                        }

                        if (part.toLowerCase().startsWith(strings[81])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[81])) {
                                angle = Geometry2.toRadians(Double.parseDouble(pair[1].trim()));
                            }
                        }
                    }

                    if (!CollectionUtil.isNullOrEmpty(name)) {
                        // The special name sets the global fallback angle paramBF instead of a map
                        // entry.
                        if (strings[236].equalsIgnoreCase(name)) {
                            paramBF = angle;
                        } else {
                            rangeMap.put(name.toLowerCase(), angle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rounds to three decimal places: the factors reduce to round(degrees × 1000) / 1000. For
     * example, 0.5 rad is 28.6478… degrees, which becomes 28648, then 28.648, then "28.648".
     */
    public static String formatAngle(String name) {
        double degrees = 1000L * Math.round(Geometry2.toDegrees(getAngle(name)) * 1000.0D) / 1000.0D / 1000.0D;
        return degrees + "";
    }

    /**
     * A null name, or a name without an entry in rangeMap, returns paramBF. The lookup ignores
     * case because load stores lowercased names.
     */
    public static double getAngle(String name) {
        if (name == null) {
            return paramBF;
        } else {
            String key = name.toLowerCase();
            return rangeMap.containsKey(key) ? rangeMap.get(key) : paramBF;
        }
    }

    /**
     * A null name, or a name missing from doubleMap, returns paramBd. The lookup lowercases the
     * name, matching how load stores keys.
     */
    public static double getOffset(String name) {
        if (name == null) {
            return paramBd;
        } else {
            String key = name.toLowerCase();
            return doubleMap.containsKey(key) ? doubleMap.get(key) : paramBd;
        }
    }

    /**
     * The range is symmetric by construction: an offset of 0.02 gives (-0.02, 0.02).
     */
    public static Point2 getOffsetRange(String name) {
        double offset = getOffset(name);
        return new Point2(-offset, offset);
    }

    /**
     * Returns the stored Point2 itself, either from pointMap or the shared paramBe, so changing
     * the result changes the setting.
     */
    public static Point2 getPointRange(String name) {
        if (name == null) {
            return paramBe;
        } else {
            String key = name.toLowerCase();
            return !pointMap.containsKey(key) ? paramBe : pointMap.get(key);
        }
    }

    /**
     * Returns the String[] that configA holds under strings[74], or null when configA has not been
     * created.
     */
    public static String[] getConfigAValues() {
        return configA == null ? null : (String[]) configA.get(strings[74]);
    }

    /**
     * Returns 18 when configA is missing or lacks the size key. A stored value must be a numeric
     * String, or Integer.parseInt throws NumberFormatException.
     */
    public static int getConfigASize() {
        if (configA == null) {
            return 18;
        } else {
            return configA.containsKey(strings[298]) ? Integer.parseInt((String) configA.get(strings[298])) : 18;
        }
    }

    /**
     * The section counts as enabled unless its stored value equals the disabled text, ignoring
     * case. A missing configA or a missing key both count as enabled.
     */
    public static boolean isConfigAEnabled() {
        if (configA == null) {
            return true;
        } else if (configA.containsKey(strings[245])) {
            String value = (String) configA.get(strings[245]);
            String disabled = strings[219];
            return !value.equalsIgnoreCase(disabled);
        } else {
            return true;
        }
    }

    public static String getConfigAText() {
        return configA == null ? null : (String) configA.get(strings[123]);
    }

    /**
     * The raw cast is not checked element by element, so a list holding other types fails only
     * when a caller uses an element as Attributes2.
     */
    public static ArrayList<Attributes2> getConfigAItems() {
        return configA == null ? null : (ArrayList) configA.get(strings[214]);
    }

    public static Attributes2 getConfigANode() {
        return configA == null ? null : (Attributes2) configA.get(strings[59]);
    }

    /**
     * getConfigCValues through getConfigCNode mirror the configA accessors for configC: null while
     * configC is absent, and 18 as the default size.
     */
    public static String[] getConfigCValues() {
        return configC == null ? null : (String[]) configC.get(strings[74]);
    }

    public static int getConfigCSize() {
        if (configC == null) {
            return 18;
        } else {
            return configC.containsKey(strings[57]) ? Integer.parseInt((String) configC.get(strings[298])) : 18;
        }
    }

    public static boolean isConfigCEnabled() {
        if (configC == null) {
            return true;
        } else if (configC.containsKey(strings[245])) {
            String value = (String) configC.get(strings[245]);
            String disabled = strings[219];
            return !value.equalsIgnoreCase(disabled);
        } else {
            return true;
        }
    }

    public static String getConfigCText() {
        return configC == null ? null : (String) configC.get(strings[134]);
    }

    public static ArrayList<Attributes2> getConfigCItems() {
        return configC == null ? null : (ArrayList) configC.get(strings[214]);
    }

    public static Attributes2 getConfigCNode() {
        return configC == null ? null : (Attributes2) configC.get(strings[291]);
    }

    /**
     * getConfigBValues through getConfigBNode mirror the configA accessors for configB: null while
     * configB is absent, and 18 as the default size.
     */
    public static String[] getConfigBValues() {
        return configB == null ? null : (String[]) configB.get(strings[74]);
    }

    public static int getConfigBSize() {
        if (configB == null) {
            return 18;
        } else {
            return configB.containsKey(strings[298]) ? Integer.parseInt((String) configB.get(strings[298])) : 18;
        }
    }

    public static boolean isConfigBEnabled() {
        if (configB == null) {
            return true;
        } else if (configB.containsKey(strings[325])) {
            String value = (String) configB.get(strings[245]);
            String disabled = strings[287];
            return !value.equalsIgnoreCase(disabled);
        } else {
            return true;
        }
    }

    public static String getConfigBText() {
        return configB == null ? null : (String) configB.get(strings[123]);
    }

    public static ArrayList<Attributes2> getConfigBItems() {
        return configB == null ? null : (ArrayList) configB.get(strings[214]);
    }

    public static Attributes2 getConfigBNode() {
        return configB == null ? null : (Attributes2) configB.get(strings[59]);
    }

    /**
     * Converts paramBG from radians to degrees rounded to three decimals, so the default of one
     * degree gives "1.0".
     */
    public static String formatParamBGDegrees() {
        double degrees = 1000L * Math.round(paramBG * 180.0D / 3.141592653589793D * 1000.0D) / 1000.0D / 1000.0D;
        return degrees + "";
    }

    public static String formatOffsetRange(String name) {
        return formatRange(getOffsetRange(name));
    }

    public static String formatPointRange(String name) {
        return formatRange(getPointRange(name));
    }

    /**
     * Returns empty text for null. A range symmetric about zero is written as one magnitude in
     * thousandths between two texts from the table. For example, (-0.05, 0.05) gives 50.
     */
    public static String formatRange(Point2 range) {
        if (range == null) {
            return "";
        }

        if (range.x == -range.y) {
            return strings[126]
                    + String.valueOf((int) (1000L * Math.round(Math.abs(range.x) * 1000.0D) / 1000.0F))
                    + strings[294];
        }

        // In the non-symmetric form, y is written first, then a separator, then x, each in
        // thousandths. For example, (-0.1, 0.2) gives "200", the separator, "-100", and then the
        // suffix.
        return String.valueOf((int) (1000L * Math.round(range.y * 1000.0D) / 1000.0F))
                + strings[120]
                + String.valueOf((int) (1000L * Math.round(range.x * 1000.0D) / 1000.0F))
                + strings[294];
    }

    /**
     * The default paramBf of 0.05 comes out as "50" followed by the unit.
     */
    public static String formatParamBf() {
        double value = paramBf;
        return formatScaled(value);
    }

    public static String formatParamBH() {
        double value = paramBH;
        return formatScaled(value);
    }

    public static String formatParamBI() {
        double value = paramBI;
        return formatScaled(value);
    }

    public static String formatBucketRange(double value) {
        return formatRange(computeRange(value));
    }

    public static String formatParamBK() {
        double value = paramBK;
        return formatScaled(value);
    }

    /**
     * Calls getTolerance on element, so element must not be null.
     */
    public static String getItemRequirement(Element2 element) {
        double value = element.getTolerance();
        return formatScaled(value);
    }

    public static String formatParamBc() {
        double value = paramBc;
        return formatScaled(value);
    }

    public static String formatParamBL() {
        double value = paramBL;
        return formatScaled(value);
    }

    /**
     * Writes round(value × 1000) as an integer followed by the unit. For example, 0.05 gives 50,
     * and 0.0125 gives 13. Either infinity gives empty text, and NaN gives "0" because
     * Math.round(NaN) is 0.
     */
    public static String formatScaled(double value) {
        if (value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY) {
            int scaled = (int) (1000L * Math.round(value * 1000.0D) / 1000.0D);
            return scaled + strings[341];
        } else {
            return "";
        }
    }

    /** The unit that {@link #formatScaled} writes its values in. */
    public static String getDefaultUnit() {
        return strings[341];
    }

    /**
     * Converts paramBJ from radians to degrees rounded to three decimals, in the same way as
     * formatParamBGDegrees.
     */
    public static String formatParamBJDegrees() {
        double degrees = 1000L * Math.round(paramBJ * 180.0D / 3.141592653589793D * 1000.0D) / 1000.0D / 1000.0D;
        return degrees + "";
    }

    /**
     * The hash code only pre-selects a case; the equals check confirms it. Any other section,
     * including a hash match that fails equals, falls back to configA. A null section throws on
     * hashCode.
     */
    public static String[] getValues(String section) {
        switch (section.hashCode()) {
            case 1117485280:
                if (section.equals(strings[319])) {
                    return getConfigCValues();
                }
                break;
            case 2048542086:
                if (section.equals(strings[152])) {
                    return getConfigBValues();
                }
                break;
            default:
                break;
        }

        return getConfigAValues();
    }

    /**
     * isEnabled, getSize, getText, getItems, getNode and getLabel share this dispatch over two
     * fixed section texts and fall back to configA's answer for any other section.
     */
    public static boolean isEnabled(String section) {
        switch (section.hashCode()) {
            case 1117485280:
                if (section.equals(strings[208])) {
                    return isConfigCEnabled();
                }
                break;
            case 2048542086:
                if (section.equals(strings[33])) {
                    return isConfigBEnabled();
                }
                break;
            default:
                break;
        }

        return isConfigAEnabled();
    }

    public static int getSize(String section) {
        switch (section.hashCode()) {
            case 1117485280:
                if (section.equals(strings[208])) {
                    return getConfigCSize();
                }
                break;
            case 2048542086:
                if (section.equals(strings[33])) {
                    return getConfigBSize();
                }
                break;
            default:
                break;
        }

        return getConfigASize();
    }

    public static String getText(String section) {
        switch (section.hashCode()) {
            case 1117485280:
                if (section.equals(strings[208])) {
                    return getConfigCText();
                }
                break;
            case 2048542086:
                if (section.equals(strings[33])) {
                    return getConfigBText();
                }
                break;
            default:
                break;
        }

        return getConfigAText();
    }

    public static ArrayList<Attributes2> getItems(String section) {
        switch (section.hashCode()) {
            case 1117485280:
                if (section.equals(strings[208])) {
                    return getConfigCItems();
                }
                break;
            case 2048542086:
                if (section.equals(strings[33])) {
                    return getConfigBItems();
                }
                break;
            default:
                break;
        }

        return getConfigAItems();
    }

    public static Attributes2 getNode(String section) {
        switch (section.hashCode()) {
            case 1117485280:
                if (section.equals(strings[208])) {
                    return getConfigCNode();
                }
                break;
            case 2048542086:
                if (section.equals(strings[33])) {
                    return getConfigBNode();
                }
                break;
            default:
                break;
        }

        return getConfigANode();
    }

    /**
     * Reads the label key for the section straight from currentConfig, so the result reflects the
     * most recent load.
     */
    public static String getLabel(String section) {
        switch (section.hashCode()) {
            case 1117485280:
                if (section.equals(strings[208])) {
                    return (String) currentConfig.get(strings[351]);
                }
                break;
            case 2048542086:
                if (section.equals(strings[33])) {
                    return (String) currentConfig.get(strings[159]);
                }
                break;
            default:
                break;
        }

        return (String) currentConfig.get(strings[18]);
    }

    static {
        // The string table is stored as two encoded blocks of length-prefixed chunks.
        String[] table = new String[352];
        // Turns each chunk into a string by XORing every character with the block's key combined
        // with a mask that repeats every seven characters. The character after a chunk gives the
        // next chunk's length. When the first block runs out, the loop switches once to the second
        // block with its own key and first length, then stops. The strings are interned and fill
        // the table in order.
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 19;
        int key = 55;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 27;
            key = 22;
            position = -1;
            lastBlock = true;
        }
        // The table must be in place before the assignments below, because the key fields and
        // paramBN through paramBS are read from it.
        strings = table;

        keyI = strings[51];
        keyAi = strings[313];
        keyAI = strings[154];
        keyA = strings[292];
        keyAb = strings[181];
        keyY = strings[118];
        keyN = strings[98];
        keyAa = strings[344];
        keyAF = strings[100];
        keyX = strings[226];
        keyL = strings[119];
        keyAt = strings[310];
        keyUpperY = strings[124];
        keyUpperV = strings[234];
        keyH = strings[112];
        keyAc = strings[41];
        keyAw = strings[345];
        keyAx = strings[222];
        keyAy = strings[258];
        keyAJ = strings[302];
        keyUpperU = strings[318];
        keyAq = strings[237];
        keyO = strings[306];
        keyAm = strings[272];
        keyAn = strings[131];
        keyC = strings[336];
        keyR = strings[167];
        keyAk = strings[171];
        keyW = strings[231];
        keyAH = strings[162];
        keyAD = strings[273];
        keyV = strings[301];
        keyAv = strings[69];
        keyAj = strings[188];
        keyG = strings[163];
        keyAo = strings[221];
        keyCm = strings[340];
        keyAE = strings[172];
        keyAl = strings[52];
        keyCp = strings[2];
        keyJ = strings[176];
        keyM = strings[198];
        keyCn = strings[86];
        keyAB = strings[160];
        keyAz = strings[71];
        keyD = strings[108];
        keyAr = strings[13];
        keyAs = strings[276];
        keyF = strings[39];
        keyAG = strings[55];
        keyP = strings[48];
        keyUpperZ = strings[157];
        keyU = strings[91];
        keyAu = strings[56];
        keyCo = strings[93];
        keyAA = strings[70];
        keyS = strings[254];
        keyB = strings[311];
        keyUpperW = strings[196];
        keyE = strings[169];
        keyAK = strings[10];
        keyK = strings[267];
        keyT = strings[82];
        keyZ = strings[149];
        keyQ = strings[212];
        keyUpperX = strings[110];
        keyAp = strings[229];

        // Sets the defaults that load overrides. paramAL, paramAM and paramAN take the same
        // absolute-cosine form that load stores.
        COS_SMALL = Math.cos(0.017453292519943295D);
        samplesA = new ArrayList<>();
        samplesB = new ArrayList<>();
        minA = 0.01D;
        minB = 0.01D;
        flagA = true;
        paramAL = Math.abs(Math.cos(0.8726646259971648D));
        paramAM = Math.abs(Math.cos(0.8726646259971648D));
        paramAN = Math.abs(Math.cos(0.3490658503988659D));
        paramAO = 5.0D;
        paramAP = 10.0D;
        paramAQ = 8192;
        paramAR = false;
        paramAS = true;
        paramAT = true;
        paramAU = true;
        paramAV = true;
        paramAW = 1;
        paramAX = 1;
        paramAY = 1;
        paramAZ = 1;
        paramA0 = 0.65D;
        paramA1 = 0.65D;
        paramA2 = 0.65D;
        paramA3 = 0.65D;
        paramA4 = 5;
        paramA5 = 5;
        paramA6 = 5;
        paramA7 = 5;
        tagMap = null;
        doubleMap = new HashMap<>();
        pointMap = new HashMap<>();
        rangeMap = new HashMap<>();
        paramBb = 0.01D;
        paramBc = 0.01D;
        paramBd = 0.02D;
        paramBe = new Point2(-0.05D, 0.05D);
        paramBf = 0.05D;
        paramBg = 0.02D;
        paramBh = 0.02D;
        paramBi = 0.02D;
        paramBj = 0.02D;
        paramBk = 1.5D;
        paramBl = 1.5D;
        paramBm = 0.8D;
        paramBn = 0.8D;
        paramBo = 1.5D;
        paramBp = 2.5D;
        paramBq = 0.8D;
        paramBr = 2.0D;
        paramBs = 1.5D;
        paramBt = 1.5D;
        paramBu = 0.8D;
        paramBv = 0.8D;
        paramBw = 1.5D;
        paramBx = 1.5D;
        paramBy = 1.5D;
        paramBz = 1.5D;
        paramBA = 1.5D;
        paramBB = 1.5D;
        paramBC = 1.5D;
        paramBD = 1.5D;
        paramBE = 1.0D;
        paramBF = 0.010000736613927507D;
        paramBG = 0.017453292519943295D;
        paramBH = 0.05D;
        paramBI = 0.005D;
        paramBJ = 0.010000736613927507D;
        paramBK = 0.01D;
        paramBL = 0.001D;
        paramBM = 100;
        paramBN = strings[62];
        paramBO = strings[183];
        paramBP = strings[75];
        paramBQ = strings[348];
        paramBR = strings[316];
        paramBS = strings[220];
        paramBT = 3;
        paramBU = true;
        paramBV = 0.003D;
        paramBW = false;
        paramBX = 5.0D;
        paramBY = 20.0D;
        paramBZ = 0.1D;
        paramB0 = 60;
        paramB1 = 0.1D;
        paramB2 = 4.0D;
        paramB3 = 0.5D;
        paramB4 = 5;
        paramB5 = 2;
        paramB6 = 5;
        paramB7 = 2;
        paramB8 = 0.05D;
        paramB9 = 0.1D;
        paramB_ = 100;
        // The default color, which load replaces only when the color key is present.
        colorA = new Color(0.0F, 0.5F, 0.0F);
        listA = null;
        configA = null;
        listB = null;
        configB = null;
        listC = null;
        configC = null;
        flagB = true;
        flagC = true;
        paramCj = 0.002D;
        // An empty configuration stands in until the first load, so getLabel can be called before
        // any load has run.
        currentConfig = new Attributes2();
        listD = null;
        listE = null;
        flagD = true;
        debugMode = Feature.DebugMode.isEnabled();
        flagE = false;
        // The column list starts empty and the index starts dirty, so the first findSibling call
        // builds the index from whatever columns have been added by then.
        columns = new ArrayList<>();
        elementIndex = new HashMap<>();
        indexDirty = true;
    }
}
