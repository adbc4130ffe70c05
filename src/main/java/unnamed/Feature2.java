package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named point of an element: its coordinates, whether it is active, shared and in the data system, and a comment.
 * Entries that the user added may be edited in full; the others only have their coordinates changed.
 */
public class Feature2 {

    /**
     * Shared by all entries. The atomic counter keeps ids distinct when entries are made on
     * several threads; ids start at 1 and are not reused.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int id;
    private String name = "";
    private boolean active = true;
    private boolean shared;
    private boolean inDataSystem;
    private String comment = "";
    /**
     * The array is copied on the way in and out, so no caller can change the entry through it.
     */
    private double[] values = new double[3];
    private FeatureType type;

    /** a new entry of the user's own */
    public Feature2() {
        this(FeatureType.USER_DEFINED);
    }

    public Feature2(FeatureType type) {
        this.id = nextId.getAndIncrement();
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** the name under which the feature is offered in lists */
    public String getFeatureName() {
        return getName();
    }

    public void setName(String name) {
        // null is kept as an empty name, so getName and toString never return null.
        this.name = name == null ? "" : name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isInDataSystem() {
        return inDataSystem;
    }

    public void setInDataSystem(boolean inDataSystem) {
        this.inDataSystem = inDataSystem;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    /** the coordinates x, y, z, in metres */
    public double[] getValues() {
        return values.clone();
    }

    public void setValues(double[] values) {
        // The array must not be null; its length is not checked.
        this.values = values.clone();
    }

    public FeatureType getType() {
        return type;
    }

    /** whether the user may change more than the coordinates */
    public boolean isUserEditable() {
        return type == FeatureType.USER_DEFINED;
    }

    /** takes every value of the other entry but its id */
    public void copyFrom(Feature2 other) {
        // The id stays the entry's own. The type is copied too, so an entry can become
        // user-editable or stop being so.
        name = other.name;
        active = other.active;
        shared = other.shared;
        inDataSystem = other.inDataSystem;
        comment = other.comment;
        values = other.values.clone();
        type = other.type;
    }

    @Override
    public String toString() {
        return name;
    }
}
