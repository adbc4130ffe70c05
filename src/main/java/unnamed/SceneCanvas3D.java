/*
 * A Canvas3D with the two standard constructors, plus one key string held in a static field for
 * the whole class; the class sets a built-in default when it loads, and setKey can replace it.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class SceneCanvas3D extends Canvas3D
{
    private static String currentKey;

    static
    {
        if (SceneCanvas3D.getKey() == null)
        {
            setKey("YECofc");
        }
    }

    public SceneCanvas3D(GraphicsConfiguration graphicsConfiguration)
    {
        super(graphicsConfiguration);
    }

    public SceneCanvas3D(GraphicsConfiguration graphicsConfiguration, boolean offScreen)
    {
        super(graphicsConfiguration, offScreen);
    }

    /**
     * Replaces the key for the whole class, not for one canvas; null is stored as given.
     */
    public static void setKey(String pwd)
    {
        SceneCanvas3D.currentKey = pwd;
    }

    public static String getKey()
    {
        return currentKey;
    }
}
