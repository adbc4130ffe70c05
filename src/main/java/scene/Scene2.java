package scene;

import unnamed.BoundingBox2;
import unnamed.Box3;
import unnamed.Candidate;
import unnamed.ConfigurableNode;
import unnamed.Context5;
import unnamed.Inclusion;
import unnamed.Item2;
import unnamed.Mark;
import unnamed.ProjectReader;
import unnamed.SetOperation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The regions of a scene that isolate or exclude what lies inside them, and the items that the user selects.
 * The isolating regions are combined by the scene's operation; the excluding ones are taken away.
 */
public class Scene2 {

    /** What {@link #buildFilter} answers for bounds that hold no point that may be shown. */
    public static final Predicate<Candidate> EXCLUDE = candidate -> false;

    /**
     * A region of the scene.
     * @param mark the shape of the region
     * @param project the project whose points it clips, or null for all
     * @param mode whether it isolates or excludes what lies inside it
     */
    public record Region(Mark mark, ProjectReader project, Anchor mode) {
    }

    private final List<Region> regions = new ArrayList<>();
    private final List<SegmentLink> segments = new ArrayList<>();
    private final Set<Object> selection = new LinkedHashSet<>();
    private SetOperation operation = SetOperation.UNION;

    /**
     * A copy, so regions change only through addRegion and removeRegion.
     */
    public List<Region> getRegions() {
        return new ArrayList<>(regions);
    }

    public SetOperation getOperation() {
        return operation;
    }

    public void setOperation(SetOperation operation) {
        this.operation = operation;
    }

    /** Adds the region, replacing one of the same shape. */
    public void addRegion(Mark mark, ProjectReader project, Anchor mode) {
        // Matching is by identity, so an equal but distinct shape is not replaced.
        removeRegion(mark);
        regions.add(new Region(mark, project, mode));
    }

    public void removeRegion(Mark mark) {
        regions.removeIf(region -> region.mark() == mark);
    }

    /** Adds the segment link as an item of the scene, and its shape as a region of the link's mode. */
    public void addSegment(SegmentLink link) {
        segments.add(link);
        // A null project makes the link's region apply to every project.
        addRegion(link.getTarget(), null, link.getAnchor());
    }

    /** Returns the segment link that marks the context, or null. */
    public Item2 findItemFor(Context5 context) {
        for (final SegmentLink link : segments) {
            if (link.getTarget() == context) {
                return link;
            }
        }
        return null;
    }

    /** Isolates the context, excludes it, or shows it again ({@link Anchor#NONE}). */
    public void setIsolationMode(Context5 context, Anchor mode) {
        final Item2 old = findItemFor(context);
        if (old != null) {
            segments.remove(old);
            // Both the link and its region go, so a context never holds two.
            removeRegion(((SegmentLink) old).getTarget());
        }
        if (mode != Anchor.NONE) {
            // The context must be a Mark, or the cast throws.
            addSegment(new SegmentLink((Mark) context, mode));
        }
    }

    /** Sets the node's isolation mode. */
    public void applyAnchor(Anchor mode, ConfigurableNode node) {
        node.setIsolationMode(mode);
    }

    /** Returns the items whose shape meets the box. */
    public List<Item2> findItems(Box3 box) {
        final BoundingBox2 bounds = new BoundingBox2();
        bounds.include(box.getLower());
        bounds.include(box.getUpper());
        final List<Item2> found = new ArrayList<>();
        // Only segment links are tested; regions added without a link are never found.
        for (final SegmentLink link : segments) {
            if (link.getTarget().intersects(bounds)) {
                found.add(link);
            }
        }
        return found;
    }

    /** Makes the items whose shape meets the box the selection. */
    public void select(Box3 box) {
        selection.clear();
        selection.addAll(findItems(box));
    }

    /** Makes the node the selection. */
    public void select(ConfigurableNode node) {
        selection.clear();
        selection.add(node);
    }

    /** Adds the node to the selection, or takes it out where it is selected. */
    public void toggle(ConfigurableNode node) {
        // remove tells whether the node was there, so one lookup decides both cases.
        if (!selection.remove(node)) {
            selection.add(node);
        }
    }

    public void clearSelection() {
        selection.clear();
    }

    /**
     * Builds the filter of the points of a node of the source that the regions let through.
     * @param definitions the regions of the scene
     * @param scope how the isolating regions are combined
     * @param isProject the filter of the points that the source holds, or null
     * @param bounds the bounds of the node
     * @param source the project that the node belongs to
     * @return null where every point passes, {@link #EXCLUDE} where none does, else the filter
     */
    public static Predicate<Candidate> buildFilter(List<Region> definitions, SetOperation scope,
            Predicate<Candidate> isProject, BoundingBox2 bounds, ProjectReader source) {
        // null stands for "every point passes" throughout.
        Predicate<Candidate> filter = isProject;
        Predicate<Candidate> isolated = null;
        boolean isolating = false;
        boolean whole = false;
        for (final Region region : definitions) {
            // Regions with no mode, or bound to another project, leave this node alone.
            if (region.mode() == Anchor.NONE || (region.project() != null && region.project() != source)) {
                continue;
            }
            final Inclusion inclusion = region.mark().classify(bounds);
            if (region.mode() == Anchor.EXCLUDE) {
                if (inclusion == Inclusion.INCLUDED) {
                    // The shared EXCLUDE object is returned, so callers can tell it by reference.
                    return EXCLUDE;
                }
                if (inclusion == Inclusion.PARTIALLY) {
                    filter = and(filter, region.mark().negate());
                }
                continue;
            }
            // Set even for regions that miss the node, so that under union a node outside every
            // isolating region is excluded.
            isolating = true;
            // Any scope but INTERSECTION, null included, combines as union. Under intersection one
            // isolating region that misses the node excludes it, and ones that hold it wholly add
            // no test.
            if (scope == SetOperation.INTERSECTION) {
                if (inclusion == Inclusion.EXCLUDED) {
                    return EXCLUDE;
                }
                if (inclusion == Inclusion.PARTIALLY) {
                    isolated = and(isolated, region.mark());
                }
            } else if (inclusion == Inclusion.INCLUDED) {
                // Under union a region that holds the whole node lets all of it through, whatever
                // the others do.
                whole = true;
            } else if (inclusion == Inclusion.PARTIALLY) {
                isolated = isolated == null ? region.mark() : isolated.or(region.mark());
            }
        }
        // With one partial and one missing isolating region, only the partial region's points
        // pass; if none meets the node, it is excluded.
        if (isolating && scope != SetOperation.INTERSECTION) {
            if (whole) {
                isolated = null;
            } else if (isolated == null) {
                return EXCLUDE;
            }
        }
        return and(filter, isolated);
    }

    private static Predicate<Candidate> and(Predicate<Candidate> first, Predicate<Candidate> second) {
        // null adds no restriction, so the other filter is used alone.
        if (first == null) {
            return second;
        }
        return second == null ? first : first.and(second);
    }
}
