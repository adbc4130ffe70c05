package scene;

import java.awt.Color;

/**
 * The settings by which the images of a project are patched: the patch mode, its two colours and the values,
 * offset, scale, range, type and strength of the patch.
 */
public class PatchSettings {

    /**
     * 0 means patching is off; the constructors set only 0 or 1, other modes come through setMode.
     */
    private byte mode;
    private Color primaryColor = Color.BLACK;
    private Color secondaryColor = Color.WHITE;
    private float value = 50f;
    private float secondValue = 0.5f;
    private float offset = 0f;
    private float scale = 1f;
    private float range = 1f;
    private byte type = 1;
    /**
     * Held in a byte, so strength and type range from -128 to 127.
     */
    private byte strength = 64;

    /**
     * The default settings for an image mode: patching is off where the mode is {@link ImageMask#DISABLED}.
     */
    public PatchSettings(ImageMask mask) {
        // Every mode but DISABLED, null included, starts with mode 1.
        this.mode = (byte) (mask == ImageMask.DISABLED ? 0 : 1);
    }

    /**
     * Copies every field; a field added to the class must be copied here too, or copies fall back
     * to its default. Colours are shared, and java.awt.Color cannot be changed.
     */
    public PatchSettings(PatchSettings other) {
        this.mode = other.mode;
        this.primaryColor = other.primaryColor;
        this.secondaryColor = other.secondaryColor;
        this.value = other.value;
        this.secondValue = other.secondValue;
        this.offset = other.offset;
        this.scale = other.scale;
        this.range = other.range;
        this.type = other.type;
        this.strength = other.strength;
    }

    /** @return 0 where patching is off, else the patch mode, 1 to 3 */
    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    /** @return the patch value, 0 to 100 */
    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /** @return the second value of the first mode, 0 to 1 */
    public float getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(float secondValue) {
        this.secondValue = secondValue;
    }

    /** @return the offset, -1 to 1 */
    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getStrength() {
        return strength;
    }

    public void setStrength(byte strength) {
        this.strength = strength;
    }
}
