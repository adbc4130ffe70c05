package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import geometry.Color3;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceFactory {

    // ==================== Encoded strings ====================

    private static final String[] strings;

    static {
        String[] decoded = new String[105];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        int key = 74;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // Each character is XOR-ed with the part key and a mask repeating every seven characters
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0013';
            position = -1;
            key = 63;
            lastPart = true;
        }
        strings = decoded;
    }

    // ==================== Color constants ====================

    public static final Color whiteColor = NamedColor.COLOR_WHITE.getColor();
    public static final Color3 whiteRgb = NamedColor.COLOR_WHITE.getRgb();

    public static final Color redColor = NamedColor.COLOR_RED.getColor();
    public static final Color3 redRgb = NamedColor.COLOR_RED.getRgb();

    public static final Color greenColor = NamedColor.COLOR_GREEN.getColor();
    public static final Color3 greenRgb = NamedColor.COLOR_GREEN.getRgb();

    public static final Color blueColor = NamedColor.COLOR_BLUE.getColor();
    public static final Color3 blueRgb = NamedColor.COLOR_BLUE.getRgb();

    public static final Color yellowColor = NamedColor.COLOR_YELLOW.getColor();
    public static final Color3 yellowRgb = NamedColor.COLOR_YELLOW.getRgb();

    public static final Color lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
    public static final Color3 lightGrayRgb = NamedColor.COLOR_LIGHT_GRAY.getRgb();

    public static final Color darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
    public static final Color3 darkGrayRgb = NamedColor.COLOR_DARK_GRAY.getRgb();

    public static final Color blackColor = NamedColor.COLOR_BLACK.getColor();
    public static final Color3 blackRgb = NamedColor.COLOR_BLACK.getRgb();

    /** The background preset of the views: black, behind the panoramas. */
    public static final Color3 STANDARD = blackRgb;

    public static Color selectedVertexColor = whiteColor;
    public static Color3 selectedVertexRgb = whiteRgb;
    public static Color3 defaultRgb = blueRgb;

    // ==================== Font ====================

    public static final Hashtable<TextAttribute, Object> textAttributes = new Hashtable<>();
    static {
        textAttributes.put(TextAttribute.FAMILY, strings[41]);
        textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        textAttributes.put(TextAttribute.SIZE, new Float(15));
    }

    public static final Composite halfAlphaComposite = AlphaComposite.getInstance(
            AlphaComposite.SRC_OVER, 0.5f);
    public static final Composite fifthAlphaComposite = AlphaComposite.getInstance(
            AlphaComposite.SRC_OVER, 0.2f);
    public static final Composite tenthAlphaComposite = AlphaComposite.getInstance(
            AlphaComposite.SRC_OVER, 0.1f);

    // ==================== Configurable defaults ====================

    private static float vertexRadius = 1f;
    private static float edgeRadius = 1f;
    private static float faceRadius = 1f;
    private static float labelRadius = 1f;
    private static float arrowSize = 1f;
    private static float arrowRadius = 1f;
    private static float arrowLength = 1f;

    private static int alphaTestFunction = 2;
    private static float alphaTestValue = 1f;

    private static float shininess = 64f;

    public static float defaultScale = 1f;
    public static float defaultLineWidth = 2f;
    public static float defaultSize = 5f;

    // ==================== Instance fields ====================

    // Default attributes created in constructor
    private LineAttributes defaultLineAttributes = null;
    private Material defaultMaterial = null;
    private ColoringAttributes defaultColoringAttributes = null;
    private RenderingAttributes defaultRenderingAttributes = null;
    private TextureAttributes defaultTextureAttributes = null;

    public Appearance defaultAppearance;

    public static final int fiveValue = 5;

    public static final int zeroValue = 0;

    // Color maps keyed by name
    public static Map<String, Color3> colorByName = new HashMap<>();
    public static Map<String, Color3> overrideRgbByName = new HashMap<>();
    public static Map<String, Color3> cachedRgbByName = new HashMap<>();

    private static Color3 defaultRedRgb;
    private static Color3 defaultGreenRgb;
    private static Color3 defaultBlueRgb;

    // Settings
    private Settings settings = new Settings();

    private Map<String, TransparencyAttributes> transparencyCache = new HashMap<>();
    private Map<String, PolygonAttributes> polygonCache = new HashMap<>();
    private Map<String, LineAttributes> lineCache = new HashMap<>();
    private Map<String, PointAttributes> pointCache = new HashMap<>();
    private Map<String, Material> materialCache = new HashMap<>();
    private Map<String, Appearance> appearanceCache = new HashMap<>();

    public static final int twelveValue = 12;
    public static final int sixValue = 6;
    public static final int fourValue = 4;
    public static final int twelveCount = 12;
    private static final boolean debugEnabled = false;

    public AppearanceFactory() {
        defaultLineAttributes = new LineAttributes(1f, LineAttributes.PATTERN_SOLID, true);
        defaultLineAttributes.setLineAntialiasingEnable(true);
        defaultLineAttributes.setCapability(1);

        defaultMaterial = new Material();
        defaultMaterial.setCapability(Material.ALLOW_COMPONENT_READ);
        defaultMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
        defaultMaterial.setLightingEnable(true);
        defaultMaterial.setShininess(shininess);

        defaultColoringAttributes = new ColoringAttributes();
        defaultColoringAttributes.setShadeModel(ColoringAttributes.NICEST);

        defaultRenderingAttributes = new RenderingAttributes();
        defaultRenderingAttributes.setCapability(3);
        defaultRenderingAttributes.setCapability(11);
        defaultRenderingAttributes.setCapability(1);
        defaultRenderingAttributes.setCapability(13);
        defaultRenderingAttributes.setCapability(10);
        defaultRenderingAttributes.setAlphaTestFunction(alphaTestFunction);
        defaultRenderingAttributes.setAlphaTestValue(alphaTestValue);

        defaultTextureAttributes = new TextureAttributes();
        defaultTextureAttributes.setTextureMode(TextureAttributes.REPLACE);

        // Point attributes
        PointAttributes pa = new PointAttributes();
        pa.setPointSize(20f);
        pa.setPointAntialiasingEnable(false);
        cachePointAttributes(pa, strings[53]);

        // Color caching
        putColorByName(redRgb, strings[69]);

        // Line styles
        LineAttributes la = new LineAttributes();
        la.setLineAntialiasingEnable(true);
        la.setLineWidth(2);
        la.setLinePattern(LineAttributes.PATTERN_DOT);
        cacheLineAttributes(la, strings[57]);

        LineAttributes smallLine = new LineAttributes();
        smallLine.setLineAntialiasingEnable(true);
        smallLine.setLineWidth(1.5f);
        cacheLineAttributes(smallLine, strings[39]);
        cacheLineAttributes(smallLine, strings[66]);
        cacheLineAttributes(smallLine, strings[21]);

        LineAttributes normalLine = new LineAttributes();
        normalLine.setLineAntialiasingEnable(true);
        normalLine.setLineWidth(1);
        normalLine.setLinePattern(LineAttributes.PATTERN_SOLID);
        cacheLineAttributes(normalLine, strings[38]);
        cacheLineAttributes(normalLine, strings[97]);
        cacheLineAttributes(normalLine, strings[9]);
        cacheLineAttributes(normalLine, strings[17]);

        LineAttributes thickLine = new LineAttributes();
        thickLine.setLineAntialiasingEnable(true);
        thickLine.setLineWidth(2);
        thickLine.setLinePattern(LineAttributes.PATTERN_SOLID);
        cacheLineAttributes(thickLine, strings[11]);

        LineAttributes dottedBright = new LineAttributes();
        dottedBright.setLineAntialiasingEnable(true);
        dottedBright.setLineWidth(2);
        dottedBright.setLinePattern(LineAttributes.PATTERN_DOT);
        cacheLineAttributes(dottedBright, strings[67]);
        cacheLineAttributes(dottedBright, strings[15]);

        LineAttributes duoDotted = new LineAttributes();
        duoDotted.setLineAntialiasingEnable(true);
        duoDotted.setLineWidth(1);
        duoDotted.setLinePattern(LineAttributes.PATTERN_DOT);
        cacheLineAttributes(duoDotted, strings[100]);
        cacheLineAttributes(duoDotted, strings[77]);

        LineAttributes trioLine = new LineAttributes();
        trioLine.setLineAntialiasingEnable(true);
        trioLine.setLineWidth(1);
        cacheLineAttributes(trioLine, strings[31]);
        cacheLineAttributes(trioLine, strings[60]);
        cacheLineAttributes(trioLine, strings[7]);
        cacheLineAttributes(trioLine, strings[95]);

        LineAttributes quadLine = new LineAttributes();
        quadLine.setLineAntialiasingEnable(true);
        quadLine.setLineWidth(3);
        cacheLineAttributes(quadLine, strings[13]);
        cacheLineAttributes(quadLine, strings[84]);
        cacheLineAttributes(quadLine, strings[58]);
        cacheLineAttributes(quadLine, strings[8]);

        LineAttributes sixLine = new LineAttributes();
        sixLine.setLineAntialiasingEnable(true);
        sixLine.setLineWidth(2);
        cacheLineAttributes(sixLine, strings[74]);

        LineAttributes octaLine = new LineAttributes();
        octaLine.setLineAntialiasingEnable(true);
        octaLine.setLineWidth(6);
        cacheLineAttributes(octaLine, strings[42]);

        LineAttributes schlegelLine = new LineAttributes();
        schlegelLine.setLineAntialiasingEnable(true);
        schlegelLine.setLineWidth(2);
        cacheLineAttributes(schlegelLine, strings[44]);
        cacheLineAttributes(schlegelLine, strings[23]);

        // Polygon styles
        PolygonAttributes filledFaces = new PolygonAttributes();
        filledFaces.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        filledFaces.setCullFace(PolygonAttributes.CULL_NONE);
        filledFaces.setBackFaceNormalFlip(true);
        cachePolygonAttributes(filledFaces, strings[62]);
        cachePolygonAttributes(filledFaces, strings[27]);
        cachePolygonAttributes(filledFaces, strings[29]);
        cachePolygonAttributes(filledFaces, strings[78]);
        cachePolygonAttributes(filledFaces, strings[64]);
        cachePolygonAttributes(filledFaces, strings[89]);
        cachePolygonAttributes(filledFaces, strings[102]);
        cachePolygonAttributes(filledFaces, strings[43]);

        PolygonAttributes cullBack = new PolygonAttributes();
        cullBack.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        cullBack.setCullFace(PolygonAttributes.CULL_BACK);
        cachePolygonAttributes(cullBack, strings[73]);
        cachePolygonAttributes(cullBack, strings[47]);
        cachePolygonAttributes(cullBack, strings[18]);

        PolygonAttributes lineNoCull = new PolygonAttributes();
        lineNoCull.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        lineNoCull.setCullFace(PolygonAttributes.CULL_NONE);
        cachePolygonAttributes(lineNoCull, strings[25]);

        // Transparency styles
        TransparencyAttributes slightlyTransparent = new TransparencyAttributes();
        slightlyTransparent.setTransparencyMode(TransparencyAttributes.FASTEST);
        slightlyTransparent.setTransparency(0.1f);
        cacheTransparencyAttributes(slightlyTransparent, strings[46]);

        TransparencyAttributes defaultTransparent = new TransparencyAttributes();
        defaultTransparent.setTransparencyMode(TransparencyAttributes.FASTEST);
        defaultTransparent.setTransparency(0.3f);
        cacheTransparencyAttributes(defaultTransparent, strings[10]);
        cacheTransparencyAttributes(defaultTransparent, strings[16]);
        cacheTransparencyAttributes(defaultTransparent, strings[79]);
        cacheTransparencyAttributes(defaultTransparent, strings[90]);
        cacheTransparencyAttributes(defaultTransparent, strings[22]);
        cacheTransparencyAttributes(defaultTransparent, strings[37]);
        cacheTransparencyAttributes(defaultTransparent, strings[54]);
        cacheTransparencyAttributes(defaultTransparent, strings[26]);
        cacheTransparencyAttributes(defaultTransparent, strings[78]);
        cacheTransparencyAttributes(defaultTransparent, strings[64]);
        cacheTransparencyAttributes(defaultTransparent, strings[89]);
        cacheTransparencyAttributes(defaultTransparent, strings[88]);
        cacheTransparencyAttributes(defaultTransparent, strings[48]);
        cacheTransparencyAttributes(defaultTransparent, strings[96]);
        cacheTransparencyAttributes(defaultTransparent, strings[33]);
        cacheTransparencyAttributes(defaultTransparent, strings[93]);
        cacheTransparencyAttributes(defaultTransparent, strings[45]);
        cacheTransparencyAttributes(defaultTransparent, strings[3]);
        cacheTransparencyAttributes(defaultTransparent, strings[91]);
        cacheTransparencyAttributes(defaultTransparent, strings[34]);
        cacheTransparencyAttributes(defaultTransparent, strings[101]);
        cacheTransparencyAttributes(defaultTransparent, strings[71]);

        TransparencyAttributes mostlyTransparent = new TransparencyAttributes();
        mostlyTransparent.setTransparencyMode(TransparencyAttributes.FASTEST);
        mostlyTransparent.setTransparency(0.7f);
        cacheTransparencyAttributes(mostlyTransparent, strings[80]);

        TransparencyAttributes fullyTransparent = new TransparencyAttributes();
        fullyTransparent.setTransparencyMode(TransparencyAttributes.FASTEST);
        fullyTransparent.setTransparency(1f);
        cacheTransparencyAttributes(fullyTransparent, strings[103]);
        cacheTransparencyAttributes(fullyTransparent, strings[27]);
        cacheTransparencyAttributes(fullyTransparent, strings[4]);
        cacheTransparencyAttributes(fullyTransparent, strings[35]);

        // Color assignments
        putCachedRgb(whiteRgb, strings[46]);
        putCachedRgb(whiteRgb, strings[30]);
        putCachedRgb(whiteRgb, strings[0]);

        putCachedRgb(defaultRedRgb, strings[61]);
        putCachedRgb(defaultGreenRgb, strings[1]);
        putCachedRgb(defaultBlueRgb, strings[40]);

        putCachedRgb(redRgb, strings[24]);
        putCachedRgb(blueRgb, strings[6]);
        putCachedRgb(greenRgb, strings[32]);
        putCachedRgb(redRgb, strings[36]);

        putCachedRgb(yellowRgb, strings[12]);
        putCachedRgb(yellowRgb, strings[28]);
        putCachedRgb(yellowRgb, strings[27]);
        putCachedRgb(greenRgb, strings[78]);
        putCachedRgb(greenRgb, strings[64]);
        putCachedRgb(redRgb, strings[89]);
        putCachedRgb(whiteRgb, strings[20]);
        putCachedRgb(redRgb, strings[65]);

        defaultAppearance = buildAppearance(appearanceKey(SelectionState.UNSELECTED, strings[59], "", "", yellowColor, null, false));
    }

    // ==================== Color resolution ====================

    public static Color3 resolveDefaultRgb(SelectionState state, String name, Color fallback) {
        if (cachedRgbByName.containsKey(name)) {
            return cachedRgbByName.get(name);
        }
        switch (state) {
            case SELECTED_VERTEX:
                return selectedVertexRgb;
        }
        return fallback == null ? defaultRgb : new Color3(fallback.getRed() / 255f, fallback.getGreen() / 255f, fallback.getBlue() / 255f);
    }

    public static Color3 resolveOverrideRgb(SelectionState state, String name, Color fallback, Appearance appearance) {
        if (appearance != null && appearance.getMaterial() != null) {
            Color3 c = new Color3();
            appearance.getMaterial().getDiffuseColor(c);
            return c;
        }
        Color3 result = overrideRgbByName.containsKey(name) ? overrideRgbByName.get(name) : null;
        if (result != null) return result;
        return new Color3(fallback.getRed() / 255f, fallback.getGreen() / 255f, fallback.getBlue() / 255f);
    }

    public static Color resolveColor(SelectionState state, String name, Color fallback, Appearance appearance) {
        if (state == SelectionState.SELECTED_VERTEX) return selectedVertexColor;
        if (appearance != null && appearance.getMaterial() != null) {
            Color3 c = new Color3();
            appearance.getMaterial().getDiffuseColor(c);
            return findNamedColor(c);
        }
        Color3 result = colorByName.containsKey(name) ? colorByName.get(name) : null;
        if (result != null) return findNamedColor(result);
        return fallback;
    }

    public static Color3 resolveRgb(SelectionState state, String name, Color fallback, Appearance appearance) {
        if (state == SelectionState.SELECTED_VERTEX) return selectedVertexRgb;
        if (appearance != null && appearance.getMaterial() != null) {
            Color3 c = new Color3();
            appearance.getMaterial().getDiffuseColor(c);
            return c;
        }
        Color3 result = colorByName.containsKey(name) ? colorByName.get(name) : null;
        if (result != null) return result;
        return new Color3(fallback.getRed() / 255f, fallback.getGreen() / 255f, fallback.getBlue() / 255f);
    }

    private static void putColorByName(Color3 color, String name) { colorByName.put(name, color); }
    public static void putOverrideRgb(Color3 color, String name) { overrideRgbByName.put(name, color); }

    public static void applySettings(AppContext2 settingsParam) {
        PropertyBag settings = settingsParam == null ? new PropertyBag() : settingsParam.getSettings();
        if (settings.contains(strings[49])) shininess = (float) ((Double) settings.get(strings[55])).doubleValue();
        if (settings.contains(strings[83])) {
            selectedVertexRgb = (Color3) settings.get(strings[99]);
            selectedVertexColor = findNamedColor(selectedVertexRgb);
        }
        if (settings.contains(strings[56])) arrowSize = arrowLength = arrowRadius = (float) ((Double) settings.get(strings[14])).doubleValue();
        if (settings.contains(strings[75])) arrowLength = arrowRadius = (float) ((Double) settings.get(strings[51])).doubleValue();
        if (settings.contains(strings[82])) arrowRadius = (float) ((Double) settings.get(strings[92])).doubleValue();
        arrowLength = 2 * arrowRadius;
        if (settings.contains(strings[52])) vertexRadius = faceRadius = edgeRadius = labelRadius = (float) ((Double) settings.get(strings[50])).doubleValue();
        if (settings.contains(strings[72])) labelRadius = edgeRadius = faceRadius = (float) ((Double) settings.get(strings[104])).doubleValue();
        if (settings.contains(strings[63])) edgeRadius = (float) ((Double) settings.get(strings[87])).doubleValue();
        if (settings.contains(strings[19])) labelRadius = (float) ((Double) settings.get(strings[68])).doubleValue();
        if (settings.contains(strings[76])) alphaTestFunction = (Integer) settings.get(strings[2]);
        if (settings.contains(strings[5])) alphaTestValue = (float) ((Double) settings.get(strings[70])).doubleValue();
        defaultRedRgb = (Color3) settings.get(strings[85]);
        defaultGreenRgb = (Color3) settings.get(strings[94]);
        defaultBlueRgb = (Color3) settings.get(strings[98]);
        if (defaultRedRgb == null) defaultRedRgb = new Color3(Color.red);
        if (defaultGreenRgb == null) defaultGreenRgb = new Color3(Color.green);
        if (defaultBlueRgb == null) defaultBlueRgb = new Color3(Color.blue);
    }

    public static Color rgbToColor(Color3 c) {
        return new Color((int) (255f * c.x), (int) (255f * c.y), (int) (255f * c.z));
    }

    public static Color3 colorToRgb(Color c) {
        return new Color3(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
    }

    public static Color findNamedColor(Color3 target) {
        for (NamedColor nc : NamedColor.values()) {
            if (nc.getRgb().equals(target)) return nc.getColor();
        }
        return new Color((int) (255f * target.x), (int) (255f * target.y), (int) (255f * target.z));
    }

    // ==================== Material factory ====================

    public static Material createMaterial(int r, int g, int b, float shininess) {
        Color3 color = new Color3(r / 255f, g / 255f, b / 255f);
        Material m = new Material();
        m.setCapability(Material.ALLOW_COMPONENT_READ);
        m.setCapability(Material.ALLOW_COMPONENT_WRITE);
        m.setLightingEnable(true);
        m.setShininess(shininess);
        m.setDiffuseColor(color);
        m.setAmbientColor(new Color3(0.0f, 0.0f, 0.0f));
        m.setSpecularColor(new Color3(0.5f, 0.5f, 0.5f));
        return m;
    }

    public static Appearance newAppearance() { return new Appearance(); }

    // ==================== Transparency cache ====================

    private void setAllTransparency(float value) {
        for (Map.Entry<String, TransparencyAttributes> e : transparencyCache.entrySet()) {
            if (e.getValue() != null) e.getValue().setTransparency(value);
        }
    }

    // ==================== Color default assignments ====================

    private static void putCachedRgb(Color3 c, String name) { cachedRgbByName.put(name, c); }

    // ==================== Cache helpers ====================

    private void cacheMaterial(Material m, String key) { materialCache.put(key, (Material) m.cloneNodeComponent(true)); }

    private void cachePointAttributes(PointAttributes p, String key) { pointCache.put(key, (PointAttributes) p.cloneNodeComponent(true)); }

    private void cacheLineAttributes(LineAttributes l, String key) { lineCache.put(key, (LineAttributes) l.cloneNodeComponent(true)); }

    private void cacheTransparencyAttributes(TransparencyAttributes t, String key) { transparencyCache.put(key, (TransparencyAttributes) t.cloneNodeComponent(true)); }

    private void cachePolygonAttributes(PolygonAttributes p, String key) { polygonCache.put(key, (PolygonAttributes) p.cloneNodeComponent(true)); }

    // ==================== Key generation ====================

    private String appearanceKey(SelectionState state, String name, String style, String variant,
                                  Color fallbackColor, Appearance2 captureArea, boolean faceSelected) {
        return AppearanceBuilder.createKey(state, name, style, variant, fallbackColor, captureArea, faceSelected, transparencyCache, polygonCache, lineCache, pointCache, materialCache);
    }

    // ==================== Appearance creation ====================

    public Appearance getAppearance(SelectionState state, String name, String style, String variant,
                                     Color fallbackColor, Appearance2 captureArea, boolean faceSelected) {
        String key = appearanceKey(state, name, style, variant, fallbackColor, captureArea, faceSelected);
        Appearance result = appearanceCache.get(key);
        if (result == null) {
            result = buildAppearance(key);
            appearanceCache.put(key, result);
            if (appearanceCache.size() % 10 == 0) {
                Log.logger.debug(strings[81] + appearanceCache.size());
            }
        }
        return result;
    }

    private Appearance buildAppearance(String key) {
        return AppearanceBuilder.createAppearance(key, transparencyCache, polygonCache, lineCache, pointCache, materialCache, defaultLineAttributes, defaultRenderingAttributes, arrowSize, arrowRadius, arrowLength, shininess);
    }

    // ==================== Public API ====================

    public Appearance selectAppearance(String name, boolean selected, boolean hovered, float transparency,
                                        String style, String variant, Color fallbackColor, Appearance2 captureArea, boolean faceSelected) {
        SelectionState state = SelectionState.UNSELECTED;
        if (selected) {
            state = SelectionState.SELECTED;
        } else if (hovered) {
            state = SelectionState.HOVERED;
        }
        Appearance base = getAppearance(state, name, style, variant, fallbackColor, captureArea, faceSelected);
        if (!strings[86].equals(style) && !selected && !hovered && transparency != -1f) {
            Appearance withT = (Appearance) base.cloneNodeComponent(true);
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(transparency);
            withT.setTransparencyAttributes(ta);
            base = withT;
        }
        if (AppContext2.getActive() != null && AppContext2.getActive().isWireframe()) {
            Appearance wireframe = (Appearance) base.cloneNodeComponent(true);
            PolygonAttributes wto = new PolygonAttributes();
            wto.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            wireframe.setPolygonAttributes(wto);
            base = wireframe;
        }
        return base;
    }
}
