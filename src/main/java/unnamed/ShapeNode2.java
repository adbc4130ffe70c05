/*
 * Holds a Java 3D QuadArray, Shape3D and TransformGroup together, without behaviour.
 */
package unnamed;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

class ShapeNode2 {
    QuadArray quads;
    Shape3D shape;
    TransformGroup transform;

    public ShapeNode2() {}
}
