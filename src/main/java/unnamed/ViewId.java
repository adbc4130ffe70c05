package unnamed;

import java.util.Objects;

/**
 * Names one image of a layer set: the anchor (level and kind) of the image, the index of its
 * tile and the kind of values that it holds.
 */
public final class ViewId {
    private final Anchor anchor;
    private final int tile;
    private final ColorType colorType;

    public ViewId(Anchor anchor, int tile, ColorType colorType) {
        this.anchor = anchor;
        this.tile = tile;
        this.colorType = colorType;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public int getTile() {
        return tile;
    }

    public ColorType getColorType() {
        return colorType;
    }

    @Override
    public boolean equals(Object other) {
        // anchor is compared with equals and colorType by identity (==). hashCode covers the same
        // three fields, so a ViewId works as a map key.
        return other instanceof ViewId && Objects.equals(anchor, ((ViewId) other).anchor)
                && tile == ((ViewId) other).tile && colorType == ((ViewId) other).colorType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(anchor, tile, colorType);
    }

    @Override
    public String toString() {
        // The text is for display only and is not parsed back here.
        return anchor + "/" + tile + "/" + colorType;
    }
}
