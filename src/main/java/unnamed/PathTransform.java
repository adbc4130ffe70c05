/*
 * Holds a segment's start and its direction scaled to unit length, both kept as new objects; the
 * getters hand out those same objects, not copies.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * Where a segment starts and the direction it runs in.
 */
public class PathTransform {
    private final Point32 origin;
    private final Vector3 direction;

    public PathTransform(Point32 origin, Vector3 direction) {
        this.origin = new Point32(origin);
        this.direction = new Vector3(direction);
        this.direction.normalize();
    }

    public Point32 getOrigin() {
        return origin;
    }

    public Vector3 getDirection() {
        return direction;
    }
}
