package scene;

import bench.BufferWrapper;
import bench.ClContext;

import unnamed.DrawingSystem;
import unnamed.ExtensionFilter;
import unnamed.Messages;
import unnamed.Origin;
import unnamed.PovPanel;
import unnamed.ProgressListener;
import unnamed.ProjectFile;
import unnamed.RenderStatus;
import unnamed.SceneEntry;
import unnamed.SettingsManager;
import unnamed.Application2;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFileChooser;

/**
 * The state of the patching of the current project: the project, its patch settings per image mode, the items
 * selected for it, the buffers of its projection, and whether a run is busy or asked to stop.
 */
public class Config {

    /**
     * Made with the class; getInstance and A both hand out this one object.
     */
    private static final Config instance = new Config();

    /** whether the offset of the patch is fixed, so that the user may not change it */
    public static boolean offsetLocked;

    /** makes the filter of the files that can be imported, under a label */
    public static final FilterFactory filterFactory = label -> new ExtensionFilter(label.toString(), new String[] {"*"});

    /** Makes the filter of the files that can be imported, under a label. */
    public interface FilterFactory {
        ExtensionFilter create(Messages label);
    }

    private Project current;
    private final Map<ImageMask, PatchSettings> settings = new EnumMap<>(ImageMask.class);
    private final Set<Object> selected = new LinkedHashSet<>();
    private boolean persistent;
    /**
     * Volatile so that a stop request is seen by the compile task, which runs on another thread.
     */
    private volatile boolean cancelRequested;
    private boolean busy;
    private boolean pending;
    private Path outputPath;
    /**
     * -1 while no file is bound, else the view index, never below 0.
     */
    private int iteration = -1;
    /** the sample, label, gradient, image and mask buffers of the projection */
    private final BufferWrapper<?>[] buffers = new BufferWrapper<?>[5];

    public static Config getInstance() {
        return instance;
    }

    /** @return the configuration that a projection runs with */
    public static Config A() {
        return instance;
    }

    /** @return whether previews can be computed, that is where a compute device is available */
    public static boolean isSupported() {
        return ClContext.getInstance().isAvailable();
    }

    public static Application2 getWorkspace() {
        return Application2.getInstance();
    }

    /** @return the text that tells about images of the origin, or null for none */
    public static String getOriginInfo(Origin origin) {
        return origin == null ? null : Messages.get(origin.name());
    }

