/*
 * Builds one scene-graph tile that shows a rectangular patch of an inward-facing unit sphere, and
 * feeds its shader with textures and uniform values. The static create method picks a segment
 * count from the column count, reuses or builds a triangle-strip patch in a shared geometry cache,
 * and constructs the node with a mirrored column index. After construction, getTexture lazily
 * requests the tile's image from the owning layer set. setState, setTexture and the load callback
 * bind that image to texture slot 2 and start the fade animation. updateTextures fills the other
 * slots, and refresh shuts the node down so that, while ready stays set, later state and texture
 * calls do nothing.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import app.resource.AppConfig;
import app.resource.CacheEntry;
import app.resource.Context;
import app.resource.TextureRequest;
import app.resource.TextureSource;

import geometry.Point32;
import geometry.Vector32;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class SphericalPatchNode extends Tile implements AppConfig<Texture>
{

    //region var
    private final static double TWO_PI = 2 * Math.PI;
    private final static int CIRCLE_RESOLUTION = 50;
    private final static int MIN_SEGMENTS = 3;

    /**
     * Shared static fallbacks: refresh binds nullCache to slot 2, and resolveColorTexture returns
     * the transparent preset's texture when no cache is ready.
     */
    private static final CanvasTextureCache nullCache;
    private static final TexturePreset transparent;
    static {
        nullCache = CanvasTextureCache.NULL_CACHE;
        transparent = TexturePreset.TRANSP;
    }

    //region flags
    private final static boolean ENABLED = true;
    private final static boolean DISABLED = false;
    /**
     * These shader attributes are created against this node's appearance in the constructor and
     * set to zero there. Afterwards applyValues changes them only through setIfChanged, and
     * updateTextures also overwrites scale2.
     */
    protected final ShaderAttribute angle;
    protected final ShaderAttribute scale2;
    protected final ShaderAttribute bias;
    protected final ShaderAttribute offset;
    protected final ShaderAttribute thickness;
    protected final ShaderAttribute opacity2;
    //endregion

    //region textureSlot
    final static int SLOT_COLOR = 0;

    final static int SLOT_DEPTH = 1;

    /**
     * updateTextures binds slots 0, 1, 3, 4 and 5 using literal indices that match these
     * constants. Slot 2 is bound only by setTexture and refresh.
     */
    final static int SLOT_TEXTURE = 2;

    final static int SLOT_MASK = 3;

    final static int SLOT_PATCH_COLOR = 4;

    final static int SLOT_PATCH_DEPTH = 5;
    //endregion

    private int i;
    /**
     * i is the row and j the mirrored column passed in by create; getTexture hands them to
     * tileIndex in (j, i) order.
     */
    private int j;
    /**
     * Checked non-null in the constructor; supplies the layout and the layer entry that getTexture
     * loads.
     */
    @NonNull
    private final LayerSet owner2;
    /**
     * Shared by all nodes and filled by createSphericalPatchGeometry, so nodes whose keys are
     * equal share one Geometry instance.
     */
    private final static HashMap<ByteQuad, Geometry> GEOM_CACHE = new HashMap<>();

    /**
     * Set lazily by getTexture with this node subscribed; refresh unsubscribes from it.
     */
    private TextureSource loadedTexture;
    /**
     * Uniform scale applied to the group transform in the constructor.
     */
    private final float scale;

    private final Shape3D shape;
    /**
     * Layout used to compute the tile index unless the owner's layout is fixed.
     */
    private CameraKind expectedLayout;
    //endregion

    private static final String[] stringTable;
    // decodes the string table from two blocks, each read in length-prefixed chunks with its own key
    static {
        String[] table = new String[18];
        int stringId = 0;
        String s = "";
        int stringLength = s.length();
        int keyLength = 6;
        int charId = -1;
        int charKey = 127;
        boolean lastBlock = false;
        for (;;) {
            charId++;
            final char[] charArray = s.substring(charId, charId + keyLength).toCharArray();
            int i = 0;
            do {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (charKey ^ mask));
                i++;
            } while (i < charArray.length);
            table[stringId++] = new String(charArray).intern();
            if ((charId += keyLength) < stringLength) {
                keyLength = s.charAt(charId);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            stringLength = s.length();
            keyLength = 13;
            charId = -1;
            charKey = 104;
            lastBlock = true;
        }
        stringTable = table;
    }

    //region Constructor
    private SphericalPatchNode (final Selector loader, final int i, final int j, final Geometry geometry, final boolean flagged, final float scale, final CameraKind kind, @NonNull final LayerSet owner) {
        super(SphericalPatchNode.stringTable[15], loader);
        this.scale = scale;
        this.expectedLayout = kind;
        this.angle = this.loader.createAttribute(this.appearance, SphericalPatchNode.stringTable[2], Float.class);
        this.scale2 = this.loader.createAttribute(this.appearance, SphericalPatchNode.stringTable[8], Float.class);
        this.bias = this.loader.createAttribute(this.appearance, SphericalPatchNode.stringTable[0], Float.class);
        this.offset = this.loader.createAttribute(this.appearance, SphericalPatchNode.stringTable[6], Point2i.class);
        this.thickness = this.loader.createAttribute(this.appearance, SphericalPatchNode.stringTable[7], Float.class);
        this.opacity2 = this.loader.createAttribute(this.appearance, SphericalPatchNode.stringTable[4], Float.class);
        // All six attributes start at zero, so the shader has defined values before any
        // applyValues call.
        this.angle.setValue(0.0f);
        this.scale2.setValue(0.0f);
        this.bias.setValue(0.0f);
        this.offset.setValue(new Point2i(0, 0));
        this.thickness.setValue(0.0f);
        this.opacity2.setValue(0.0f);
        // A null owner throws NullPointerException here, which is why the later null check in
        // getTexture always passes.
        this.owner2 = Objects.requireNonNull(owner);
        (this.shape = new Shape3D(geometry)).setAppearance(this.appearance);
        this.group.addChild(this.shape);
        this.i = i;
        this.j = j;
        // Rotates the patch a quarter turn about the y axis and applies the uniform scale; with
        // scale 2, a unit-sphere vertex ends up at radius 2.
        final Transform3D t = new Transform3D();
        t.rotY(1.5707963267948966);
        t.setScale((double)scale);
        this.group.setTransform(t);
    }
    //endregion

    //region GetDataFor
    public TextureSource getTexture() {
        // Once a source has been requested it is returned as is; only the first call builds a
        // request.
        if (this.loadedTexture != null) {
            return this.loadedTexture;
        }
        if (this.owner2 != null) {
            // A fixed owner layout overrides the layout given at creation when choosing the tile
            // index.
            final CameraKind kind = this.owner2.getLayout().isFixed() ? CameraKind.FIXED : this.expectedLayout;
            final LayerEntry entry = this.owner2.getEntry(kind.tileIndex(this.j, this.i));
            // The source returned by subscribe is kept, so later calls, matches and refresh's
            // unsubscribe all work on the same object.
            this.loadedTexture = Context.DEFAULT.request(TextureRequest.of(entry)).subscribe(this);
        }
        return this.loadedTexture;
    }

    @Override
    public void applyValues (final Float scale2, final Float bias, final Float opacity2, final Float thickness, final Tuple2i offset, final Float angle, final Float shaded) {
        // The superclass handles the values first, then each value goes to its own attribute.
        // setIfChanged skips unchanged values, while shaded is sent as a uniform on every call.
        // For scale2, whichever of this method and updateTextures ran last wins.
        super.applyValues(scale2, bias, opacity2, thickness, offset, angle, shaded);
        this.angle.setIfChanged(angle);
        this.scale2.setIfChanged(scale2);
        this.bias.setIfChanged(bias);
        this.offset.setIfChanged(offset);
        this.thickness.setIfChanged(thickness);
        this.opacity2.setIfChanged(opacity2);
        this.loader.setUniform(this.appearance, SphericalPatchNode.stringTable[13], shaded);
    }

    public void updateTextures (final Map<ComponentKind, @NonNull Provider<CanvasTextureCache>> mapObjectTypeToTexture, final Map<ComponentKind, TextureSource> mapObjectTypeToRGB) {
        // Color and depth fall back to the default source when absent or not loaded; mask and
        // patch slots fall back to the transparent texture.
        final TextureSource textureSource = this.findTexture(mapObjectTypeToRGB, ComponentKind.TEXT_DEPTH);
        this.loader.bindTexture(this.appearance, 0, this.findTexture(mapObjectTypeToRGB, ComponentKind.TEXT_COLOR));
        this.loader.bindTexture(this.appearance, 1, textureSource);
        this.loader.bindTexture(this.appearance, 3, this.resolveColorTexture(mapObjectTypeToTexture, ComponentKind.TEXT_MASK_Z));
        this.loader.bindTexture(this.appearance, 4, this.resolveColorTexture(mapObjectTypeToTexture, ComponentKind.TEXT_PATCH_COLOR_Z));
        this.loader.bindTexture(this.appearance, 5, this.resolveColorTexture(mapObjectTypeToTexture, ComponentKind.TEXT_PATCH_DEPTH_Z));
        // findTexture substitutes the default for a missing or unloaded depth source. So scale2
        // becomes 1.0 only when the chosen source, real or default, reports loaded.
        this.scale2.setIfChanged(textureSource.isLoaded() ? 1.0f : 0.0f);
    }

    private TextureSource findTexture (final Map<ComponentKind, TextureSource> textureMap, final ComponentKind key) {
        final TextureSource texture = textureMap.get(key);
        // Both a missing entry and one that has not finished loading yield the default source.
        return (texture == null || !texture.isLoaded()) ? TextureSource.getDefault(): texture;
    }

    private CanvasTextureCache resolveColorTexture (final Map<ComponentKind, Provider<CanvasTextureCache>> componentTextures, final ComponentKind componentKind) {
        final Provider<CanvasTextureCache> provider = componentTextures.get(componentKind);
        if (provider != null) {
            // Only a result that really is a CanvasTextureCache is used; null or any other object
            // leads to the transparent fallback.
            final Object ready = provider.get();
            if (ready instanceof CanvasTextureCache) {
                return (CanvasTextureCache)ready;
            }
        }
        return transparent.texture;
    }
    //endregion

    //region DataModification
    @Override
    public void setState (@NonNull final Visibility state) {
        final String[] getStringTable = stringTable;
        Objects.requireNonNull(state);
        // Acts only while an appearance exists and refresh has not set ready. Repeating the
        // current state returns at once, so each change of visibility is applied once.
        if (this.appearance != null && !this.ready) {
            if (state == this.state) {
                return;
            }
            this.state = state;
            switch (state) {
                case HIDDEN: {
                    this.setTexture((TextureSource)null);
                    return;
                }
                case SHOWN: {
                    // Stops any running fade before the texture is checked.
                    this.animated = false;
                    final TextureSource texture = this.getTexture();
                    // A loaded texture is shown at once. getStringTable is never null, so this
                    // branch always returns here, and the load callback is registered only for an
                    // unloaded texture.
                    if (texture.isLoaded()) {
                        this.setTexture(texture);
                        if (getStringTable != null) {
                            return;
                        }
                    }
                    // The callback runs later and rechecks that the node is still shown.
                    texture.whenLoaded().thenAccept(this::onTextureLoaded);
                    return;
                }
                case DEBUG: {
                    // Debug mode shows the default source in slot 2 instead of the tile image.
                    this.setTexture(TextureSource.getDefault());
                    return;
                }
                // Other states are recorded above but change no binding.
                default:
                    return;
            }
        }
    }

    @Override
    public synchronized void refresh() {
        // Sets ready first so setState and setTexture stop acting. It then releases the
        // appearance, drops the texture subscription and binds the null cache to slot 2.
        this.ready = true;
        this.loader.release(this.appearance);
        if (this.loadedTexture != null) {
            this.loadedTexture.unsubscribe(this);
        }
        this.loader.bindTexture(this.appearance, 2, SphericalPatchNode.nullCache);
    }
    //endregion

    //region createGeometry
    public static SphericalPatchNode create (final Selector loader, final int col, final int row, final int maxCol, final float scale, final CameraKind kind, @NonNull final LayerSet owner) {
        // Integer division happens before Math.ceil, so the ceiling has no effect. maxCol 8 gives
        // 50/8 = 6 segments, maxCol 20 gives 2, which is raised to the minimum 3, and maxCol 0
        // throws ArithmeticException.
        final int ndivisor = Math.max(3, (int)Math.ceil(50 / maxCol));
        final ByteQuad cacheEntry = new ByteQuad(col, row, maxCol, ndivisor);
        Geometry geometry = null;
        // A miss builds the geometry, which stores itself in GEOM_CACHE. Hits rely on ByteQuad's
        // equals and hashCode.
        if (GEOM_CACHE.containsKey(cacheEntry)) {
            geometry = SphericalPatchNode.GEOM_CACHE.get(cacheEntry);
        }
        else {
            geometry = createSphericalPatchGeometry(cacheEntry);
        }
        // The node gets row as i and the mirrored column 2*maxCol-1-col as j: with maxCol 4, col 0
        // becomes 7 and col 7 becomes 0.
        return new SphericalPatchNode(loader, row, 2 * maxCol - 1 - col, geometry, col >= maxCol, scale, kind, owner);
    }

    private static Geometry createSphericalPatchGeometry (final ByteQuad definition) {
        // Builds valueC strips, where strip i joins ring i-1 to ring i. Each of its segments+1
        // columns adds one vertex on each ring, giving 2+2*segments vertices per strip: with 3
        // segments, that is 8 per strip and 24 in all.
        final int segments = definition.valueC;
        final int vertPerStrip = 2 + segments * 2;
        final int[] stripCount = new int[segments];
        Arrays.fill(stripCount, vertPerStrip);
        // 39 is the Java 3D sum COORDINATES (1) + NORMALS (2) + COLOR_3 (4) + TEXTURE_COORDINATE_2
        // (32).
        final int vertFormat = 39;
        final int totalVertCount = vertPerStrip * segments;
        // Texture units 0 and 1 read coordinate set 0, and unit 2 reads set 1.
        final int[] texCoordSetMap = new int[3];
        texCoordSetMap[2] = 1;
        final int texCoordSetCount = 2;
        // The patch spans step in v but only step/2 in u, because u is divided by 2*valueD. With
        // valueD 4, valueA 2 and valueB 1, it covers u 0.25 to 0.375 and v 0.75 down to 0.5.
        final double uStart = definition.valueA / (2.0 * definition.valueD);
        final double vStart = 1.0 - (double) definition.valueB / definition.valueD;
        final double step = 1.0 / definition.valueD;
        final Point32 prevVertexPosition = new Point32();
        final Vector32 normal = new Vector32();
        final TexCoord2f texCoordinate2D = new TexCoord2f();
        final TexCoord2f texCoord2 = new TexCoord2f();
        final TriangleStripArray triangleStripArray = new TriangleStripArray(totalVertCount, vertFormat, texCoordSetCount, texCoordSetMap, stripCount);
        double latitude = vStart;
        // v maps to an angle from +pi/2 at v 0 down to -pi/2 at v 1; v 0.75 gives -pi/4.
        double latitudeAngle = 1.5707963267948966 - latitude * 3.141592653589793;
        double sinLat = Math.sin(latitudeAngle);
        double cosLat = Math.cos(latitudeAngle);
        // Four fixed vertex colors, assigned in rotation by the running vertex count.
        final Color3f[] array = { new Color3f(1.0f, 0.0f, 0.5f), new Color3f(0.0f, 1.0f, 0.5f), new Color3f(0.0f, 0.5f, 1.0f), new Color3f(0.5f, 1.0f, 0.0f) };
        int count = 0;
        final float[] lastRowU = new float[segments + 1];
        final float[] firstRowU = new float[segments + 1];
        for (int i = 1; i <= segments; i++) {
            // each strip joins the previous ring with the current one
            final double prevLatitude = latitude;
            final double prevSinLat = sinLat;
            final double prevCosLat = cosLat;
            // Each strip moves one ring further by step/segments.
            latitude = vStart - i * step / segments;
            latitudeAngle = 1.5707963267948966 - latitude * 3.141592653589793;
            sinLat = Math.sin(latitudeAngle);
            cosLat = Math.cos(latitudeAngle);
            for (int j = 0; j <= segments; j++) {
                final double u = uStart + j * 0.5 * step / segments;
                // u from 0 to 1 maps to one full turn of longitude.
                final double longitude = 6.283185307179586 * u;
                final double sinLon = Math.sin(longitude);
                final double cosLon = Math.cos(longitude);
                // Point on the unit sphere at the current ring. The normal is its negation, so it
                // faces the sphere's center.
                prevVertexPosition.set(sinLon * Math.abs(cosLat), sinLat, -cosLon * Math.abs(cosLat));
                normal.set((float)-prevVertexPosition.x, (float)-prevVertexPosition.y, (float)-prevVertexPosition.z);
                texCoordinate2D.x = (float)u;
                // Set 0 holds global coordinates (u, 1 - v); set 1 holds patch-local coordinates
                // running from 0 to 1 across columns and rings.
                texCoordinate2D.y = 1.0f - (float)latitude;
                if (i == 1) {
                    firstRowU[j] = texCoordinate2D.x;
                }
                if (i == segments) {
                    lastRowU[j] = texCoordinate2D.x;
                }
                texCoord2.x = (float)j / segments;
                texCoord2.y = (float)i / segments;
                final Color3f color3f = array[count % array.length];
                // A failed write is logged at debug level and the vertex index still advances,
                // keeping the strip layout aligned.
                try {
                    triangleStripArray.setNormal(count, normal);
                    triangleStripArray.setCoordinate(count, prevVertexPosition);
                    triangleStripArray.setTextureCoordinate(0, count, texCoordinate2D);
                    triangleStripArray.setTextureCoordinate(1, count, texCoord2);
                    triangleStripArray.setColor(count, color3f);
                }
                catch (Exception ex) {
                    Log.logger.debug(Log.describe(ex));
                }
                ++count;
                // The second vertex of the pair lies on the previous ring at the same longitude.
                // It keeps u and resets only v and the local ring coordinate.
                prevVertexPosition.set(sinLon * Math.abs(prevCosLat), prevSinLat, -cosLon * Math.abs(prevCosLat));
                normal.set((float)-prevVertexPosition.x, (float)-prevVertexPosition.y, (float)-prevVertexPosition.z);
                texCoordinate2D.y = 1.0f - (float)prevLatitude;
                texCoord2.y = (i - 1.0f) / segments;
                final Color3f color3f2 = array[count % array.length];
                try {
                    triangleStripArray.setNormal(count, normal);
                    triangleStripArray.setCoordinate(count, prevVertexPosition);
                    triangleStripArray.setTextureCoordinate(0, count, texCoordinate2D);
                    triangleStripArray.setTextureCoordinate(1, count, texCoord2);
                    triangleStripArray.setColor(count, color3f2);
                }
                catch (Exception ex2) {
                    Log.logger.debug(Log.describe(ex2));
                }
                ++count;
            }
        }
        GEOM_CACHE.put(definition, triangleStripArray);
        return triangleStripArray;
    }

    @Override
    public void setShape (final float mountainHeight, final float mountainOpacity, final float amplitude, final float planetRadius, final float noiseScale) {
        // Pushes five terrain values to named uniforms on every call, with no change check as the
        // attributes have.
        this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[14], mountainHeight, false);
        this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[12], mountainOpacity, false);
        this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[17], amplitude, false);
        this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[9], planetRadius, false);
        this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[16], noiseScale, false);
    }

    public void setTexture (@Nullable2 final TextureSource vidTexture) {
        // Ignored without an appearance or after refresh. A source that CacheEntry does not report
        // ready resets the fade and shows the default in slot 2. A ready source applies its
        // texture's settings, is bound, and starts the fade.
        if (this.appearance != null && !this.ready) {
            if (!CacheEntry.isReady(vidTexture)) {
                this.animated = false;
                this.startTime = 0L;
                this.opacity.setValue(0.0f);
                this.loader.bindTexture(this.appearance, 2, TextureSource.getDefault());
            }
            else {
                this.animated = true;
                this.applyTextureSettings(vidTexture.getTexture());
                this.loader.bindTexture(this.appearance, 2, vidTexture);
                this.startAnimation();
            }
        }
    }
    //endregion

    //region dataChange
    @Override
    public boolean matches (final CacheEntry<? extends Texture> texture) {
        // True only for the exact source this node requested, and only while the node is not
        // hidden and its group is live.
        return this.state != Visibility.HIDDEN
                && this.group.isLive()
                && texture != null
                && texture.equals(this.loadedTexture);
    }

    void setTextureFlag (@NonNull final ComponentKind type, final boolean flag) {
        final String[] getStringTable = stringTable;
        // Each listed kind sets its own uniform to 1.0 or 0.0 and returns, since getStringTable is
        // never null, so the fall-through paths do not run. Any other kind reaches the default and
        // logs an error.
        final float textureFlag = flag ? 1.0f : 0.0f;
        switch (type) {
            case TEXT_MASK_Z:
                this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[5], textureFlag, false);
                if (getStringTable != null) {
                    return;
                }
                // falls through
            case TEXT_PATCH_COLOR_Z:
                this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[11], textureFlag, false);
                if (getStringTable != null) {
                    return;
                }
                // falls through
            case TEXT_PATCH_DEPTH_Z:
                this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[3], textureFlag, false);
                if (getStringTable != null) {
                    return;
                }
                // falls through
            default:
                Log.logger.error(SphericalPatchNode.stringTable[1]);
        }
    }
    //endregion

    //region flagedStateChange
    public void setSelected (final boolean flag) {
        // Selection is sent to the shader as a 1.0 or 0.0 uniform.
        this.loader.updateUniform(this.appearance, SphericalPatchNode.stringTable[10], flag ? 1.0f : 0.0f, false);
    }

    //endregion

    //region Texture changeCallBack
    private void onTextureLoaded (final Texture ready) {
        // The state may have changed while the load was pending, so only a still-shown node binds.
        // It rebinds the cached source from getTexture rather than the callback argument.
        if (this.state == Visibility.SHOWN) {
            this.setTexture(this.getTexture());
        }
    }
    //endregion
}
