package unnamed;

import annotations.Nullable2;
import geometry.Point32;
import geometry.Vector3;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A store that holds the document read from one file of a project.
 */
public class FileDocument extends AbstractStore {
    private final ProjectReader reader;
    private final Path file;
    private final String description;
    private final boolean readOnly;
    private final Document2 content;
    @Nullable2
    private Consumer<Float> progressListener;
    private ContentSource<Document2> contentSource;

    public FileDocument(ProjectReader reader, Path file, String name, String description, boolean readOnly) {
        this.reader = reader;
        this.file = file;
        this.name = name;
        this.description = description;
        this.readOnly = readOnly;
        // The document is made with the store, from the reader and the file.
        this.content = new Document2(reader, file);
    }

    /** The document read from the file. */
    public Document2 getContent() {
        return content;
    }

    public Path getFile() {
        return file;
    }

    /** The store of the document's content, in the folder of its file; made on first use. */
    public ContentSource<Document2> getContentSource() {
        // Made once and then reused. A file given without a folder gives a null folder here.
        if (contentSource == null) {
            contentSource = new ContentSource<>(Document2.class, content, DataFormat.FORMAT_POINT_CLOUD_DEFAULT,
                    file.getParent(), null);
        }
        return contentSource;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public ProjectReader getRoot() {
        return reader;
    }

    /** Reads the file again, telling the progress listener when done. */
    @Override
    public void refresh() {
        // Progress is reported as complete, 1, once the reload has returned.
        content.reload();
        if (progressListener != null) {
            progressListener.accept(1f);
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isReady() {
        return content.isOpen();
    }

    @Override
    public Document2 getLegacyView() {
        return content;
    }

    @Override
    public boolean setProgressListener(@Nullable2 Consumer<Float> listener) {
        progressListener = listener;
        // Any listener is taken, and null removes the current one.
        return true;
    }

    /** A file document holds no spatial index: it adds no candidates. */
    @Override
    public void populate(List<BaseElement> baseElements, List<BaseElement> elements, List<Candidate> out, boolean isElements, int flatThreshold, Function<? super Candidate, Candidate> replacer, int treeThreshold) {
        // Only a document that isn't open is read again; nothing is ever added to out.
        if (!isReady()) {
            refresh();
        }
    }

    /**
     * Adds to {@code out} the points of the document that lie in the shapes, at most {@code limit}, as
     * {@link PointCollector#collect} collects those of a project's cloud.
     */
    public void query(List<? extends BaseElement> shapes, List<BaseElement> sceneItems, List<Candidate> out,
            int limit, boolean includeHidden, int searchDepth, Predicate<Candidate> filter, int fromDepth,
            Function<Candidate, Candidate> mapper, Map<Edge, Edge> edgeMap, double step, int mode) {
        // The points come from the document's edge, read through the project's reader; limit caps
        // how many are added to out.
        PointCollector.gather(content.getEdge(), reader, shapes, sceneItems, null, includeHidden, searchDepth, filter,
                fromDepth, mapper, edgeMap, step, limit, out);
    }

    @Override
    public Candidate createItem(Point32 ray1, Vector3 ray2, double d1, double d2, float factor, boolean isFirst, int i3, int i4, Camera camera, boolean b5, List<BaseElement> eligible, Controller projection, List<BaseElement> polygonPoints, Predicate<Candidate> selector) {
        // A pick on a file document makes no item; callers always get null.
        return null;
    }

    /** Copies the file into the folder {@code root}. */
    @Override
    public boolean save(Path root) throws IOException {
        // A read-only document, or a file that can't be loaded, writes nothing and gives false.
        if (readOnly || !Document2.canLoad(file)) {
            return false;
        }
        // The target folder is made first, since copying needs it to exist.
        Files.createDirectories(root);
        // The copy keeps the file's name and replaces a file of that name in root.
        Files.copy(file, root.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
