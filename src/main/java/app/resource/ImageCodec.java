/*
 * Declares the contract for encoding, decoding and transforming Point32 point data, each operation
 * taking an Allocator whose accept method filters points by status, together with default format,
 * level and version constants for implementations.
 */
package app.resource;

import java.util.List;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;
import unnamed.Allocator;
import unnamed.ImageFormat;

public
abstract class ImageCodec
{
    public static final ImageFormat
            defaultFormat  = ImageFormat.PNG;
    public static final int
            defaultLevel = 2;
    public static final FormatVersion
            defaultVersion = FormatVersion.FORMAT_V1;
    
    public abstract
    Point32 encode(Vector3 span, Allocator positionFilter);
    
    public abstract
    Point32 decode(Matrix4d inverseTransform, Vector3 span, Allocator positionFilter);
    
    public abstract
    List<Point32> transform(Matrix4d inverseTransform, Matrix4d normalTransform, Point32 points32,
                            Allocator positionFilter);
}
