package scene;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A project that images are patched and published in: its name, notes, date, type and image mode, the items that
 * it holds, the stage that it has reached and the folder that it was published to.
 */
public class Project {

    private String name = "";
    private String notes = "";
    private Date date = new Date();
    private ItemType2 type = ItemType2.NONE;
    private ImageMask mode = ImageMask.DISABLED;
    /**
     * New projects start in DESIGN with patching off and no type.
     */
    private Stage state = Stage.DESIGN;
    private Path path;
    private final List<Object> items = new ArrayList<>();
    /** whether the type or the mode changed since the last compile */
    private boolean designChanged;
    /** whether the project is ready to be compiled */
    private boolean buildPrepared;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ItemType2 getType() {
        return type;
    }

    public void setType(ItemType2 type) {
        // The flag stays set even if the type is set back to the old one, until resetDesign clears
        // it.
        designChanged |= type != this.type;
        this.type = type;
    }

    public ImageMask getMode() {
        return mode;
    }

    public void setMode(ImageMask mode) {
        designChanged |= mode != this.mode;
        this.mode = mode;
    }

    public Stage getState() {
        return state;
    }

    public void setState(Stage state) {
        this.state = state;
    }

    /** @return the folder that the project was published to, or null */
    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * The live list: changes through it change the project, and Config hands it out as is.
     */
    public List<Object> getItems() {
        return items;
    }

    /** @return true if the type or the mode changed since the last compile, so that the project must be designed again */
    public boolean needsDesign() {
        // A project still in DESIGN never needs designing again, whatever changed.
        return designChanged && state != Stage.DESIGN;
    }

    /** Marks the design as compiled. */
    public void resetDesign() {
        designChanged = false;
    }

    /** Readies the project to be compiled. */
    public void prepareBuild() {
        buildPrepared = true;
    }

    /** Drops the readiness to be compiled, until {@link #prepareBuild()}. */
    public void resetBuild() {
        buildPrepared = false;
    }

}
