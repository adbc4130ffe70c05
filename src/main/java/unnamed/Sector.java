/*
 * Node2 subclass whose Parameters hold the open flag and the start and end angles.
 */
package unnamed;

public class Sector extends Node2 {
    public Parameters params;

    public Sector(Context3 context, boolean open, double startAngle, double endAngle) {
        super(context);
        params = new Parameters(open, startAngle, endAngle);
    }
}
