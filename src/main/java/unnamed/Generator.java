package unnamed;

import geometry.Vector32;

import java.util.List;

/**
 * Generates the sample directions around which shapes are searched.
 */
public final class Generator {

    /** Directions on the first ring around an axis; each further ring has as many more. */
    public static final int RING_SAMPLES = 8;

    private Generator() {
    }

    /**
     * Adds the direction, as a unit vector, to the samples; a zero direction is left out, and so is one that the
     * samples already hold (within a thousandth) when duplicates are skipped.
     */
    public static void addSample(Vector32 direction, List<Vector32> samples, boolean skipDuplicates) {
        // A zero vector has no direction to make unit, so it is dropped.
        if (direction == null || direction.lengthSquared() == 0.0F) {
            return;
        }
        // Copied, so the caller's vector is left unchanged.
        Vector32 unit = new Vector32(direction);
        unit.normalize();
        if (skipDuplicates) {
            // Each add scans every sample, so filling n samples costs about n squared comparisons.
            for (Vector32 sample : samples) {
                if (sample.epsilonEquals(unit, 1.0E-3F)) {
                    return;
                }
            }
        }
        samples.add(unit);
    }

    /**
     * @return unit directions on {@code ringCount} rings around the axis (the z axis when null): ring k (from 1) tilts
     *         by {@code angle * k / ringCount} radians from the axis and holds {@code RING_SAMPLES * k} directions;
     *         staggered rings start half a step further round than the ring before
     */
    public static Vector32[] sampleRing(int ringCount, Vector32 axis, double angle, boolean staggered) {
        Vector32 w = axis == null || axis.lengthSquared() == 0.0F ? new Vector32(0.0F, 0.0F, 1.0F) : new Vector32(axis);
        w.normalize();
        // The helper must not lie near w, or the cross product shrinks to nothing.
        Vector32 helper = Math.abs(w.x) < 0.9F ? new Vector32(1.0F, 0.0F, 0.0F) : new Vector32(0.0F, 1.0F, 0.0F);
        Vector32 u = new Vector32();
        u.cross(w, helper);
        u.normalize();
        Vector32 v = new Vector32();
        v.cross(w, u);
        // The total is RING_SAMPLES * n(n+1)/2: 3 rings give 8 + 16 + 24 = 48 directions; zero
        // rings give an empty array.
        int total = 0;
        for (int ring = 1; ring <= ringCount; ring++) {
            total += RING_SAMPLES * ring;
        }
        Vector32[] result = new Vector32[total];
        int index = 0;
        for (int ring = 1; ring <= ringCount; ring++) {
            // The last ring tilts by the full angle: angle 0.3 over 3 rings gives 0.1, 0.2, 0.3.
            double tilt = angle * ring / ringCount;
            int count = RING_SAMPLES * ring;
            // Only even rings shift, by half their own step: ring 2 of 16 directions starts pi/16
            // round.
            double start = staggered && ring % 2 == 0 ? Math.PI / count : 0.0;
            for (int i = 0; i < count; i++) {
                double around = start + 2.0 * Math.PI * i / count;
                float a = (float) (Math.sin(tilt) * Math.cos(around));
                float b = (float) (Math.sin(tilt) * Math.sin(around));
                float c = (float) Math.cos(tilt);
                Vector32 direction = new Vector32(a * u.x + b * v.x + c * w.x, a * u.y + b * v.y + c * w.y,
                        a * u.z + b * v.z + c * w.z);
                // Made unit again to absorb float rounding; u, v and w are unit and at right
                // angles.
                direction.normalize();
                result[index++] = direction;
            }
        }
        return result;
    }
}
