package unnamed;

import geometry.Curve;
import geometry.Point2;

import java.util.List;

public class Options {
    public boolean active;
    public List<Integer> ids;
    public List<Integer> altIds;
    public List<Point2> pathsA;
    public List<Point2> pathsB;
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    public Point2 origin;
    public Curve startCurve;
    public Curve endCurve;

    public Options() {
        active = false;
        ids = null;
        altIds = null;
        pathsA = null;
        pathsB = null;
        minX = 0;
        minY = 0;
        origin = null;
        startCurve = null;
        endCurve = null;
    }
}
