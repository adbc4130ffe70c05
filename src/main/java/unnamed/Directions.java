package unnamed;

import geometry.Vector3;

import java.util.List;

/**
 * Fixed directions that searches try in turn.
 */
public final class Directions {

    /** The three coordinate axes. */
    public static final List<Vector3> AXES = List.of(new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 1.0, 0.0),
            new Vector3(0.0, 0.0, 1.0));

    /**
     * Never instantiated; the class only holds constants.
     */
    private Directions() {
    }
}
