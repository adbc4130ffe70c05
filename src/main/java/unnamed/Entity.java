package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * A scene object that a segment can be laid through.
 */
public interface Entity {
    /**
     * Each entity hands out the solver that lays segments through it; compute fills the direction
     * and position passed in instead of returning new objects.
     */
    Solver getSolver();

    /** Works out where a segment through the entity starts and the direction it runs in. */
    interface Solver {
        /**
         * Computes the segment.
         *
         * @param direction receives the unit direction of the segment
         * @param position  receives the point the segment passes through
         * @param reference a point to start from, or {@code null} for the entity's own centre
         * @param command   the command the segment is made for
         */
        void compute(Vector3 direction, Point32 position, Point32 reference, Command2 command) throws Exception;
    }
}
