/*
 * Loads a tree into an Owner2 in merge mode and, if a merge file already sits beside the input
 * file, merges the tree with the tree loaded from that file. It then waits for the Owner2's
 * background task, exports the tree and runs an RVM ExportJob. Control runs from run to
 * buildRootNode, then to fetchAndMerge, which calls createRequest, resolveNode, mergeNode and
 * awaitResult in that order. mergeNode recurses through both trees, pairs children by name, copies
 * state and reports counts that don't match. Messages pass through the inherited output, and
 * resultState is set only once the export job has run.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

public class TreeMerger extends AbstractExporter {

    /**
     * Holds 31 message texts filled by the static block and read by index in logs and reports.
     * label takes entry 8.
     */
    private static final String[] strings;
    private static final String label;

    // decode the string table
    static {
        // Each chunk's length is read from the character just before it in the data. The first
        // length comes from the initial value, and each run of chunks is decoded with its own key.
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '&';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 102);
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "";
        dataLength = data.length();
        chunkLength = '\u001b';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 70);
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
        label = strings[8];
    }

    // decodes one chunk of the string table
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * The collected messages and result state are handed to the context before the node is
     * returned. The node is null when merging or loading produced no tree.
     */
    public static BaseState run(final Location context) {
        TreeMerger treeMerger = new TreeMerger(context);
        BaseState node = treeMerger.buildRootNode();
        context.collect(treeMerger.getMessages(), treeMerger.getResultState());
        return node;
    }

    public TreeMerger(Location context) {
        super(context);
    }

    @Override
    public void setStyle(Style styleOverridingChileren) {
        this.style = styleOverridingChileren;
    }

    /**
     * This value is passed to the Owner2 when createRequest runs, so assigning the field
     * afterwards does not affect an Owner2 that already exists.
     */
    private BiConsumer<Long, Long> progressListener2 = ProgressListeners.defaultProgressListener;

    private long pendingTotal;
    private long pendingSkipped;

    /**
     * Stays null until buildRootNode has executed the export job.
     */
    private BaseState resultState;


    /**
     * Sets the static Owner2.pullUpOnlyChild flag from a script symbol, which affects every Owner2
     * created afterwards. Returns null when fetchAndMerge returns null or the merged tree has no
     * root.
     */
    public BaseState buildRootNode() {
        Owner2.pullUpOnlyChild = strings[27].equals(ScriptParser.resolveSymbol(Option.PULL_UP_ONLY_CHILD.name()));
        boolean q = Switches.isOn();
        Owner2 owner2;
        if (null == (owner2 = fetchAndMerge())) {
            return null;
        }
        TreeElement tree;
        if (null == (tree = owner2.getRootElement())) {
            return null;
        }

        // complete is an inherited flag. When it is set, the tree is marked loaded before export.
        if (complete) {
            tree.setLoaded(true);
        }

        if (Owner2.subfolders) {
            // when all children share one prefix, move it to the root's name
            Log.logger.debug(strings[3]);

            // For each child, the prefix is the part of its name before the last occurrence of the
            // separator string. Prefixes are compared ignoring case, and the root takes the first
            // child's spelling.
            if (tree.getChildren() != null) {
                boolean matched = true;
                String commonPrefix = null;

                for (final TreeElement node : tree.getChildren()) {
                    if (!node.getName().contains("")) {
                        matched = false;
                        if (!q) break;
                    }
                    final String prefix = node.getName().substring(0, node.getName().lastIndexOf(""));
                    if (commonPrefix == null) {
                        commonPrefix = prefix;
                        if (!q) continue;
                    }
                    if (!commonPrefix.equalsIgnoreCase(prefix)) {
                        matched = false;
                        if (!q) break;
                    }
                }

                // Each child name loses the prefix plus one more character, the separator that
                // follows it.
                if (matched && commonPrefix != null) {
                    tree.setName(commonPrefix);
                    Iterator<TreeElement> children = tree.getChildren().iterator();
                    for (boolean first = q; first || children.hasNext(); first = false) {
                        TreeElement child = children.next();
                        child.setName(child.getName().substring(commonPrefix.length() + 1));
                    }
                }
            }
        }

        final Location context = getContext();

        // These flags are read once and passed to both export and ExportJob, so both steps use the
        // same values.
        final boolean
                forceVisibility = context.isForceVisibility(),
                materialsVisible = context.isMaterialsVisible(),
                texturesVisible = context.isTexturesVisible();

        final Document3 doc = context.getDocument();

        BaseState node = export(getContext().getApplication(), tree, doc, context.getColor(), forceVisibility, materialsVisible, getOutput(), owner2.exportOptions, texturesVisible, context.getConverter());

        // Writes the exported node in RVM format to getOutputFile. The version, merging flag and
        // colour scheme come from the context.
        new ExportJob(
                node,
                getOutputFile(),
                ExportFormat.RVM,
                forceVisibility,
                materialsVisible,
                true,
                context.getVersion(),
                context.isMerging(),
                doc,
                null,
                context.getColorScheme(),
                texturesVisible,
                null,
                true,
                null,
                null,
                context.getListener()
        ).execute();
        resultState = node;
        return node;
    }


    /**
     * Returns null when the request cannot be created, the tree has no root, or the root has no
     * children. With exactly one child, that child becomes the merge root, so its name is what
     * gets looked up in the existing file; with several children, the whole tree is used.
     */
    public Owner2 fetchAndMerge() {
        boolean q = Switches.isOn();

        final Owner2 owner2 = createRequest();
        if (owner2 == null) {
            return null;
        }
        final TreeElement tree = owner2.getRootElement();
        if (tree == null) {
            return null;
        }

        if (CollectionUtil.isEmpty(tree.getChildren())) {
            return null;
        }

        final TreeElement root;
        if (tree.getChildren().size() > 1) {
            root = tree;
        } else {
            root = tree.getChildren().get(0);
        }

        // Its name is the input file's base name plus the MERGE_FILE suffix, in the same
        // directory.
        final File existingFile = getOutputFile2();
        if (existingFile.exists()) {
            report(Severity2.INFO.getCode(), Messages.format(strings[15]) + existingFile.toString());
            if (ImportMode.getInstance().getSource() != null) {
                report(Severity2.INFO.getCode(), Messages.format(strings[22]) + ImportMode.getInstance().getSource());
                if (q) {
                    report(Severity2.INFO.getCode(), Messages.format(strings[17]));
                }
            } else {
                report(Severity2.INFO.getCode(), Messages.format(strings[17]));
            }

            // The context file is pointed at the merge file only so that ProjectLoader reads it,
            // and it is set back after merging. The early return when nothing loads skips both
            // that reset and awaitResult.
            final File exportFileOld = getContext().getFile();
            getContext().setFile(existingFile);
            final TreeLoader loaded = new ProjectLoader(getContext()).loadProject();
            if (null == loaded.getRoot()) {
                report(Severity2.INFO.getCode(), Messages.format(strings[25]));
                return owner2;
            }

            final TreeElement doc = loaded.getRoot();
            final String key = root.getName();
            // The first node found breadth-first whose name exactly equals the root's name.
            final TreeElement foundNode = findNode(doc, node -> {
                return node != null && key.equals(node.getName());
            });

            if (foundNode == null) {
                report(Severity2.INFO.getCode(), Messages.format(strings[9], key));
                if (q) {
                    mergeNode(
                            root,
                            resolveNode(key, foundNode)
                    );
                }
            } else {
                mergeNode(
                        root,
                        resolveNode(key, foundNode)
                );
            }


            getContext().setFile(exportFileOld);

            if (q) {
                report(Severity2.INFO.getCode(), Messages.format(strings[13]));
            }
        } else {
            report(Severity2.INFO.getCode(), Messages.format(strings[13]));
        }
        // Reached both after a merge and when no merge file exists.
        awaitResult(owner2);
        return owner2;
    }

    /**
     * If the matched node's first child carries the name in entry 16, that child is renamed to key
     * and used instead, with a warning. Otherwise the matched node is returned unchanged.
     */
    private TreeElement resolveNode(@NonNull String key, @NonNull TreeElement mergedWith) {
        TreeElement node = mergedWith.getChild(0);
        if (node != null && strings[16].equals(node.getName())) {
            report(Severity2.WARN.getCode(), Messages.format(strings[19]));
            node.setName(key);
            mergedWith = node;
        }
        return mergedWith;
    }

    /**
     * Breadth-first search for the first node that matches the predicate.
     *
     * @param tree TreeElement
     * @param test Predicate
     * @return TreeElement
     */
    public static @Nullable
    TreeElement findNode(TreeElement tree, Predicate<TreeElement> test) {
        // The ArrayDeque is used as a FIFO queue, filled at the back and polled from the front,
        // which makes the search breadth-first. Every visited node's child list is iterated
        // directly, and null is returned when no node matches.
        Deque<TreeElement> stack = new ArrayDeque<>();
        boolean q = Switches.isOff();

        stack.add(tree);
        for (boolean first = !q; first || !stack.isEmpty(); first = false) {
            TreeElement node = stack.pollFirst();
            if (test.test(node)) {
                return node;
            }
            Iterator<TreeElement> children = node.getChildren().iterator();
            for (boolean firstChild = !q; firstChild || children.hasNext(); firstChild = false) {
                stack.addLast(children.next());
            }
        }
        return null;
    }

    /**
     * Sets up progress, adapts the document to a ProjectReader and builds an Owner2 that takes the
     * context's merging flag. It applies any style, merge mode, load options and the progress
     * listener, then opens the output file. Failing to open the output is logged and returns null.
     * Any other throwable is rethrown unchecked through sneakyThrow.
     */
    public Owner2 createRequest() {
        try {
            final Location context = getContext();

            // progress initialisation
            initProgress(context);

            final ProjectReader reader = ActionDispatcher.adapt(context.getDocument(), ProjectReader.class);
            final Owner2 owner2 = new Owner2(getContext().getApplication(),
                    reader,
                    context.isMerging(),
                    true,
                    true,
                    getOutput());

            try {
                if (style != null) {
                    owner2.setStyle(style);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            owner2.mode = AppContext2.MERGE_MODE;
            owner2.setLoadOptions(context.getLoadOptions());
            owner2.setProgressListener(progressListener2);

            try {
                owner2.openOutput(getOutputFile());
            }
            catch (Exception ex) {
                Log.logger.error(strings[2] + getOutputFile());
                Log.logger.error(Log.stackTrace(ex));
                return null;
            }
            return owner2;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Submits the root to a single-thread executor, records counts and waits up to 10 days for the
     * task. An interrupt is reported and the thread's interrupt flag restored. A failure or
     * timeout is logged with the context file path and reported. Returns false unless the task
     * returns true.
     */
    private boolean awaitResult(Owner2 treeLoader2) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<Boolean> task = treeLoader2.submit(treeLoader2.getRootElement(), executorService);
        applyResult(treeLoader2);
        boolean success = false;
        try {
            success = task.get(10, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            Log.logger.error(Log.stackTrace(e));
            report(Severity2.ERROR.getCode(), strings[11]);
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException e) {
            Log.logger.error(strings[5] + context.getFile().getPath());
            Log.logger.error(Log.stackTrace(e));
            report(Severity2.ERROR.getCode(), strings[0]);
        }
        return success;
    }

    /**
     * Copies the Owner2's total and skipped counts into the inherited counters and logs them.
     */
    private void applyResult(Owner2 treeLoader2) {
        totalCount = treeLoader2.getTotalCount();
        skippedCount = treeLoader2.getSkippedCount();
        logStatistics();
    }

   /**
    * Returns a new ArrayList, so changes to it leave the source's child list untouched. A source
    * without children yields an empty list.
    */
   public static List<TreeElement> copyChildren(TreeElement source) {

       boolean q = Switches.isOn();
       if (CollectionUtil.isEmpty(source.getChildren())) {
           List<TreeElement> copy =  new ArrayList<>();
           if (!q) return copy;
       }

       return  new ArrayList<>(source.getChildren());
    }

    /**
     * Returns false only when the two names differ. Otherwise the second node's state is copied
     * onto the first, and if either node has no child list the method stops there. Each child of
     * the first node is then tried against the second node's children in order, stopping at its
     * first recursive match. Each match lowers both counters, which start at the other node's
     * child count. For example, with 3 and 2 children where two children pair up, addCount ends at
     * 1 and deleteCount at 0, so one error is reported on the first node's path.
     */
    public boolean mergeNode(@NonNull final TreeElement deleteChildren, @NonNull final TreeElement addChildren) {
        boolean q = ( Switches.isOn() );

        if (!deleteChildren.getName().equals(addChildren.getName())) {
            return false;
        }

        Log.logger.debug(strings[21] + deleteChildren.getPath()
                + strings[10] + addChildren.getPath());

        if (!deleteChildren.getState().isValid()) {
            Log.logger.debug(strings[4] + deleteChildren.getPath());
        }

        deleteChildren.setState(addChildren.getState());

        if (deleteChildren.getChildren() == null || addChildren.getChildren() == null) {
            return true;
        }

        int deleteCount = addChildren.getChildren() == null ? 0 : addChildren.getChildren().size();
        int addCount = deleteChildren.getChildren() == null ? 0 : deleteChildren.getChildren().size();

        final int deleteRows = deleteCount;
        final int addRows = addCount;

        for (int deleteIndex = 0; (q && deleteIndex == 0) || deleteIndex < addRows; deleteIndex++) {
            for (int addIndex = 0; (q && addIndex == 0) || addIndex < deleteRows; addIndex++) {
                if (mergeNode((TreeElement) deleteChildren.getChildren().get(deleteIndex), (TreeElement) addChildren.getChildren().get(addIndex))
                        || q) {
                    deleteCount--;
                    addCount--;
                    if(!q) break;
                }
            }
        }

        // Unmatched entries may still correspond to fragments of the first node. Each fragment
        // whose name equals a child of the second node lowers deleteCount, and an error is
        // reported if any fragment stays unmatched.
        if (deleteCount > 0 && !CollectionUtil.isEmpty(deleteChildren.getFragments())) {
            List<Fragment> deletableFragments = new ArrayList<>(deleteChildren.getFragments());
            int deletableFragmentCount = ( (deleteChildren.getFragments() == null) ? 0 : deleteChildren.getFragments().size() );
            for (int fi = 0; (q && fi == 0) || fi < deletableFragments.size(); fi++){
                for (int deleteIndex = 0; (q && deleteIndex == 0) || deleteIndex < addChildren.getChildren().size(); deleteIndex++){
                    if (deletableFragments.get(fi).getName().equals(addChildren.getChildren().get(deleteIndex).getName())) {
                        Log.logger.debug(strings[29] + deleteChildren.getPath() + "" + deletableFragments.get(fi).getName()
                                + strings[24] + addChildren.getChildren().get(deleteIndex).getPath());

                        deletableFragmentCount--;
                        deleteCount--;
                        if (!q) break;
                    }
                }
            }
            if (deletableFragmentCount > 0) {
                report(Severity2.ERROR.getCode(), strings[6] + deleteChildren.getPath() + strings[14] + deletableFragments.size() + strings[20]);
            }
        }

        // Remaining counts are reported as errors, against the first node's path for addCount and
        // the second's for deleteCount.
        if ( (addCount > 0)) {
            report(Severity2.ERROR.getCode(), (strings[23] + deleteChildren.getPath() + strings[7]
                    + addCount + strings[30]));
        }

        if ( (deleteCount > 0)) {
            report(Severity2.ERROR.getCode(), (strings[23] + addChildren.getPath() + strings[7] + deleteCount
            + strings[18]));
        }

        // Only with debug enabled: reports a node whose children were all matched, with both row
        // counts.
        if ((Debug.isEnabled() && (deleteRows > 0 || addRows > 0) && (deleteCount + addCount == 0))) {
            report(strings[28], strings[26] + deleteChildren.getPath() + strings[1] + deleteRows +
                    "" + addRows + strings[12]);
        }

        return true;
    }

    /** @return the messages of the merge */
    public Notifier getMessages() {
        return getOutput();
    }

    /** @return the state that the merge built, or null before */
    public BaseState getResultState() {
        return resultState;
    }

    /**
     * Forwards to the inherited log with the given level.
     */
    private void report(String level, String message) {
        log(level, message);
    }

    /**
     * For an input file named model.xyz, this gives model plus the MERGE_FILE suffix in the same
     * directory.
     */
    private File getOutputFile2() {
        final Location context = getContext();
        final File file = context.getFile();
        return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + AppConfig.MERGE_FILE.getSuffix());
    }


    /**
     * Returns the exception unchanged.
     */
    private static Exception unwrap(Exception e) {
        return e;
    }

    /**
     * The unchecked cast to a generic type lets a checked throwable escape without being declared.
     * The method never returns normally, and its RuntimeException return type lets callers write
     * throw sneakyThrow(thrown).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
