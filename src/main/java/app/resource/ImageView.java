/*
 * Marks an image as a view: both constructors end in a BaseImage copy, the first converting a
 * BufferedImage, then set the inherited view flag.
 */
package app.resource;

import java.awt.image.BufferedImage;

import annotations.NonNull;

public
class ImageView
extends BaseImage
{
    public
    ImageView(@NonNull BufferedImage bufferedImage, @NonNull FormatVersion format)
    {
        this(BaseImage.fromImage(bufferedImage, format));
    }
    
    public
    ImageView(@NonNull BaseImage baseImage)
    {
        super(baseImage);
        view = true;
    }
}
