/*
 * Loads a data list file into an element tree and turns it into a page of nested groups and sphere
 * nodes, which is then exported in DATAL format. importFile creates the importer, calls
 * buildRootNode and records the counts on stats. buildRootNode parses the output file with a
 * DataListBuilder, stores the counts, logs statistics and converts the root element without
 * rearranging it. Conversion creates one layer per group from the page state, names each state,
 * combines its model with its parent's model, and places leaves directly into the state that
 * contains them.
 */
package unnamed;

import java.util.Date;

import geometry.Matrix4;

public class DataListImporter extends AbstractExporter {
    public DataListImporter(Location stats) {
        super(stats);
    }

    public static BaseState importFile(Location stats) {
        DataListImporter importer;
        importer = new DataListImporter(stats);
        BaseState root = importer.buildRootNode();
        stats.recordCounts(importer.getTotalCount(), importer.getSkippedCount());
        return root;
    }

    /**
     * Returns null when parsing throws; a null root element becomes null inside convert.
     */
    @Override
    public BaseState buildRootNode() {
        DataListBuilder builder;

        initProgress(getContext());
        context.setState(ActionDispatcher.setHandler(context.getState(), ProjectReader.class));
        builder = new DataListBuilder(getOutput());
        builder.setOptions(getContext().getLoadOptions());
        builder.setProgressListener(progressListener);
        // A parse failure is logged with the file and a stack trace and becomes a null result
        // instead of an exception.
        try {
            builder.parse(getOutputFile());
        } catch (Exception ex) {
            Log.logger.error(strings[0] + getOutputFile());
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }

        totalCount = builder.getTotal();
        skippedCount = builder.getSkipped();
        logStatistics();

        return convert(builder.getRootElement());
    }

    /**
     * The page is fully built before the export job runs, and styles are applied first only when
     * complete is set.
     */
    protected BaseState convert(TreeElementWithModel element) {
        BaseState root;

        if (element == null) return null;

        if (complete) element.applyStyles(true);

        root = createPage(element);

        new ExportJob(root, getOutputFile(), ExportFormat.DATAL,
            getContext().isForceVisibility(), getContext().isMaterialsVisible(), true,
            getContext().getVersion(), getContext().isMerging(),
            getContext().getDocument(), null,
            getContext().getColorScheme(),
            getContext().isTexturesVisible(), null, true, null, null, null).execute();

        return root;
    }


    protected BaseState createPage(TreeElementWithModel element) {
        BaseState root;

        root = new BaseState(getContext().getApplication());
        convertChildren(element, root, getContext().getDocument());

        return root;
    }

    /**
     * The layer created for entry is passed to every child, so sibling leaves share one layer
     * while each group makes its own.
     */
    private Document3 convertChildren(TreeElementWithModel entry, BaseState page, Document3 layer) {
        Document3 result;
        result = createNode(entry, page, layer);
        for (TreeElement child : entry.getChildren())
            convertEntry(entry, page, result, (TreeElementWithModel)child);
        return result;
    }

    /**
     * Leaves get the page as their layout and the current layer as their document, then become
     * spheres of radius 0.2. If visibility is forced and a renderer exists, the sphere is rendered
     * instead of being added to the page. Elements with children become a new group state added
     * under the page.
     */
    protected void convertEntry(TreeElementWithModel element, BaseState page, Document3 layer, TreeElementWithModel child) {
        ProjectReader reader;
        BaseState group;
        Application2 root;
        Sphere2 node;
        ImportFlags flags;
        reader = getContext().getReader();
        root = getContext().getApplication();
        if (!child.hasChildren()) {
            child.setLayout(page);
            child.setDocument(layer);
            node = new Sphere2(root, reader);
            node.setName(child.getName(), false);
            node.attachModel(child.getModel());
            node.setRadius(0.2, false);
            node.setTimestamp(DateTimes.getCurrentDate(), false);
            if (getContext().isForceVisibility() && reader != null && reader.getRenderer() != null) {
                flags = getContext().getFlags();
                flags.setVisible(false);
                flags.setEnabled(true);
                flags.setCompressed(false);
                reader.getRenderer().render(node, layer, flags, getContext().isMaterialsVisible(), -1, null);
                return;
            }
            page.add(node);
        } else {
            group = new BaseState(root);
            page.addChild(group);
            convertChildren(child, group, layer);
        }
    }

    @Override
    public boolean isCancelled() {
        return true;
    }

    /**
     * Names the page after the element and gives it timestamps and metadata, then chains a new
     * layer from the given one around the page. Because the parent model is combined before
     * children run, each element's model carries every transform above it.
     */
    protected Document3 createNode(TreeElementWithModel element, BaseState page, Document3 layer) {
        String metadata;
        String label;
        SourceInfo source;
        Date tsCreated;
        Date tsModified;
        Matrix4 m;
        page.setName(element.getName(), false);
        element.setLayout(page);
        label = null;
        source = null;
        tsCreated = DateTimes.getCurrentDate();
        tsModified = tsCreated;
        m = element.getModel();
        if (isCancelled()) {
            TreeElementWithModel parent = (TreeElementWithModel)element.getParent();
            m = CloudUtils.combine(new Matrix4[]{
                parent == null ? null : parent.getModel(), m
            });
            element.setModel(m);
        }

        metadata = null;
        if (m != null) {
            metadata = strings[1] + CloudUtils.describe(m);
        }
        page.setCreated(tsCreated == null ? DateTimes.getCurrentDate() : tsCreated);
        page.setModified(tsModified == null ? DateTimes.getCurrentDate() : tsModified);
        if (label != null) page.setLabel(label, false);
        if (source != null) page.setSource(source, false);
        page.getMetadata().setText(metadata);

        // Reassigning the parameter makes the returned layer a child of the one passed in, rather
        // than a replacement for it.
        layer = Document3.create(layer, getContext().isForceVisibility(),
            getContext().isMaterialsVisible(), getContext().getReader(),
            page);
        element.setDocument(layer);
        return layer;
    }

    /**
     * Two entries, filled by the static initialiser and used as log and metadata prefixes.
     */
    private final static String strings[];

    // XOR mask cycled over the characters of each encoded string
    private final static int[] MASK = {75, 77, 49, 113, 33, 2, 74};

    static {
        // Strings are stored XOR-encoded in a packed literal; each entry after the first is prefixed by its length.
        String[] decoded = new String[2];
        unpack(decoded, 0, "", '\u0015', 12);
        strings = decoded;
    }

    /**
     * Same reading scheme as in the other importer: each run is XORed with key ^ MASK[index % 7],
     * and each later run is prefixed by a single character giving its length.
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