    /** Lets the user choose a folder, starting in the given one. @return the folder, or null where none was chosen */
    public static File selectFolder(Component parent, File start) {
        final JFileChooser chooser = new JFileChooser(start);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancel and an error both give null.
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    public ProgressListener createProgress(String title) {
        return new ProgressListener(title);
    }

    public Project getCurrentProject() {
        return current;
    }

    public Project getProject() {
        return current;
    }

    /** @return the patch settings of the current project's image mode */
    public PatchSettings getOptions() {
        return a(m());
    }

    /** Makes the project the current one; null, with index -1, resets the view to none. */
    public void reset(int index, Project project) {
        // A negative index clears the current project whatever project is passed; the canvas is
        // redrawn either way.
        current = index < 0 ? null : project;
        refresh();
    }

    /** Drops the selection and any request to stop. */
    public void reset() {
        // getSelectedItems hands out this set itself, so its holders see it emptied.
        selected.clear();
        cancelRequested = false;
    }

    /** Takes the projects out of the patching; the current one among them is no longer current. */
    public void detach(Collection<Project> projects, boolean refresh) {
        // Project does not override equals, so this matches the current project by identity.
        if (projects.contains(current)) {
            current = null;
        }
        if (refresh) {
            refresh();
        }
    }

    public void refresh() {
        DrawingSystem.getInstance().getView().getCanvas().refresh();
    }

    /** @return the images' origin that the current detail level shows */
    public Origin getOrigin() {
        return SettingsManager.getDetailLevel().getOrigin();
    }

    public boolean isPersistent() {
        return persistent;
    }

    /** Sets the patch settings of the current image mode; persistent ones are kept for the next runs. */
    public void applyPatchSettings(PatchSettings patch, boolean persist) {
        // A copy is kept, so later changes to the caller's object do not reach it; it is filed
        // under the current mode, DISABLED with no project.
        settings.put(m(), new PatchSettings(patch));
        persistent = persist;
        // Stays set until saveAll or clearPending.
        pending = true;
    }

    /** Readies the current project for a patch run. */
    public void prepareForPatch() {
        // A stop asked for earlier is dropped first, so it cannot abort this run.
        cancelRequested = false;
        if (current != null) {
            current.prepareBuild();
        }
    }

    /**
     * @param among the items to look in, or null for the current project's
     * @return the items that a patch of the strength changes: none at strength 0
     */
    public List<Object> findPatchTargets(Collection<?> among, float strength) {
        // Zero or negative strength changes nothing, whatever items are passed.
        if (strength <= 0) {
            // This list cannot be changed; callers must not add to it.
            return Collections.emptyList();
        }
        if (among != null) {
            // A copy, so the caller may change the result without touching the given collection.
            return new ArrayList<>(among);
        }
        return current == null ? Collections.emptyList() : new ArrayList<>(current.getItems());
    }

    public void requestCancel() {
        cancelRequested = true;
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    /** @return whether the current project is compiled and may be published */
    public boolean isPublishable() {
        // compile sets this stage when it succeeds.
        return current != null && current.getState() == Stage.COMPILED;
    }

    public boolean isActive() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean hasUnsaved() {
        return pending;
    }

    /** Saves the changes; the owner is the window that a question would be asked in. */
    public void saveAll(boolean settingsToo, boolean quiet, Component owner) {
        pending = false;
    }

    public void clearPending() {
        pending = false;
    }

    public void commitChanges() {
        // needsDesign then answers false until the type or mode changes again.
        if (current != null) {
            current.resetDesign();
        }
    }

    public Set<Object> getSelectedItems() {
        return selected;
    }

    /**
     * Compiles the given items, or the selected ones (null), of the current project.
     * @return the status of the run, once it ends
     */
    public CompletableFuture<RenderStatus> compile(Set<?> items) {
        // Runs on the common fork-join pool; the checks read current and the stop request when the
        // task starts, not when compile is called.
        return CompletableFuture.supplyAsync(() -> {
            if (current == null) {
                return RenderStatus.UNPREPARED;
            }
            // A stop asked for after the stage is set has no effect on this run.
            if (cancelRequested) {
                return RenderStatus.ABORT;
            }
            current.setState(Stage.COMPILED);
            return RenderStatus.SUCCESS;
        });
    }

    public Path getOutputPath() {
        return outputPath;
    }

    public void setOutputDir(Path outputPath) {
        this.outputPath = outputPath;
    }

    /** @return whether previews are drawn, that is where the current project patches its images */
    public boolean isEnabled() {
        // With no current project m gives DISABLED, so previews are off.
        return m() != ImageMask.DISABLED;
    }

    /** Draws the preview of the current project in the panel. */
    public void apply(PovPanel panel, boolean highQuality) {
        panel.repaint();
    }

    /** @return whether the buffers of the projection can be made */
    public boolean bK() {
        return isSupported();
    }

    /** @return whether the projection is ready for the image mode */
    public boolean c(ImageMask mask) {
        return mask != ImageMask.DISABLED;
    }

    /** @return the image mode of the current project */
    public ImageMask m() {
        // DISABLED stands in for no project, so callers need no null check.
        return current == null ? ImageMask.DISABLED : current.getMode();
    }

    /** @return the patch settings of the image mode */
    public PatchSettings a(ImageMask mask) {
        // Makes and keeps the defaults for a mode at first use; a null mode throws, as EnumMap
        // takes no null keys.
        return settings.computeIfAbsent(mask, PatchSettings::new);
    }

    /** @return whether the run is asked to stop */
    public boolean bQ() {
        return cancelRequested;
    }

    /** Stops the run. */
    public void bP() {
        requestCancel();
    }

    /**
     * Slots 0 to 4 follow the order of the buffers field: sample, label, gradient, image, mask.
     */
    public BufferWrapper<?> c() {
        return buffers[0];
    }

    public BufferWrapper<?> bH() {
        return buffers[1];
    }

    public BufferWrapper<?> d() {
        return buffers[2];
    }

    public BufferWrapper<?> e() {
        return buffers[3];
    }

    public BufferWrapper<?> bI() {
        return buffers[4];
    }

    /** @return the items of the current project */
    public List<Object> O() {
        // The project's own list, not a copy: changing it changes the project.
        return current == null ? Collections.emptyList() : current.getItems();
    }

    /** @return the selected entries of the scene */
    public List<SceneEntry> K() {
        final List<SceneEntry> entries = new ArrayList<>();
        // Keeps the order of selection and skips items that are not scene entries.
        for (final Object item : selected) {
            if (item instanceof SceneEntry entry) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /** Binds the projection to the file, at the view index. @return whether the file can be projected */
    public boolean a(ProjectFile file, Object target, int index) {
        // A negative index is raised to 0, so -3 gives 0 and 2 gives 2; no file sets the pass back
        // to -1.
        iteration = file == null ? -1 : Math.max(index, 0);
        return file != null;
    }

    /** @return the pass of the projection of the bound file, or -1 where none is bound */
    public int x() {
        return iteration;
    }
}
