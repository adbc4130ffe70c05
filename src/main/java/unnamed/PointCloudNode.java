/*
 * A Java 3D branch group that draws one point Shape3D through a shader appearance of its own,
 * created by a shared static helper. Constructors first build the appearance and its shader
 * attributes, then load geometry from a PointCloudBuilder or from a candidate list, and grow a
 * bounding box in data from the same input. Instance setters push values into uniforms or
 * attributes of that appearance. Static setters change one PointAttributes object that every
 * instance's appearance shares. The static initializer fills the table of uniform names and loads
 * the helper before any constructor can run, and it registers applyPointSettings so that settings
 * changes reach the shared attributes.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

import geometry.Color3;
import geometry.Point4;
import geom.Vec4;

public class PointCloudNode extends BranchGroup
{
    private static final boolean ANTIALIAS_DEFAULT;
    protected static final PointAttributes pointAttrsA;
    protected static final PointAttributes pointAttrsB;
    protected static final PointAttributes pointAttrsC;
    /**
     * Loaded once in the static initializer; every instance uses it to create its appearance, its
     * attributes and its uniforms.
     */
    private static Loader2 shaderHelper;
    private static final float DEFAULT_POINT_SIZE = 1;
    private ShaderAppearance appearance;
    /**
     * Shared by every appearance from createAppearance, so size or antialias changes here affect
     * all nodes at once.
     */
    protected static final PointAttributes pointAttributes;
    protected static final double INV_PI = 0.31830987334251404;
    private Shape3D pointShape;

    /**
     * Cancelled in detach; cancel(false) lets a task that is already running finish.
     */
    private ScheduledFuture<?> pendingTask;
    private BoundingBox2 data = null;
    public BoundingBox2 getData()
    {
        return data;
    }
    private ShaderAttribute scaleProperty;
    /**
     * The last point that updateBounds accepted, stored as (x, y, z, 0); null until the first
     * accepted point and again after a null point.
     */
    private Vec4 bounds;
    /**
     * Mirrors the highlight uniform only when it is changed through setHighlighted; assigning the
     * field alone, as the builder constructor does, does not update the shader.
     */
    private boolean highlighted;
    private ShaderAttribute pos;
    private ShaderAttribute alphaZ;
    private ShaderAttribute redX;
    private ShaderAttribute greenY;
    private ShaderAttribute blueW;
    private ShaderAttribute countP;
    private ShaderAttribute sizeProperty;

    /**
     * Copied from builder.count in setFromHg; 0 when no builder is given.
     */
    private int index = 0;

    public int getIndex()
    {
        return index;
    }

    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
        shaderHelper.setUniform(appearance, strings[5], this.highlighted ? 1.0f : 0.0f);
    }

    public boolean getHighlighted()
    {
        return highlighted;
    }

    @Override
    public void detach()
    {
        // The branch is detached from the scene graph first, then any pending task is cancelled.
        super.detach();
        if (pendingTask != null)
        {
            pendingTask.cancel(false);
        }
    }

    private static final String localKey;

    private static ShaderAppearance createAppearance()
    {
        // The helper creates the appearance with no canvas; attaching the shared pointAttributes
        // ties this appearance to the static point settings.
        ShaderAppearance result = shaderHelper.newAppearance((Canvas3D)null);
        result.setPointAttributes(pointAttributes);
        return result;
    }

    private static final String internalKey;

    public PointCloudNode()
    {
        // The appearance must exist before anything else, since every attribute and uniform below
        // is bound to it.
        appearance = createAppearance();
        setPickable(false);
        // Without this capability, detach() would fail once the group is part of a live scene
        // graph.
        setCapability(ALLOW_DETACH);
        setUserData(strings[30]);
        // Each attribute is typed by its value class (Float, Point4 or Integer), and
        // setPointProperties, setScale and setSizeValue later write to these handles.
        sizeProperty = shaderHelper.createAttribute(appearance, strings[6], Float.class);
        pos = shaderHelper.createAttribute(appearance, strings[18], Point4.class);
        redX = shaderHelper.createAttribute(appearance, strings[27], Float.class);
        alphaZ = shaderHelper.createAttribute(appearance, strings[12], Float.class);
        greenY = shaderHelper.createAttribute(appearance, strings[15], Float.class);
        blueW = shaderHelper.createAttribute(appearance, strings[3], Float.class);
        countP = shaderHelper.createAttribute(appearance, strings[19], Integer.class);
        String marker = Environment.getMarker();
        scaleProperty = shaderHelper.createAttribute(appearance, strings[31], Float.class);
        // Initial uniforms: the point size uniform starts at DEFAULT_POINT_SIZE (1), and two more
        // uniforms start at 1f.
        shaderHelper.setUniform(appearance, strings[37], DEFAULT_POINT_SIZE);
        shaderHelper.setUniform(appearance, strings[23], 1f);
        shaderHelper.setUniform(appearance, strings[34], 1f);
        pointShape = new Shape3D();
        // These capabilities let setFromHg and setAppearance replace the geometry and the
        // appearance after the shape is live.
        pointShape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        pointShape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        pointShape.setAppearance(appearance);
        addChild(pointShape);
        if (ArrayUtil.getActive() != null)
        {
            Environment.setMarker("");
        }
    }

    public static final String propertyKey;

    public boolean updateBounds(Color3 point)
    {
        // Only the Y values are compared. With stored y = 2, a point with y = 5 updates the
        // uniforms and returns true, while a point with y = 1 changes nothing and returns false.
        boolean changed = shouldUpdate(point, bounds);
        // A null point still enters this branch although changed is false: the flag uniform
        // becomes 0, the vector becomes zero, the stored bounds are cleared, and the method
        // returns false.
        if ((point == null) || changed)
        {
            // This local shadows the field; the field is assigned only at the end of the block.
            Vec4 bounds = (point == null) ? (new Vec4()) : (new Vec4(point.x, point.y, point.z, 0f));
            boolean missing = (point == null);
            shaderHelper.setUniform(appearance, strings[0], missing ? 0f : 1f);
            shaderHelper.setUniform(appearance, strings[21], bounds);
            this.bounds = missing ? null : bounds;
        }
        return changed;
    }

    private static boolean shouldUpdate(Color3 point, Vec4 bounds)
    {
        // A first non-null point always counts as a change, because the stored bounds are still
        // null.
        if (point == null)
            return false;
        if (bounds == null)
            return true;
        return (point.getY() > bounds.getY());
    }

    public PointCloudNode(PointCloudBuilder builder, boolean highlighted)
    {
        // this() runs first so that the appearance and attributes exist before the geometry is
        // set.
        this();
        this.highlighted = highlighted;
        data = new BoundingBox2();
        if (builder != null)
        {
            // The box starts empty and takes the builder's accumulator only when a builder is
            // given; with a null builder it stays empty.
            data.merge(builder.accumulator);
        }
        setFromHg(builder);
        // Always writes false to the culled uniform at the end of construction.
        setCulled(false);
    }

    public void setFromHg(PointCloudBuilder builder)
    {
        // With a null builder the index becomes 0 and the current geometry and user data are left
        // as they are, but the appearance is still reapplied.
        String name = (builder != null) ? builder.getName() : null;
        this.index = (builder != null) ? builder.count : 0;
        pointShape.setAppearance(appearance);
        Geometry go = (builder != null) ? builder.geometry : null;
        if (go != null)
        {
            // The geometry is replaced only when it is a different instance, and the name is
            // stored only when geometry is present.
            if (pointShape.getGeometry() != go)
            {
                pointShape.setGeometry(go);
            }
            pointShape.setUserData(name);
        }
    }

    public PointCloudNode(List<Candidate> unclassified, Viewport layers)
    {
        this();
        data = new BoundingBox2();
        // A null or empty list leaves data as an empty box and adds no geometry.
        if ((unclassified == null) || unclassified.isEmpty())
        {
            return;
        }
        // The bounding box grows from every candidate position before the geometry is built from
        // the same list.
        unclassified.forEach(c -> data.include(c.getPosition()));
        setFromList(unclassified, layers);
    }

    private void setFromList(List<Candidate> unclassified, Viewport layers)
    {
        if (CollectionUtil.isEmpty(unclassified))
        {
            return;
        }
        PointCloudBuilder builder = new PointCloudBuilder(unclassified.stream(), unclassified.size(), new float[0], false, false, 10);
        // The builder's geometry is applied only when the builder reports that it has some.
        if (builder.hasGeometry())
        {
            setFromHg(builder);
        }
    }

    public void setAppearance(Appearance appearance)
    {
        // Only the shape's appearance is replaced; the appearance field, which every uniform
        // setter writes to, stays the same, and setFromHg puts that field back on the shape.
        if (pointShape != null)
        {
            pointShape.setAppearance(appearance);
        }
    }

    @NotImplemented
    @Deprecated
    public static final String legacyKey;

    public static void applyPointSettings(Application2 view)
    {
        // Keeps the current antialias setting and takes only the point size from the view;
        // registered in the static initializer as a settings listener.
        boolean antialias = pointAttributes.getPointAntialiasingEnable();
        setPointStyle(view.getPointSize(), antialias);
    }

    public static void setPointStyle(float size, boolean antialias)
    {
        setPointSize(size);
        setPointAntialias(antialias);
    }

    public static void setPointSize(float size)
    {
        // Allowed on live attributes because the static initializer grants ALLOW_SIZE_WRITE; the
        // change reaches every node.
        pointAttributes.setPointSize(size);
    }

    @NotImplemented
    @Deprecated
    public static final String legacyOptionKey;

    public static void setPointAntialias(boolean antialias)
    {
        // Needs the ALLOW_ANTIALIASING_WRITE capability granted in the static initializer; the
        // change applies to all instances.
        pointAttributes.setPointAntialiasingEnable(antialias);
    }

    public void updateSettings(float pointSize, boolean pointAntialias, double dd, Color3 Color3, Attributes2 input)
    {
    }

    public static boolean isPointAntialias()
    {
        return pointAttributes.getPointAntialiasingEnable();
    }

    public static final String optionKey;

    public static PointAttributes getPointAttributes()
    {
        return pointAttributes;
    }

    public void setPointProperties(Point4 point4, float alpha, float x, float y, float z, int count)
    {
        // Each argument goes to its own attribute, in order: position, alpha, then the three float
        // components and the count; setIfChanged is called for each one.
        pos.setIfChanged(point4);
        alphaZ.setIfChanged(alpha);
        redX.setIfChanged(x);
        greenY.setIfChanged(y);
        blueW.setIfChanged(z);
        countP.setIfChanged(count);
    }

    public void setScale(double scale)
    {
        // The scale is narrowed from double to float before it is stored.
        scaleProperty.setIfChanged((float)scale);
    }

    public static final String settingKey;

    public void setSizeValue(float size)
    {
        // Creates the attribute on first use if it is missing, from a different name entry than
        // the one the constructor uses.
        if (sizeProperty == null)
        {
            sizeProperty = shaderHelper.createAttribute(appearance, strings[35], Float.class);
        }
        sizeProperty.setIfChanged(size);
    }

    public static final String parameterKey;

    public void applyPointStyle(boolean pointStyle, ColorGradient gradientData)
    {
        String marker = Environment.getMarker();
        // With pointStyle true, the gradient's stops, colors, blend flag and count go to the
        // shader; the method then returns only when the environment marker is non-null.
        if (pointStyle)
        {
            shaderHelper.setUniform(appearance, strings[25], 1.0f);
            shaderHelper.setUniform(appearance, strings[26], gradientData.getStops());
            shaderHelper.setUniform(appearance, strings[16], gradientData.getColorStops());
            shaderHelper.setUniform(appearance, strings[9], Loader2.toUniform(gradientData.isBlend()));
            shaderHelper.setUniform(appearance, strings[11], gradientData.getCount());
            if (marker != null)
            {
                return;
            }
        }
        // Reached when pointStyle is false or the marker is null; writes the default stops, black
        // colors, default blend and a count of 0 to their own name entries.
        shaderHelper.setUniform(appearance, strings[20], 0.0f);
        shaderHelper.setUniform(appearance, strings[1], ColorGradient.DEFAULT_STOPS);
        shaderHelper.setUniform(appearance, strings[10], ColorGradient.BLACK_TUPLES);
        shaderHelper.setUniform(appearance, strings[22], Loader2.DEFAULT_UNIFORM);
        shaderHelper.setUniform(appearance, strings[33], 0);
    }

    public void reset()
    {
        shaderHelper.apply(appearance);
    }

    public void setEnabledFlag(boolean visible)
    {
        // The visibility is sent as a float uniform, 1.0f or 0.0f.
        shaderHelper.setUniform(appearance, strings[24], visible ? 1.0f : 0.0f);
    }

    public void setCulled(boolean culled)
    {
        // The boolean is passed to the helper as it is, not turned into a float like the other
        // flags.
        shaderHelper.setUniform(appearance, strings[29], culled);
    }

    private static final String strings[];

    static
    {
        {
            String encoded = "";
            int encodedLength = encoded.length();
            char chunkLength = 15;
            int seed = 105;
            boolean secondPart = false;
            String[] decrypted = new String[38];
            int counter = 0;
            int i = -1;
            // each chunk is preceded by its length; two packed blocks with different seeds
            while (true)
            {
                // i starts at -1, so the first chunk begins at 0; on later passes this step skips
                // the length character that sits after the previous chunk.
                i++;
                char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
                for (int j = 0, l = chars.length; j < l; j++)
                {
                    int mask;
                    switch (j % 7)
                    {
                        case 0:
                            mask = 47;
                            break;
                        case 1:
                            mask = 104;
                            break;
                        case 2:
                            mask = 65;
                            break;
                        case 3:
                            mask = 93;
                            break;
                        case 4:
                            mask = 1;
                            break;
                        case 5:
                            mask = 123;
                            break;
                        default:
                            mask = 61;
                            break;
                    }
                    // Each character is XORed with seed ^ mask, and the mask cycles through seven
                    // values by position mod 7.
                    chars[j] = (char)(chars[j] ^ (seed ^ mask));
                }
                decrypted[counter++] = new String(chars).intern();
                // After a chunk, if text remains, the next character gives the length of the next
                // chunk.
                if ((i += chunkLength) < encodedLength)
                {
                    chunkLength = encoded.charAt(i);
                    continue;
                }
                if (secondPart)
                {
                    break;
                }
                // When the first block is used up, decoding switches once to a second block with
                // its own first chunk length (25) and seed (74); the loop ends after the second
                // block.
                secondPart = true;
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 25;
                seed = 74;
                i = -1;
            }
            strings = decrypted;
            // The public and private key constants are taken from fixed entries of the decoded
            // table.
            optionKey = strings[2];
            settingKey = strings[13];
            legacyKey = strings[36];
            legacyOptionKey = strings[7];
            internalKey = strings[14];
            propertyKey = strings[4];
            parameterKey = strings[8];
            localKey = strings[32];
            ANTIALIAS_DEFAULT = false;
            // Each attribute set starts with point size 1 and antialiasing off.
            pointAttrsA = new PointAttributes(1, false);
            pointAttrsB = new PointAttributes(1, false);
            pointAttrsC = new PointAttributes(1, false);
            pointAttributes = new PointAttributes(1, ANTIALIAS_DEFAULT);
            pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
            pointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
            // From here on, each settings change re-applies the point size through
            // applyPointSettings.
            Application2.addSettingsListener(PointCloudNode::applyPointSettings, new DefaultTarget(strings[28]));
            // The helper is loaded last, after the name table exists; the constructors need both.
            shaderHelper = Loader2.load(strings[17]);
        }
    }
}
