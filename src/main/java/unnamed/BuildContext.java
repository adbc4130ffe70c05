package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of one shape build: its request, tuning and options, the points it starts from, and the items built so
 * far. It is cancelled when its request is aborted.
 */
public class BuildContext extends CancellableTask {

    public final BuildRequest request;
    public final TuningParameters tuning = new TuningParameters();
    /** The item that the build updates, or null to build a new one. */
    public RawMeasure current;
    public RawMeasure previous;
    public boolean trimEnds;
    public boolean mergeGroup;
    public boolean started;
    public Path outputDir;
    public Vector3 direction;
    public ProjectReader directionProject;
    public Point32 startHint;
    public Point32 endHint;
    public ProjectReader startHintProject;
    public ProjectReader endHintProject;

    private Point32 start;
    private ProjectReader startProject;
    private List<BaseElement> items = new ArrayList<>();

    public BuildContext(BuildRequest request, boolean tuningEnabled, double tuningScale, double tuningOffset) {
        this.request = request;
        // Each build keeps its own log.
        this.log = new LogStore();
        tuning.apply(tuningEnabled, tuningScale, tuningOffset);
    }

    /** Sets the start point, given in the coordinates of the project. */
    public void setStart(Point32 start, ProjectReader project) {
        this.start = start;
        this.startProject = project;
    }

    /** @return the start point in the coordinates of the project, or null where there is none */
    public Point32 getStart(ProjectReader project) {
        // The start is kept with the project it was given in and converted on each read. Callers
        // thus get it in their own project's coordinates.
        return start == null ? null : ProjectTransform.convert(start, startProject, project);
    }

    /** @return the hint for the far end of the shape in the coordinates of the project, or null */
    public Point32 getEnd(ProjectReader project) {
        return endHint == null ? null : ProjectTransform.convert(endHint, endHintProject, project);
    }

    /** @return the hint for the near end of the shape in the coordinates of the project, or null */
    public Point32 getMid(ProjectReader project) {
        // Reads startHint, not the start point.
        return startHint == null ? null : ProjectTransform.convert(startHint, startHintProject, project);
    }

    public void setItems(List<BaseElement> items) {
        // Null becomes an empty list, so getItems never returns null.
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<BaseElement> getItems() {
        return items;
    }

    @Override
    public boolean isCancelled() {
        // Cancellation follows the request only; a build without a request is never cancelled.
        return request != null && request.isAborted();
    }
}
