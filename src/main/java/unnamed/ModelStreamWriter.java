/*
 * Visits a CAD model and streams what it sees into two files: node records go to the assembly
 * stream and element records to the instance stream. Each record is first written into a memory
 * buffer by writeBuffered. The constructor opens both streams, pushes a transformation and writes
 * a root node named by the suffix. recordColor then adds nodes and setDepth adds elements to the
 * current layer, both drawing IDs from one shared counter and taking attributes from the inherited
 * property stack. closeStreams queues the closing of both files for later.
 */
package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Assembly;
import cadex.ModelData_Instance;
import cadex.ModelData_Part;
import cadex.ModelData_Transformation;

import annotations.NonNull;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * A {@link unnamed.CadModelVisitor} that writes node records and element records to two separate output files.
 */
public class ModelStreamWriter extends CadModelVisitor {
    private Application2 context;
    private FileOutputStream assemblyOut;           // Receives the node records.
    private FileOutputStream instanceOut;           // Receives the element records.

    /**
     * Nodes made by recordColor, in creation order; the root node from startNode is not added
     * here.
     */
    public List<BaseState> nodes = new ArrayList<>();
    /**
     * Elements accepted by setDepth, in order; elements dropped because no layer was current are
     * not added.
     */
    public List<Element3> elements = new ArrayList<>();

    private BaseState currentNode;
    int nodeCount = 0;
    int elementCount = 0;
    /**
     * Next ID to hand out, shared by nodes and elements: the root node gets 1, and the first later
     * node or element gets 2.
     */
    long sequence = 1;
    private int divisions;

    private ProgressListener3 progress;

    /** Tells its observers of each string logged. */
    private final ProgressTracker debugTracker = new ProgressTracker(null);

    /**
     * Called with each element after it has been written, attached and stored.
     */
    @NonNull
    public Consumer<Element3> onElement = CollectionUtil.c();

    static final int ASSEMBLY_TYPE_ID = ModelData_Assembly.GetTypeId();
    static final int INSTANCE_TYPE_ID = ModelData_Instance.GetTypeId();
    static final int PART_TYPE_ID = ModelData_Part.GetTypeId();


    /**
     * Constructor
     *
     * @param app      The owning application's instance.
     */
    public ModelStreamWriter(String suffix, boolean expanded, boolean hierarchy, Application2 app, MeshExporter exporter, File assemblyFile, File instanceFile, ProgressListener3 progress, int divisions) {
        super(exporter);
        context = app;
        this.progress = progress;
        // A zero divisor becomes 1 so the progress value in setDepth stays finite.
        this.divisions = (divisions == 0 ? 1 : divisions);

        // If a file cannot be opened, the error is logged and construction goes on, leaving that
        // stream and any not yet opened unset.
        try {
            assemblyOut=new FileOutputStream(assemblyFile);
            instanceOut=new FileOutputStream(instanceFile);
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }

        // The transform stack gets its entry before the root node is started.
        initTransformStack();
        startNode(suffix, app);
    }

    protected void initTransformStack() {
        ModelData_Transformation transMat = new ModelData_Transformation();
        transformStack.push(transMat);
    }

    public BaseState getCurrentNode() {
        return currentNode;
    }

    /**
     * Runs under the lock: creates the root node, gives it the next ID, and passes it to
     * appendEntry, which adds it to the layer stack and writes its record.
     */
    protected void startNode(String suffix, Application2 app) {
        synchronized (getLock()) {
            Date now = new Date();

            currentNode = new BaseState(app);
            currentNode.setLabel(suffix, false);
            currentNode.setCreated(now);
            currentNode.setModified(now, false);
            currentNode.setId(sequence++);
            ++nodeCount;

            appendEntry(new NodeEntry(currentNode));
        }
    }

    /**
     * Always false here, so writeHeader skips the strings6[0] branch unless a subclass overrides
     * this.
     */
    @Override
    protected boolean isExpanded() {
        return false;
    }

    /**
     * Writes the header record for the given file to the specified output stream.
     *
     * @param os       The output stream destination for the header.
     */
    protected void writeHeader(Application2 context, String file, String suffix, DataOutputStream os) {
        // Both branches of each conditional add an empty string, so the result is the given
        // suffix, then strings6[3] and getSuffix() when that is non-empty, then strings6[4].
        if (getSuffix() != null && !getSuffix().equals("")) {
            suffix += (!CollectionUtil.e(suffix) ? "" : "") + strings6[3] + getSuffix();
        }
        if (isExpanded()) {
            suffix += (!CollectionUtil.e(suffix) ? "" : "") + strings6[0];
        }
        String fullSuffix = suffix + (!CollectionUtil.e(suffix) ? "" : "") + strings6[4];
        writeBuffered(t -> NodeReader.a("", "", 0, file, null, "",
                fullSuffix, context, t, getBaseName()), os);
    }

    /**
     * The consumer writes into a memory buffer whose bytes are copied to out in one write and
     * flushed. A failed write is logged with strings6[6] and the stack text rather than thrown; an
     * exception from the consumer itself is not caught here.
     */
    protected void writeBuffered(@NonNull Consumer<DataOutputStream> consumer, DataOutputStream out)  {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedDataWriter s = new BufferedDataWriter(baos);
        consumer.accept(s);

        byte[] data = baos.toByteArray();

        try {
            out.write(data, 0, data.length);
            out.flush();
            s.close();
            baos.close();
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            Log.logger.error(strings6[6]);
            Log.logger.error(Log.a(e));
        }
    }

