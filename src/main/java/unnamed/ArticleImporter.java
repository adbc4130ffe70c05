/*
 * Loads an article file into an element tree, reorganises that tree, and turns it into a page of
 * layers and sphere nodes that is then exported in ATT format. importFile creates the importer and
 * calls buildRootNode, which runs parseDocument, logs statistics and calls convert. parseDocument
 * parses the output file with an ArticleBuilder, stores its total and skipped counts, and then
 * walks the tree breadth-first so that each element whose description matches another node's
 * caption is moved under that node. convert then builds a layer for each group and a sphere for
 * each leaf, and passes the resulting root to an ExportJob.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;

import geometry.Matrix4;

import org.apache.commons.io.FilenameUtils;

public class ArticleImporter extends AbstractExporter {
    public ArticleImporter(Location stats) {
        super(stats);
    }

    /**
     * The counts are recorded on stats even when buildRootNode returns null, so a failed parse
     * still reports whatever the count fields hold.
     */
    public static BaseState importFile(Location stats) {
        ArticleImporter importer;
        importer = new ArticleImporter(stats);
        BaseState root = importer.buildRootNode();
        stats.recordCounts(importer.getTotalCount(), importer.getSkippedCount());
        return root;
    }

    /**
     * Returns null if parsing throws or if the builder produces no root element; statistics are
     * logged only once a root exists.
     */
    @Override
    public BaseState buildRootNode() {
        ArticleBuilder builder;
        TreeElementWithModel root;

        builder = parseDocument();
        if (builder == null) return null;
        root = builder.getRootElement();
        if (root == null) return null;

        logStatistics();

        return convert(root);
    }

    public ArticleBuilder parseDocument() {
        ArticleBuilder builder;
        initProgress(getContext());
        context.setState(ActionDispatcher.setHandler(context.getState(), ProjectReader.class));
        builder = new ArticleBuilder(getOutput());
        builder.setOptions(getContext().getLoadOptions());
        builder.setProgressListener(progressListener);
        // Any exception from parsing is logged with the file and a stack trace and turned into a
        // null result, so callers never see the exception.
        try {
            builder.parse(getOutputFile());
        } catch (Exception ex) {
            Log.logger.error(strings[3] + getOutputFile());
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }
        // The title is the file name with its directory and extension removed; for example,
        // "notes.att" becomes "notes".
        builder.setTitle(FilenameUtils.getBaseName(getOutputFile().getName()));
        // The counts are copied before tree resolution, so they describe the parsed input rather
        // than the rearranged tree.
        totalCount = builder.getTotal();
        skippedCount = builder.getSkipped();

        // The tree is rearranged in place before the builder is returned, so getRootElement in
        // buildRootNode already sees the moved elements.
        resolveTree((TreeElement)builder.getRootElement());

        return builder;
    }

    private boolean resolveTree(TreeElement root) {
        walkTree(root);
        return true;
    }

    /**
     * Visits the root first, then each level in order, using the deque as a FIFO queue. An
     * element's children are read only after resolveLink has run on it, and because they move
     * along with it, they are still visited even when the element changes parent.
     */
    private boolean walkTree(TreeElement root) {
        Deque<TreeElement> queue;
        if (root == null) return true;
        queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            TreeElement parent = queue.pollFirst();
            resolveLink(parent, root);
            queue.addAll(parent.getChildren());
        }
        return true;
    }

    /**
     * Follows the path one name at a time from root, with no recursive search at each step. It
     * returns null as soon as a segment is missing, and returns root itself for an empty path; for
     * example, ["a","b"] finds child "a" of root and then child "b" of "a".
     */
    public static TreeElement findNode(Collection<String> path, TreeElement root) {
        TreeElement entry;
        if (root == null) return null;
        entry = root;
        for (String segment : path) {
            entry = entry.findByName(segment, false);
            if (entry == null) return null;
        }
        return entry;
    }

    /**
     * Treats an element's description as the caption of the node it belongs under. A null element
     * is an error and a blank description is a failure, except at the root, where it is a skip.
     * The element is also skipped when it already sits under a parent with that title, and fails
     * when no node has the caption. Otherwise it is moved under the matching node.
     */
    private UploadResult resolveLink(@Nullable TreeElement element, @NonNull TreeElement root) {
        String caption;
        String title;
        TreeElement parent;

        if (element == null) {
            getOutput().reportError(strings[8]);
            return UploadResult.FAIL;
        }
        caption = element.getDescription();
        if (CollectionUtil.isBlank(caption)) {
            if (element.hasParent()) {
                getOutput().reportFailure(String.format(strings[6], element.getName()));
                return UploadResult.FAIL;
            } else {
                getOutput().reportSkip(String.format(strings[7], element.getName()));
                return UploadResult.SKIP;
            }
        }
        // A root element has no parent, so its title is taken as the empty string.
        title = element.getParent() == null ? "" : element.getParent().getTitle();
        if (title.equals(caption)) {
            getOutput().reportSkip(String.format(strings[5], element.getName(), element.getDescription()));
            return UploadResult.SKIP;
        }
        // The caption is searched for across the whole tree from root, not just among direct
        // children.
        parent = root.findByCaption(caption, true);
        if (parent == null) {
            // A missing node whose caption equals strings[2] still fails but reports nothing.
            if (!strings[2].equals(caption))
                getOutput().reportFailure(String.format(strings[1], element.getName(), caption));
            return UploadResult.FAIL;
        }
        Log.logger.warn(String.format(strings[4], element.getName(), title, parent.getName()));
        // The move is logged as a warning with the old title and the new parent's name before it
        // happens.
        element.moveTo(parent);

        return UploadResult.SUCCESS;
    }

    /**
     * Returns null for a null element; otherwise the page is fully built before the export job
     * runs, so the job receives the finished tree.
     */
    protected BaseState convert(TreeElementWithModel element) {
        BaseState root;

        if (element == null) return null;

        // Styles are applied to the whole element tree only when the inherited complete flag is
        // set.
        if (complete) element.applyStyles(true);

        root = createPage(element);

        new ExportJob(root, getOutputFile(), ExportFormat.ATT,
            getContext().isForceVisibility(), getContext().isMaterialsVisible(), true,
            getContext().getVersion(), getContext().isMerging(),
            getContext().getDocument(), null,
            getContext().getColorScheme(),
            getContext().isTexturesVisible(), null, true, null, null, null).execute();

        return root;
    }


    /**
     * The page starts as a fresh BaseState, and conversion begins from the context's document.
     */
    protected BaseState createPage(TreeElementWithModel element) {
        BaseState root;

        root = new BaseState(getContext().getApplication());
        convertChildren(element, root, getContext().getDocument());

        return root;
    }

    /**
     * createNode must run before the loop because it stores the new layer on entry, and
     * convertEntry reads that layer back through parent.getDocument().
     */
    private Document3 convertChildren(TreeElementWithModel entry, BaseState page, Document3 document) {
        Document3 layer;
        layer = createNode(entry, document);
        for (TreeElement element : entry.getChildren())
            convertEntry(entry, (TreeElementWithModel)element);
        return layer;
    }

    /**
     * Leaves become spheres of radius 0.2 stamped with the current date; elements with children
     * become nested groups that recurse through convertChildren.
     */
    protected void convertEntry(TreeElementWithModel parent, TreeElementWithModel element) {
        BaseState child;
        Sphere2 node;
        ImportFlags flags;
        Application2 root;
        Document3 layer;
        ProjectReader reader;
        reader = getContext().getReader();
        root = getContext().getApplication();

        layer = parent.getDocument();

        if (!element.hasChildren()) {
            element.setDocument(layer);
            node = new Sphere2(root, reader);
            node.setName(element.getName(), false);
            node.attachModel(element.getModel());
            node.setRadius(0.2, false);
            node.setTimestamp(DateTimes.getCurrentDate(), false);
            // When visibility is forced and a renderer is available, the leaf is handed to the
            // renderer with hidden, enabled, uncompressed flags and is not added to the layer
            // root.
            if (getContext().isForceVisibility() && reader != null && reader.getRenderer() != null) {
                flags = getContext().getFlags();
                flags.setVisible(false);
                flags.setEnabled(true);
                flags.setCompressed(false);
                reader.getRenderer().render(node, layer, flags, getContext().isMaterialsVisible(), -1, null);
                return;
            }
            layer.getRoot().add(node);
        } else {
            // The group state is inserted into the current layer's root before recursing, and the
            // recursion reuses the same layer as its document.
            child = new BaseState(root);
            layer.getRoot().insert(child, false);
            convertChildren(element, child, layer);
        }
    }

    @Override
    public boolean isCancelled() {
        return true;
    }

    /**
     * Names the given document's root after the element and sets its timestamps and metadata. It
     * then wraps that root into a new layer stored on the element, so its children attach there.
     */
    protected Document3 createNode(TreeElementWithModel element, Document3 document) {
        BaseState base;
        Document3 layer;
        String metadata;
        String label;
        SourceInfo source;
        Date tsCreated;
        Date tsModified;
        Matrix4 m;
        base = document.getRoot();
        base.setName(element.getName(), false);
        element.setDocument(document);
        label = null;
        source = null;
        tsCreated = DateTimes.getCurrentDate();
        tsModified = tsCreated;
        m = element.getModel();
        // Combines the parent's model with the element's own model and stores the result back.
        // Because parents are processed before children, each element's model accumulates every
        // transform above it; the root has no parent, so null is passed in its place.
        if (isCancelled()) {
            TreeElementWithModel parent = (TreeElementWithModel)element.getParent();
            m = CloudUtils.combine(new Matrix4[]{
                parent == null ? null : parent.getModel(), m
            });
            element.setModel(m);
        }
        metadata = null;
        // Metadata text is left null when there is no model, and is otherwise a prefix followed by
        // the model's description.
        if (m != null) {
            metadata = strings[0] + CloudUtils.describe(m);
        }
        base.setCreated(tsCreated == null ? DateTimes.getCurrentDate() : tsCreated);
        base.setModified(tsModified == null ? DateTimes.getCurrentDate() : tsModified);
        if (label != null) base.setLabel(label, false);
        if (source != null) base.setSource(source, false);
        base.getMetadata().setText(metadata);

        layer = Document3.create(document, getContext().isForceVisibility(),
            getContext().isMaterialsVisible(), getContext().getReader(),
            base);
        element.setDocument(layer);
        return layer;
    }

    /**
     * Nine entries, filled by the static initialiser and indexed 0 to 8 by the messages above.
     */
    private final static String strings[];

    // XOR mask cycled over the characters of each encoded string
    private final static int[] MASK = {83, 110, 24, 58, 124, 22, 10};

    static {
        // Strings are stored XOR-encoded in packed literals; each entry after the first is prefixed by its length.
        String[] decoded = new String[9];
        int count;
        // The count returned by the first call is where the second call starts writing, so the two
        // literals fill one array in sequence.
        count = unpack(decoded, 0, "", '\b', 58);
        unpack(decoded, count, "", '"', 112);
        strings = decoded;
    }

    /**
     * Reads a run of length characters at pos and XORs each one with key ^ MASK[index % 7], so the
     * mask repeats every seven characters. The loop then advances past the run; if characters
     * remain, the next one gives the length of the following entry. It returns the next free index
     * in target.
     */
    private static int unpack(String[] target, int count, String packed, int length, int key) {
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ MASK[index % MASK.length]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) return count;
            length = packed.charAt(pos);
            pos++;
        }
    }
}
