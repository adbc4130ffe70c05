/*
 * Holds public start and end points, a surface and a segment, with no behavior.
 */
package unnamed;

import geometry.Point32;

public class SegmentLink {
    public Point32 start;
    public Point32 end;
    public Environment2 surface;
    public RawMeasure segment;

}