    /**
     * Adds the entry to the layer stack, then writes its key into the assembly stream through a
     * new DataOutputStream wrapper.
     */
    private void appendEntry(NodeEntry entry) {
        layerStack.add(entry);

        writeBuffered(s -> {
            ExportOptions options = new ExportOptions().a(s).a(getBaseName()).b(getSuffix()).a(false).a((Path) null).
                    a((Map) null);
            entry.getKey().write(options);
        }, new DataOutputStream(assemblyOut));
    }

    private Object getLock() {
        return CollectionUtil.a(context, this);
    }

    /**
     * Logs the given label together with the string, or with another message when the string is empty.
     *
     * @param which  The label to log.
     * @param string The string to write to the log file.
     */
    protected void logString(String which, Base_UTF16String string) {
        // Observers are told before logging; a non-empty string is logged after strings6[1], an
        // empty one gets strings6[7] instead.
        debugTracker.notifyChanged();
        boolean strip = false;
        if (!string.IsEmpty()) {
            Log.logger.debug(which + strings6[1] + string.toString());
            strip = true;
        }
        if (!strip) {
            Log.logger.debug(which + strings6[7]);
        }
    }

    @Override
    protected void recordColor(String source, Color color) {
      currentLayer();
      synchronized(getLock()) {
        Date now = new Date();
        // The attribute set on top of the stack is consumed by this node, so the next node or
        // element sees the one beneath it.
        AttributeSet attribs = propertyStack.isEmpty() ? null : propertyStack.pop();

        BaseState newNode = new BaseState(context);
        newNode.setId(sequence++);
        ++nodeCount;
        newNode.setLabel(source, false);
        newNode.setCreated(now);
        newNode.setModified(now);

        if (attribs != null) {
            for (Map.Entry<String, Object> entry : attribs.items()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                newNode.setAttribute(key, value, false);
            }
        }

        newNode.setColor(color);

        NodeEntry newEntry = new NodeEntry(newNode);

        // The node is attached as a child only when the current layer has a key; it is written and
        // stored either way.
        if (currentLayer().getKey() != null) {
            currentLayer().getKey().addChild(newNode);
        }

        appendEntry(newEntry);

        nodes.add(newNode);
      }
    }

    /**
     * The element gets its times and its ID before the layer check, so an element dropped for lack
     * of a layer still uses up a sequence number.
     */
    @Override
    public void setDepth(Element3 entry, int depth) {
        Date now = new Date();
        entry.setCreated(now);
        entry.setModified(now, false);
        entry.prepare();
        entry.setId(sequence++);

        NodeEntry nodeEntry = currentLayer();
        if (nodeEntry == null) {
            Log.logger.error(strings6[2]);
            return;
        }
        entry.setParentNode(nodeEntry.getKey());

        ++elementCount;

        AttributeSet attribs = propertyStack.isEmpty() ? null : propertyStack.pop();

        // Attributes popped from the stack take precedence over the current table
        if (attribs != null) {
            for (Map.Entry<String, Object> atrib : attribs.items()) {
                entry.setAttribute(atrib.getKey(), atrib.getValue(), false);
            }
        } else if (currentTable !=null) {
            for (Map.Entry<String, Object> atrib : currentTable.items()) {
                entry.setAttribute(atrib.getKey(), atrib.getValue(), false);
            }
        }

        if (CollectionUtil.e(entry.getName())) {
            String entryName = partName(depth);
            entry.setName(entryName, false);
        }

        // The element record is written to the instance stream before the element is added to its
        // layer and finished.
        writeBuffered(s -> entry.write(new ExportOptions().a(s).a(getBaseName()).b(getSuffix()).a(false).a((Path) null).
                a((Map) null)), new DataOutputStream(instanceOut));

        currentLayer().getKey().add(entry);
        entry.finish();
        entry.finishLoading();

        elements.add(entry);

        // Progress rises toward 90: with divisions 200 and 20 elements it reports 90*20/200 = 9.
        progress.accept(90f * elementCount / divisions, "");

        onElement.accept(entry);
    }

    /**
     * Closing runs later on the Swing event thread, so both streams are still open when this
     * returns. If assemblyOut fails to close, instanceOut is left open and the error is logged
     * with strings6[5].
     */
    public void closeStreams() {
        SwingUtilities.invokeLater(()-> {
            try {
                assemblyOut.close();
                instanceOut.close();
            } catch (IOException e) {
                Log.logger.error(strings6[5] + e.getMessage());
            }
        });
    }

    /**
     * Eight message strings built once by the static block and read by index in the methods above.
     */
    private static final String strings6[];
    static {
        // Two packed strings of length-prefixed segments; each segment is XOR-decoded with its string's key
        int[] mask = {70, 63, 25, 52, 15, 42, 37};
        String[] packedStrings = {"", ""};
        int[] keys = {71, 122};
        int[] firstLengths = {14, 20};
        String[] x = new String[8];
        int i = 0;
        // The first segment's length comes from firstLengths. After each segment, the next char
        // gives the next segment's length, and the loop ends once the position reaches the end of
        // the packed string.
        for (int p = 0; p < packedStrings.length; p++) {
            String packed = packedStrings[p];
            int segmentLength = firstLengths[p];
            int pos = 0;
            while (true) {
                char[] data = packed.substring(pos, pos + segmentLength).toCharArray();
                int j = 0;
                do {
                    // Each char is combined with the string's key and mask[j % 7], so the mask
                    // repeats every seven chars.
                    data[j] = (char) (data[j] ^ (keys[p] ^ mask[j % 7]));
                    j++;
                } while (j < data.length);
                // Segments fill x in order: those of the first packed string, then those of the
                // second.
                x[i++] = new String(data).intern();
                pos += segmentLength;
                if (pos >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(pos);
                pos++;
            }
        }
        strings6 = x;
    }

}
