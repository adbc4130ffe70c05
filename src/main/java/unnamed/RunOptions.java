package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * The options of one shape build: trimming and merging, a direction to follow, hints for its ends, and what to do
 * with the result.
 */
public class RunOptions {

    public boolean trimEnds;
    public boolean mergeGroup;
    /** The direction of the shape where it is known, in the coordinates of {@link #directionProject}. */
    public Vector3 direction;
    public ProjectReader directionProject;
    /**
     * Hints for the shape's ends; null unless set.
     */
    public Point32 startHint;
    public Point32 endHint;
    /**
     * The projects that the start and end hints are given in, as directionProject is for the
     * direction.
     */
    public ProjectReader startHintProject;
    public ProjectReader endHintProject;
    /** Whether the build answers with the result text. */
    public boolean returnName;
    public boolean addToProject;
    public boolean connectStart;
    public boolean connectEnd;
    public boolean connectAfterBuild;
    public boolean selectResult;
}
