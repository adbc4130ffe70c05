/*
 * Wraps one Java 3D light chosen by a kind code (ambient, directional or point) with a display
 * name, an index and a ready flag. configure builds the light and then pushes position, direction,
 * colour and bounds into it. Each of those setters, like setEnabled, returns quietly when no light
 * exists, so they only take effect after a successful configure. Setters that do not fit the
 * current kind are ignored, for example a direction on a point light.
 */
package unnamed;

import geometry.Color3;
import geometry.Point32;
import geometry.Point3f;

import d.F;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.Light;
import org.jogamp.java3d.PointLight;

public class LightSource {

    private String name = "";                                                   // Nombre (user friendly)
    private Light  light = null;                                                // Objecto de luz
    private int    kind = 0;                                                    // Tipo de luz
    /**
     * Set only through setReady; nothing in this class changes it when the light is built or
     * replaced.
     */
    private boolean ready = false;                                              // Está "cargada"?
    /**
     * Stays -1 until a caller assigns a place with setIndex.
     */
    private int     index = -1;                                                 // Índice (en el conjunto ed luces)
    private Point3f position = null;                                                // Posición

    static public final int KIND_AMBIENT = 1;                                   // Luz ambiental
    static public final int KIND_DIRECTIONAL = 2;                               // Luz direccional
    static public final int KIND_POINT = 3;                                     // Luz puntual
    
    public int getIndex() { return(index); }

    public void setIndex(int index) {this.index = index; }

    public String getName()   { return(name);  }
    public Light  getLight()  { return(light); }

    public LightSource() { 
        light = null;
    }
    /**
     * Example: configure("lamp", KIND_POINT, c, p, d, 5.0) makes a PointLight at p, ignores d,
     * colours it c, and limits its influence to a sphere of radius 5 around the origin.
     */
    public void configure(String name, int type, 
                          Color3 color, Point3f position, 
                          F direction, double range) { 
        this.name = name;
        // Cleared first so an unknown kind leaves no light from an earlier configure; the name and
        // kind are still overwritten.
        light = null;
        kind = type;
        switch(kind) { 
            case LightSource.KIND_AMBIENT: 
                light = new AmbientLight();
                // Each light gets a fixed set of capability flags before use. Directional and
                // point lights get two more flags than ambient ones.
                light.setCapability(14);
                light.setCapability(15);
                light.setCapability(16);
                light.setCapability(17);
                break;
            case LightSource.KIND_DIRECTIONAL: 
                light = new DirectionalLight();
                light.setCapability(18);
                light.setCapability(19);
                light.setCapability(14);
                light.setCapability(15);
                light.setCapability(16);
                light.setCapability(17);
                break;
            case LightSource.KIND_POINT: 
                light = new PointLight();
                light.setCapability(18);
                light.setCapability(19);
                light.setCapability(14);
                light.setCapability(15);
                light.setCapability(16);
                light.setCapability(17);
                break;
            // An unknown kind, for example 4, returns before any property is applied, leaving the
            // light null; isEnabled then reports false.
            default: 
                return;
        }
        // These calls rely on kind and light having just been set; each setter picks the light
        // class from kind before casting.
        setPosition(position);
        setDirection(direction);
        setColor(color);
        setBounds(range);
    }
    /**
     * Only a directional light takes the vector; ambient and point kinds leave the light
     * unchanged.
     */
    public void setDirection(F direction) { 
        if (light == null) { return; }
        if (direction == null) { return; }
        switch(kind) { 
            case LightSource.KIND_AMBIENT: 
                break;
            case LightSource.KIND_DIRECTIONAL: 
                DirectionalLight dir_light = (DirectionalLight) light;
                dir_light.setDirection(direction);
                break;
            case LightSource.KIND_POINT: 
                break;
            default: 
                return;
        }
    }
    /**
     * Only a point light has a position; the cast below is reached only when kind is KIND_POINT.
     */
    public void setPosition(Point3f position) { 
        if (light == null) { return; }
        if (position == null) { return; }
        switch(kind) { 
            case LightSource.KIND_AMBIENT: 
                return;
            case LightSource.KIND_DIRECTIONAL: 
                return;
            case LightSource.KIND_POINT: 
                break;
            default: 
                return;
        }
        PointLight pnt_light = (PointLight) light;
        pnt_light.setPosition(position);
    }
    public void setColor(Color3 color) { 
        if (light == null) { return; }
        if (color == null) { return; }
        light.setColor(color);
    }
    public void setBounds(double range) { 
        if (light == null) { return; }
        // The bounds are always centred at the origin; range only sets the radius, so lights
        // placed far from the origin are not tracked by it.
        light.setInfluencingBounds(new BoundingSphere(new Point32(0.0,0.0,0.0), range));
    }
    public void   setEnabled(boolean enable) { 
        if (light == null) { return; }
        light.setEnable(enable);
    }
    public boolean isEnabled() { 
        if (light == null) { return(false); }
        return(light.getEnable());
    }
    public void    setReady(boolean ready) { this.ready = ready; };
    public boolean isReady() { 
        return(ready);
    }
};
