package unnamed;

import java.awt.image.BufferedImage;

/**
 * Textures that stand in where no image is bound.
 */
public enum TexturePreset {
    /** A single transparent pixel. */
    TRANSP(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

    /** The texture, one copy per canvas. */
    public final CanvasTextureCache texture;

    TexturePreset(BufferedImage image) {
        // Each constant wraps its image once, when the enum is first loaded.
        this.texture = new CanvasTextureCache(image);
    }
}
