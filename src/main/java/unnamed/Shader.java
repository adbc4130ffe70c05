package unnamed;

import geometry.Vector3;

import java.awt.Color;

/**
 * Shades the colour of a surface lit by the sun: a third of it as ambient light, the rest as diffuse light by the
 * angle between the sun and the side of the surface that the viewer sees.
 */
public final class Shader {

    public static final double AMBIENT = 1.0 / 3.0;

    private Shader() {
    }

    /**
     * @param normal the surface normal, or null to keep the colour
     * @param sunDirection the direction the sunlight travels in
     * @param viewDirection the direction the viewer looks in, or null
     */
    public static Color shade(Color color, Vector3 normal, Vector3 sunDirection, Vector3 viewDirection) {
        if (normal == null || sunDirection == null || normal.lengthSquared() == 0.0) {
            return color;
        }
        Vector3 n = new Vector3(normal);
        n.normalize();
        // Flips the normal to face the viewer, so a surface seen from its back is lit as its front
        // would be.
        if (viewDirection != null && n.dot(viewDirection) > 0.0) {
            n.negate();
        }
        Vector3 light = new Vector3(sunDirection);
        light.normalize();
        // Example: sunlight hitting the surface head-on gives 1/3 + 2/3 * 1 = 1; sunlight from
        // behind gives only 1/3.
        double factor = AMBIENT + (1.0 - AMBIENT) * Math.max(0.0, -n.dot(light));
        // Each channel is cut at 255 and alpha is kept as it is.
        return new Color((int) Math.min(255, color.getRed() * factor), (int) Math.min(255, color.getGreen() * factor),
                (int) Math.min(255, color.getBlue() * factor), color.getAlpha());
    }
}
