package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.util.Map;

import geometry.Color3;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.NodeComponent;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * The look of a part of a model: as a description that an exported model carries (name, flags, opacity, colours
 * and texture), and, through the static methods, as the Java 3D appearance of a part drawn in a selection state.
 */
public class AppearanceBuilder {

	/**
	 * createKey joins five fields with this character; a style, name or variant holding it shifts
	 * the fields that createAppearance reads.
	 */
	private static final String SEPARATOR = "|";

	private String name;
	private boolean textured;
	private int cullFace;
	private int shadeModel;
	private float opacity = 1f;
	private final float[] diffuse = {0.8f, 0.8f, 0.8f};
	private final float[] ambient = {0.2f, 0.2f, 0.2f};
	private final float[] specular = {0f, 0f, 0f};
	private String textureName;
	private String textureCoordinates;
	private Path texturePath;

	public void setName(String name) {
		this.name = name;
	}

	/** Whether the part is textured, which faces it culls and how it is shaded. */
	public void setFlags(boolean textured, int cullFace, int shadeModel) {
		this.textured = textured;
		this.cullFace = cullFace;
		this.shadeModel = shadeModel;
	}

	public void configure(boolean textured, int cullFace, int shadeModel) {
		setFlags(textured, cullFace, shadeModel);
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setDiffuse(float r, float g, float b) {
		set(diffuse, r, g, b);
	}

	public void setAmbient(float r, float g, float b) {
		set(ambient, r, g, b);
	}

	public void setSpecular(float r, float g, float b) {
		set(specular, r, g, b);
	}

	/** The texture image {@code name}, with its set of texture coordinates, copied to {@code path}. */
	public void addTexture(String name, String coordinates, Path path) {
		// A texture always marks the part textured; a later setFlags with false clears the mark
		// while the texture stays.
		this.textured = true;
		this.textureName = name;
		this.textureCoordinates = coordinates;
		this.texturePath = path;
	}

	private static void set(float[] rgb, float r, float g, float b) {
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
	}

	/**
	 * The key of the appearance of the part {@code name} drawn in {@code style} and {@code state}: the attributes are
	 * taken by the style where the caches hold it, else by the name of the part.
	 */
	public static String createKey(SelectionState state, String name, String style, String variant, Color fallbackColor,
			Appearance2 canvas, boolean faceSelected, Map<String, TransparencyAttributes> transparencyCache,
			Map<String, PolygonAttributes> polygonCache, Map<String, LineAttributes> lineCache,
			Map<String, PointAttributes> pointCache, Map<String, Material> materialCache) {
		// The style names the attributes only where at least one cache holds it; a null style, or
		// one no cache knows, falls back to the part's name.
		String attributes = style != null && (transparencyCache.containsKey(style) || polygonCache.containsKey(style)
				|| lineCache.containsKey(style) || pointCache.containsKey(style) || materialCache.containsKey(style))
				? style : name;
		Color3 rgb = AppearanceFactory.resolveRgb(state, name,
				fallbackColor != null ? fallbackColor : AppearanceFactory.whiteColor, null);
		// Nulls become empty fields, so the key always has five; e.g. state SELECTED, name "wall",
		// no variant, colour (1, 0.5, 0): "SELECTED|wall||1.0,0.5,0.0|false".
		return String.join(SEPARATOR, state.name(), attributes == null ? "" : attributes,
				variant == null ? "" : variant, rgb.x + "," + rgb.y + "," + rgb.z, String.valueOf(faceSelected));
	}

	/** The appearance that {@code key}, made by {@link #createKey}, stands for, built from the cached attributes. */
	public static Appearance createAppearance(String key, Map<String, TransparencyAttributes> transparencyCache,
			Map<String, PolygonAttributes> polygonCache, Map<String, LineAttributes> lineCache,
			Map<String, PointAttributes> pointCache, Map<String, Material> materialCache,
			LineAttributes defaultLineAttributes, RenderingAttributes defaultRenderingAttributes, float arrowSize,
			float arrowRadius, float arrowLength, float shininess) {
		// Split takes a regular expression, hence the escape; the limit of -1 keeps trailing empty
		// fields.
		String[] parts = key.split("\\" + SEPARATOR, -1);
		SelectionState state = SelectionState.valueOf(parts[0]);
		// The variant, the third field, only keeps keys apart; nothing in the appearance depends
		// on it.
		String attributes = parts[1];
		String[] rgbText = parts[3].split(",");
		Color3 rgb = new Color3(Float.parseFloat(rgbText[0]), Float.parseFloat(rgbText[1]), Float.parseFloat(rgbText[2]));
		boolean faceSelected = Boolean.parseBoolean(parts[4]);

		Appearance appearance = new Appearance();
		// Capabilities must be set before the appearance goes live or is compiled.
		appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);

		Material material = materialCache.get(attributes);
		if (material == null) {
			// a part drawn selected or under the mouse glows in its own colour
			boolean lit = state == SelectionState.SELECTED || state == SelectionState.HOVERED || faceSelected;
			// E.g. colour (1, 0.5, 0) when selected: emissive (0.5, 0.25, 0), ambient (0.2, 0.1,
			// 0).
			Color3 emissive = lit ? new Color3(rgb.x * 0.5f, rgb.y * 0.5f, rgb.z * 0.5f) : new Color3(0f, 0f, 0f);
			material = new Material(new Color3(rgb.x * 0.2f, rgb.y * 0.2f, rgb.z * 0.2f), emissive, rgb,
					new Color3(0.5f, 0.5f, 0.5f), shininess);
			material.setCapability(Material.ALLOW_COMPONENT_READ);
		} else {
			// Cloned so the new diffuse colour leaves the cached material untouched; its own
			// emissive colour is kept, so no selection glow is added.
			material = (Material) material.cloneNodeComponent(true);
			material.setDiffuseColor(rgb);
		}
		appearance.setMaterial(material);
		appearance.setColoringAttributes(new ColoringAttributes(rgb, ColoringAttributes.NICEST));

		// Cached components are cloned so no two appearances share one; the default line and
		// rendering attributes are shared as given.
		LineAttributes line = copy(lineCache.get(attributes));
		appearance.setLineAttributes(line != null ? line : defaultLineAttributes);
		PointAttributes point = copy(pointCache.get(attributes));
		appearance.setPointAttributes(point != null ? point : new PointAttributes(arrowSize, true));
		PolygonAttributes polygon = copy(polygonCache.get(attributes));
		if (polygon != null) {
			appearance.setPolygonAttributes(polygon);
		}
		TransparencyAttributes transparency = copy(transparencyCache.get(attributes));
		if (transparency != null) {
			appearance.setTransparencyAttributes(transparency);
		}
		appearance.setRenderingAttributes(defaultRenderingAttributes);
		return appearance;
	}

	@SuppressWarnings("unchecked")
	private static <T extends NodeComponent> T copy(T component) {
		return component == null ? null : (T) component.cloneNodeComponent(true);
	}
}
