/*
 * Reads and writes a binary node file whose contents may be split across several block files. Each
 * stream starts with an 8-byte header (magic number, node count) followed by records made of a
 * 2-byte type code, a 4-byte length and a body, and every record read or written is stored as a
 * NodeLocation in the shared NodeTree. Reading a block goes selectBlock, then writeBlock (which
 * calls loadFile to rebuild the tree and checks the CRC), then readFromFile, which dispatches on
 * the split mode and seeks records by type. Writing goes writeHeader, then writeNode per type,
 * with commitBlock appending each finished block's byte and node totals to the offsets list.
 * Subclasses supply the data object, the index and heavy-data bodies, the matrix, the dates and
 * the block file names.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import config.AppConfig;

import geometry.Matrix4d;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import org.apache.logging.log4j.Logger;

/**
 * Base class for reading and writing a node file that may be split into blocks.
 */
public abstract class NodeFile<T> {

    /**
     * Table of message and format strings used by index throughout the class, filled once by the
     * static initializer below.
     */
    private static final String[] strings;

    static {
        // decodes the string table from two encoded blocks of length-prefixed chunks
        String[] decoded = new String[52];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 38;
        int offset = -1;
        nextChunk:
        while (true) {
            int key = 56;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int block = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each character is XORed with the current key combined with a mask chosen by
                    // its position modulo 7, so the mask sequence repeats every seven characters.
                    switch (index % 7) {
                        case 0:
                            mask = 12;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 81;
                            break;
                        case 3:
                            mask = 58;
                            break;
                        case 4:
                            mask = 24;
                            break;
                        case 5:
                            mask = 10;
                            break;
                        default:
                            mask = 29;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                // block stays -1 while the first data string is consumed; when it runs out, the
                // data, chunk length, key and offset are replaced and block becomes 0, and
                // exhausting that second string assigns the table and leaves the outer loop.
                if (block == 0) {
                    decoded[count++] = value;
                    offset += chunkLength;
                    if (offset >= dataLength) {
                        strings = decoded;
                        break nextChunk;
                    }
                    chunkLength = data.charAt(offset);
                } else {
                    decoded[count++] = value;
                    offset += chunkLength;
                    if (offset < dataLength) {
                        chunkLength = data.charAt(offset);
                        continue nextChunk;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = 21;
                    offset = -1;
                }
                key = 51;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                block = 0;
            }
        }
    }

    /**
     * The maximum file size.
     */
    public long getMaxFileSize() {
        return FILE_SIZE_LIMIT;
    }

    /**
     * 2147483648 is 2^31 bytes (2 GiB), one more than Integer.MAX_VALUE.
     */
    public static final long FILE_SIZE_LIMIT = 2147483648L;

    /**
     * The value written at the start of every header.
     */
    public static int getMagicNumber() {
        return MAGIC_NUMBER;
    }
    /**
     * Written by writeHeader and compared by readHeader, which throws an IOException on any
     * mismatch.
     */
    public static final int MAGIC_NUMBER = 1297305345;

    /**
     * Precision of node <code>(lon,lat,z)</code> values.
     */
    public float getPrecision() {
        return PRECISION;
    }
    public static final float PRECISION = 0.002F;

    /**
     * Returns the low byte of the magic number.
     */
    public byte getMagicByte() {
        // Masking with 0xFF keeps the lowest 8 bits; for MAGIC_NUMBER that byte is 1.
        return (byte)(getMagicNumber() & 0xFF);
    }

    public String describe() {
        // Fills a table format string with the magic byte and the precision; describeFull prefixes
        // another table string to this result.
        return String.format(strings[41], getMagicByte(), getPrecision());
    }

    public String describeFull() {
        return strings[34] + describe();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set by the constructor; isDisabled is its negation.
     */
    protected boolean enabled = true;

    public boolean isDisabled() {
        return !isEnabled();
    }

    public Path getPath() {
        return path;
    }

    private Path path;

    @Nullable
    protected File file;

    /**
     * Bytes counted for the block being written; wouldExceed compares it with the size limit and
     * commitBlock appends it to offsets and sets it back to zero.
     */
    public long pendingBytes = 0;

    /**
     * Node count for the current block; commitBlock rejects it when CollectionUtil.isValidCount
     * fails and otherwise appends it to offsets.
     */
    protected int pendingCount = 0;

    public long rootOffset;

    public long endOffset;

    /**
     * Created by resetOffsets with a leading 0; commitBlock then appends a byte total and a node
     * count per block, so slots alternate after the first.
     */
    protected List<Long> offsets;

    protected int selected = -1;

    /**
     * Supplies the file name used by openPath and getFileName_; those methods read it without a
     * null check.
     */
    protected NamingScheme naming;

    /**
     * Starts as UNDEFINED, for which readFrom logs an error and reads nothing, so it must be set
     * before reading.
     */
    protected SplitMode mode = SplitMode.UNDEFINED;

    @NonNull
    public final Class<T> type;

    /**
     * Index of the current block; selectBlock, nextBlock and commitBlock move it, and
     * writeNodeBody and readBlockHeader compare it with blockCount.
     */
    public short blockIndex;

    /**
     * Zero means the count is not yet known: readBlockHeader then adopts the value stored in the
     * file, and selectBlock lets block 0 through.
     */
    public int blockCount = 0;

    public DataInputStream input;

    public File blockFile;

    /**
     * Reset to zero by attachInput and by readNodeBody before each body is read.
     */
    public int cursor;

    /**
     * Body length of the record header most recently read by seekNodes; readNodeBody uses it to
     * know how many bytes to consume.
     */
    public int nodeLength;

    @NonNull
    protected final NodeTree tree;

    /**
     * Byte offset into the current stream, advanced by hand as headers and bodies are read or
     * written; recorded NodeLocations and the nodeEnd bound are expressed in it.
     */
    @Deprecated
    public long position;

    /**
     * Start of the heavy-data record, taken from the tree by selectBlock after the block's records
     * are loaded.
     */
    public long heavyDataOffset;

    /**
     * End offset of the last record read or written; seekNodes stops scanning once position
     * reaches it, so it must be set first, as loadFile does.
     */
    public long nodeEnd;

    public int scanCount;

    /**
     * Set by readIndex when the tree holds an index-with-checksum record; while false, writeBlock
     * skips every checksum step.
     */
    public boolean hasChecksum = false;

    protected long startTime = 0L;

    protected long cumulativeTime = 0L;

    protected long totalTime = 0L;

    protected String label = strings[4];

    protected long elapsed = 0L;

    /**
     * Never null: setProgressListener replaces a null listener with a no-op, so setProgress can
     * call it directly.
     */
    protected Consumer<Float> progressListener = value -> {};

    private float progress = 0F;

    /**
     * Starts at the epoch; setDate ignores null, so this field never becomes null.
     */
    @NonNull
    protected Date date = new Date(0);

    /**
     * The tree starts with a fresh NodeContainer as its value, which getRootContainer later casts
     * back.
     */
    protected NodeFile(Class<T> type, boolean enabled, NamingScheme naming) {
        super();
        this.type = type;
        this.enabled = enabled;
        this.naming = naming;
        tree = new NodeTree(null, new NodeContainer());
        position = 0;
        heavyDataOffset = 0L;
        blockIndex = 0;
        input = null;
    }

    /**
     * An empty path only logs. A directory becomes the base path and may resolve the scheme's file
     * name inside it; any other path is taken as the file itself, and setFile then calls back here
     * with its parent and searchFiles false, so the recursion stops after one step.
     */
    public void openPath(Path p, boolean searchFiles) {
        if (CollectionUtil.isEmptyPath(p)) {
            Log.logger.debug(strings[24]);
            return;
        }
        File f = p.toFile();
        if (FileExtension.DIRECTORY.equals(FileExtension.of(f))) {
            this.path = p;
            if (searchFiles && naming != null) {
                String s = getFileName_();
                // An empty name from the naming scheme leaves the path set but no file chosen.
                if (CollectionUtil.isEmptyString(s))
                    return;
                f = p.resolve(s).toFile();
                // false keeps setFile from calling openPath again, since the path was set just
                // above.
                setFile(f, false);
            }
        } else
            setFile(f, true);
    }

    /**
     * Only nodes whose value is a LocatorNode contribute, each adding its document; a view with no
     * locators gives an empty list.
     */
    public List<BaseDocument> collectHeavyNodes() {
        List<BaseDocument> nuevo = new ArrayList<>();
        getNodeView().getNodes().forEach(n -> {
            if (n.getValue() instanceof LocatorNode) {
                nuevo.add(((LocatorNode) n.getValue()).getDocument());
            }
        });
        return nuevo;
    }

    public void loadAll(List<BaseDocument> subsets) {
        loadNodes(subsets, true);
    }

    /**
     * @param clearLocators whether to remove the locator nodes first
     * @return false as soon as a node is not accepted
     */
    public boolean loadNodes(List<BaseDocument> newSubsets, boolean clearLocators) {
        if (clearLocators) {
            clearLocators();
        }
        // Stops at the first container acceptNode rejects; documents accepted before it stay
        // accepted. An empty list returns true, and with the base acceptNode any non-empty list
        // returns false.
        for (BaseDocument node : newSubsets) {
            if (!acceptNode(node.getContainer())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes all locator nodes.
     */
    public void clearLocators() {
        // Locators are removed from both the node view and the root view, which getNodeView and
        // getRootView derive from the same tree.
        getNodeView().getNodes().removeAll(NodeType.LOCATOR);
        getRootView().getNodes().removeAll(NodeType.LOCATOR);
    }

    @Nullable
    public File getFile() {
        return file;
    }

    /**
     * With doCascadePath true the parent directory also becomes the base path through openPath.
     */
    public void setFile(@NonNull File file, boolean doCascadePath) {
        this.file = file;
        if (doCascadePath)
            openPath(file.toPath().getParent(), false);
    }

    public long getRootOffset() {
        return rootOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public List<Long> getOffsets() {
        return offsets;
    }

    /**
     * Reuses the existing list when present, and the leading 0 gives block 0 a start bound for
     * getBlockRange.
     */
    public void resetOffsets() {
        if (offsets == null) {
            offsets = new ArrayList<>();
        } else {
            offsets.clear();
        }
        offsets.add(0L);
        blockIndex = 0;
    }

    public abstract boolean validate();

    public ViewContext getBlockRange() {
        // Reads even slots 2k and 2k+2 for block k. After resetOffsets and commits for blocks 0
        // and 1 the list is [0, bytes0, count0, bytes1, count1], so block 1 gives (count0,
        // count1); slot 2k+2 must exist or get throws IndexOutOfBoundsException.
        int start = (int) (getOffsets().get(2 * blockIndex).longValue());
        int end = (int) (getOffsets().get(2 * blockIndex + 2).longValue());
        return new ViewContext(start, end);
    }

    public long getNodeOffset(int index) {
        // Reads odd slot 2*index+1; in the example above, index 1 reads bytes1, the byte total
        // committed for block 1.
        return getOffsets().get(2 * index + 1).longValue();
    }

    public NamingScheme getNaming() {
        return naming;
    }

    public void setNaming(NamingScheme clean) {
        this.naming = clean;
    }

    public SplitMode getMode() {
        return mode;
    }

    public void setMode(SplitMode m) {
        mode = m;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newLabel) {
        label = newLabel;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The listener is notified on every call, including repeats of the same value.
     */
    public void setProgress(float f) {
        progress = f;
        progressListener.accept(f);
    }

    @NonNull
    public NodeView getNodeView() {
        return NodeContainer.viewOf(getTree());
    }

    @NonNull
    public RootView getRootView() {
        // Assumes the tree's root node holds a RootView value; anything else fails the cast.
        return (RootView) NodeContainer.rootOf(getTree()).getValue();
    }

    @NonNull
    public NodeTree getTree() {
        return tree;
    }

    @Nullable
    public NodeTree getTocTree() {
        // Searches only the tree's direct children and may return null.
        return getTree().find(NodeType.TOC, SearchMode.CHILD_DIRECT);
    }

    @NonNull
    public final NodeContainer getRootContainer() {
        return (NodeContainer) tree.getValue();
    }

    /**
     * Millisecond difference from the time set by startTimer or setStartTime; it is stored so
     * getElapsed and the ELAPSED_CREATED record use it.
     */
    public long updateElapsed() {
        elapsed = System.currentTimeMillis() - startTime;
        return elapsed;
    }

    public void setStartTime(long millis) {
        startTime = millis;
    }

    public void startTimer() {
        startTime = System.currentTimeMillis();
    }

    public long refreshCumulativeTime() {
        setCumulativeTime(DateFormats.roundValue(startTime));
        return cumulativeTime;
    }

    public long refreshTotalTime() {
        setTotalTime(DateFormats.roundValue(startTime));
        return totalTime;
    }

    public long getCumulativeTime() {
        return cumulativeTime;
    }

    public void setCumulativeTime(long cumulativeTime) {
        this.cumulativeTime = cumulativeTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long newTotal) {
        totalTime = newTotal;
    }

    /**
     * A null source is ignored. Offsets, elapsed and cumulative times, the node tree, the split
     * mode and the last date are taken from the source, the date through the subclass's applyDate.
     */
    protected void applyFrom(NodeFile<T> fileToCopyFrom) {
        if (fileToCopyFrom == null) {
            return;
        }
        rootOffset = fileToCopyFrom.rootOffset;
        endOffset = fileToCopyFrom.endOffset;
        setElapsed(fileToCopyFrom.getElapsed());
        getTree().copyFrom(fileToCopyFrom.getTree());
        cumulativeTime = fileToCopyFrom.cumulativeTime;
        mode = fileToCopyFrom.mode;
        applyDate(fileToCopyFrom.getLastDate());
    }

    public abstract File getBlockFile(int n) throws IOException;

    /**
     * Prepares to read from the given stream.
     */
    public void attachInput(DataInputStream r) {
        // Clearing the tree drops the NodeLocations of any earlier read, so offsets looked up
        // afterwards come only from this stream.
        input = r;
        clearTree();
        nodeEnd = 0;
        cursor = 0;
        nodeLength = 0;
        position = 0L;
        heavyDataOffset = 0L;
    }

    /**
     * Returns whether the next block was successfully loaded.
     */
    public boolean nextBlock() throws IOException {
        // Closes the current stream before moving on, so the previous block's input is released
        // even when the next block fails to load.
        closeInput();
        blockIndex++;
        return selectBlock(blockIndex);
    }

    /**
     * Prepares to read from a block of this file.
     */
    public boolean selectBlock(short blockIndex) throws IOException {
        // The block file is resolved before the range check so the error message can name it,
        // which means getBlockFile is called even for an index that gets rejected.
        this.blockIndex = blockIndex;
        blockFile = getBlockFile(blockIndex);
        // Block 0 always passes so a file can be opened before blockCount is known; with
        // blockCount 3, index 3 is rejected and reported as block 4 of 3.
        if (this.blockIndex != 0 && this.blockIndex >= blockCount) {
            Log.logger.error(String.format(strings[5], blockFile, this.blockIndex + 1, blockCount));
            return false;
        }
        // writeBlock(false, false) reloads the block's record table into the tree and checks its
        // checksum, which must happen before the heavy-data offset is read from that tree.
        if (!writeBlock(false, false)) {
            Log.logger.error(strings[22] + blockFile);
            return false;
        }
        heavyDataOffset = getHeavyDataOffset();
        if (!checkBlock()) {
            return false;
        }
        // The block's content is read only after the range, record table, checksum and checkBlock
        // hook all pass.
        readFromFile(blockFile);
        return true;
    }

    /**
     * Deletes all stored nodes.
     */
    public void clearTree() {
        getTree().clear();
    }

    protected boolean checkBlock() {
        return true;
    }

    public void closeInput() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }

    public long getHeavyDataOffset() {
        return getOffsetOf(NodeType.ALLNODE_HEAVY_DATA);
    }

    public long getOffsetOf(NodeType nodeCode) {
        return getTree().getOffset(nodeCode);
    }

    public NodeEntry findNode(NodeType nodeCode) {
        return getTree().getEntry(nodeCode);
    }

    public boolean verifyAllBlocks(boolean checkTrails) {
        boolean isSuccess = true;
        // Uses &= so that every block is checked even after a failure; the result is true only
        // when each block passed.
        for (int i = 0; i < blockCount; i++) {
            try {
                blockFile = getBlockFile(i);
            } catch (IOException e) {
                Log.logger.error(Log.passThrough(e));
            }
            isSuccess &= writeBlock(false, checkTrails);
        }
        return isSuccess;
    }

    protected boolean verifyChecksum(boolean updateOnly, RandomAccessFile raf) throws IOException {
        long checksumBegin = getOffsetOf(NodeType.CHECKSUM_BEGIN);
        long checksumEnd = getOffsetOf(NodeType.CHECKSUM_END);
        // Negative offsets mean the marker records are absent: a file with neither is accepted
        // with a warning, while one with only one of them fails.
        if (checksumBegin < 0 && checksumEnd < 0) {
            Log.logger.warn(strings[51]);
            return true;
        }
        if (checksumBegin < 0 || checksumEnd < 0) {
            return false;
        }
        // The CRC covers the bytes from the begin marker up to the end marker; computeCrc leaves
        // the file pointer at the end of that range, so the stored checksum is read or written
        // right there.
        int computedChecksum = computeCrc(raf, checksumBegin, checksumEnd - checksumBegin);
        // When updating, the new CRC overwrites the stored value instead of being compared with
        // it.
        if (updateOnly) {
            raf.writeInt(computedChecksum);
            return true;
        }
        int storedChecksum = raf.readInt();
        if (storedChecksum != computedChecksum) {
            Log.logger.error(strings[46] + checksumBegin + "" + checksumEnd + strings[50] + storedChecksum + 
                strings[42] + computedChecksum + strings[32]);
            return false;
        }
        return true;
    }

    /**
     * Reads in chunks of at most 2048 bytes. For length 5000 the chunks are 2048, 2048 and 904;
     * for length 0 the buffer is empty, the loop does not run and the empty-input CRC is returned.
     */
    protected int computeCrc(RandomAccessFile raf, long startOffset, long length) throws IOException {
        CRC32 crc32 = new CRC32();
        int bytesToGo = (int) length;
        byte[] buffer = new byte[Math.min(2048, bytesToGo)];
        raf.seek(startOffset);
        int bytesToProcess = buffer.length;
        while (bytesToGo > 0) {
            raf.read(buffer, 0, bytesToProcess);
            crc32.update(buffer, 0, bytesToProcess);
            bytesToGo -= bytesToProcess;
            // Shrinks the final chunk to the bytes still left so the CRC never covers bytes past
            // the range.
            if (bytesToGo < bytesToProcess) {
                bytesToProcess = bytesToGo;
            }
        }
        // Keeps the low 32 bits of the CRC32 value, so the result may be negative as an int.
        return (int) crc32.getValue();
    }

    protected abstract long computeBlockChecksum(boolean updateOnly, RandomAccessFile raf) throws IOException;

    protected int getExtraHeaderSize() {
        return 0;
    }

    protected abstract int getFormatVersion();

    /**
     * Always reloads the block's record table through loadFile, so the tree reflects blockFile
     * before any checksum offsets are looked up. Without a checksum that load alone decides the
     * result; otherwise the CRC is verified or rewritten.
     */
    public boolean writeBlock(boolean updateChecksum, boolean dryRun) {
        try {
            loadFile(blockFile);
        } catch (IOException e) {
            Log.logger.error(Log.passThrough(e));
            return false;
        }
        if (!hasChecksum) {
            return true;
        }
        // An update opens the file in a mode taken from the string table; verification uses the
        // other value.
        String mode = updateChecksum ? strings[25] : "";
        try (RandomAccessFile raf = new RandomAccessFile(blockFile, mode)) {
            // With both updateChecksum and dryRun, a non-negative block checksum makes the call
            // fail before the CRC is even touched.
            if (updateChecksum && dryRun && computeBlockChecksum(updateChecksum, raf) >= 0) {
                return false;
            }
            if (!verifyChecksum(updateChecksum, raf)) {
                return false;
            }
            // After the CRC passes, only a read-only dry run still depends on
            // computeBlockChecksum, succeeding when it returns a negative value.
            if (updateChecksum || !dryRun || computeBlockChecksum(updateChecksum, raf) < 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.logger.error(Log.passThrough(e));
            return false;
        }
    }

    /**
     * Rejects an invalid node count or a negative byte total before changing any state, so a
     * failed commit leaves offsets and blockIndex as they were.
     */
    public boolean commitBlock() {
        Logger logger = Log.logger;
        logger.info(String.format(strings[14], blockIndex, pendingCount, pendingBytes));
        if (!CollectionUtil.isValidCount(pendingCount)) {
            Log.logger.error(strings[13] + pendingCount);
            return false;
        }
        if (pendingBytes < 0L) {
            Log.logger.error(strings[10] + pendingBytes);
            return false;
        }
        // The byte total goes into the odd slot and the count into the next even slot, matching
        // what getNodeOffset and getBlockRange read.
        offsets.add(pendingBytes);
        offsets.add((long) pendingCount);
        pendingBytes = 0L;
        blockIndex++;
        return true;
    }

    public long getLimitSize() {
        return getSizeLimit();
    }

    /**
     * 5242880 bytes is 5 MiB, the margin kept below the file size limit.
     */
    public long getChunkLimit() {
        return 5242880L;
    }

    /**
     * Returns true when the next chunk would exceed the size limit.
     */
    public boolean wouldExceed(long nextChunkSize) {
        return exceedsLimit(pendingBytes, nextChunkSize);
    }

    public boolean exceedsLimit(long writtenLength, long nextChunkSize) {
        // Splits early by one chunk margin: the threshold is 2147483648 - 5242880 = 2142240768, so
        // 2142000000 bytes written plus a 300000-byte chunk gives 2142300000 and returns true.
        return writtenLength + nextChunkSize > getLimitSize() - getChunkLimit();
    }

    public String getFileName() {
        return AppConfig.getString(strings[43]);
    }

    /**
     * The report is written under the base path with a name from the configuration; an exception
     * while opening or writing is logged and reported as failure.
     */
    public boolean writeReportFile() {
        String report = getFileName();
        File file = getPath().resolve(report).toFile();
        Log.logger.info(strings[37] + file);
        boolean isSuccess;
        try (PrintWriter writer = new PrintWriter(file)) {
            Log.logger.info(strings[8]);
            isSuccess = writeReport(writer, 0);
        } catch (Exception e) {
            Log.logger.error(Log.passThrough(e));
            isSuccess = false;
        }
        if (!isSuccess) {
            Log.logger.error(strings[26] + file);
            return isSuccess;
        }
        Log.logger.info(strings[49]);
        return isSuccess;
    }

    public boolean writeReport(PrintWriter writer, int nodeIndex) {
        writer.println(strings[20] + CollectionUtil.getEnvironmentInfo());
        // Stored times are multiplied by 1000 before formatting.
        writer.println(strings[19] + DateFormats.formatMillisDhms(getCumulativeTime() * 1000L));
        writer.println(strings[38] + DateFormats.formatMillisDhms(getTotalTime() * 1000L));
        int spatialIndexCount = (int) getTree().countNodes(NodeType.LOCATOR, false);
        // The locator line appears only when the tree has locators; with 10 locators of which 3
        // are dereferenced it prints 3, 7 and 10.
        if (spatialIndexCount > 0) {
            long dereferencedCount = getTree().countMatching(n -> {
                LocatorNode l = n.getValueAs(LocatorNode.class);
                return l == null ? false : l.getDocument().isDereferenced();
            }, false);
            writer.println(strings[23] + dereferencedCount + strings[40] + (spatialIndexCount - dereferencedCount) + strings[1] + spatialIndexCount);
        }
        writer.println(strings[45] + blockCount);
        writer.println(strings[11] + rootOffset);
        writer.println(strings[7] + endOffset);
        return true;
    }

    public abstract T getData();

    public abstract void setData(T data);

    protected boolean isDataNull() {
        return getData() == null;
    }

    /**
     * The header is two 4-byte ints, hence the 8 added to position.
     */
    protected void writeHeader(DataOutputStream w, int nodeCount) throws IOException {
        w.writeInt(getMagicNumber());
        w.writeInt(nodeCount);
        position += 8;
    }

    /**
     * Returns the node count that follows the magic number; readBlocks uses it as the number of
     * records to read.
     */
    protected int readHeader(DataInputStream r) throws IOException {
        int magicNumber = r.readInt();
        if (magicNumber != getMagicNumber()) {
            throw new IOException(strings[36] + getMagicNumber() + strings[39] + magicNumber);
        }
        int nodeCount = r.readInt();
        position += 8;
        return nodeCount;
    }

    /**
     * Type codes are written as 2-byte shorts, the first two of the six header bytes of each
     * record.
     */
    public static void writeNodeType(DataOutputStream w, @NonNull NodeType type) throws IOException {
        w.writeShort(type.getCode());
    }

    public static NodeType readNodeType(DataInputStream r) throws IOException {
        return NodeType.fromCode(r.readShort());
    }

    /**
     * Records where the record lies, not its contents. The 2-byte type plus 4-byte length make up
     * the 6 header bytes, and the location covers position through position plus length.
     */
    protected boolean readNode(DataInputStream r, boolean toBody) throws IOException {
        NodeType type = readNodeType(r);
        // An unknown type is logged along with the tree so far, but the record is still added and
        // reading goes on.
        if (type == NodeType.UNDEFINED) {
            Log.logger.error(strings[12]);
            Log.logger.error(strings[9] + getTree());
        }
        int length = r.readInt();
        position += 6;
        long end = position + length;
        NodeLocation l = new NodeLocation(type, position, end);
        getTree().add(l);
        // Without skipping, the stream stays at the start of this body, which readBlocks relies on
        // for the last record.
        if (toBody) {
            skipBytes(r, length);
            position = end;
        }
        nodeEnd = end;
        return true;
    }

    protected NodeType seekNode(NodeInputStream b, NodeType t) throws IOException {
        return seekNodes(b, false, new NodeType[]{t});
    }

    protected NodeType seekAnyNode(NodeInputStream b, NodeType... t) throws IOException {
        return seekNodes(b, true, t);
    }

    /**
     * Scans records from the current position up to nodeEnd. Without readBodies it returns the
     * first matching type right after its header, leaving the stream at that body; with readBodies
     * it reads every matching body, skips the rest and returns the last type seen, matched or not.
     */
    protected NodeType seekNodes(NodeInputStream b, boolean readBodies, NodeType... t) throws IOException {
        List<NodeType> soFar = new ArrayList<>(t.length);
        NodeType lastNode = null;
        // A null input, as left by closeInput, ends the scan.
        while (input != null && position < nodeEnd) {
            NodeType type = readNodeType((DataInputStream)(b));
            lastNode = type;
            nodeLength = NodeType.readLength(b);
            position += 6;
            boolean alreadyFound = false;
            for (NodeType t1 : t) {
                if (type == t1) {
                    alreadyFound = true;
                    soFar.add(type);
                    if (readBodies) {
                        // A body the subclass or readNodeBody cannot handle aborts the whole scan
                        // with an IOException.
                        if (!readNodeBody(b, t1)) {
                            throw new IOException(strings[15] + t1);
                        }
                        break;
                    } else {
                        return type;
                    }
                }
            }
            if (!alreadyFound) {
                skipBytes(b, nodeLength);
            }
            // Advances over the body whether it was read or skipped, so readNodeBody must consume
            // exactly nodeLength bytes.
            position += nodeLength;
        }
        // A scan that matched nothing throws, listing the types sought.
        if (soFar.isEmpty()) {
            throw new IOException(strings[47] + Arrays.toString(t));
        }
        int pendingCount = soFar.size();
        int seekCount = t.length;
        // More matches than requested types means some type occurred more than once; this is only
        // logged.
        if (pendingCount > seekCount) {
            Log.logger.error(String.format(strings[3], soFar.toString(), Arrays.toString(t)));
        }
        return lastNode;
    }

    /**
     * DataInputStream.skip may skip fewer bytes than asked, so it loops; a skip of zero or less at
     * the end of the stream logs and returns without throwing.
     */
    public static void skipBytes(DataInputStream r, int toSkip) throws IOException {
        while (toSkip > 0) {
            int skipped = (int)r.skip(toSkip);
            if (skipped <= 0) {
                Log.logger.error(strings[2]);
                return;
            }
            toSkip -= skipped;
        }
    }

    protected void writeNodeTypes(DataOutputStream w, NodeType... types) throws IOException {
        for (NodeType t : types) {
            writeNode(w, t);
        }
    }

    protected void writeNode(DataOutputStream w, NodeType type) throws IOException {
        writeNodeType(w, type);
        // Counts the 2-byte type and the 4-byte length that writeNodeBody writes first, so the
        // size it returns covers the body alone.
        position += 6L;
        long start = position;
        long size = writeNodeBody(w, type);
        position = start + size;
        // DataOutputStream.size() counts bytes written through this stream, so a mismatch means a
        // body reported the wrong size; it is logged, not thrown.
        if (position != w.size()) {
            Log.logger.error(type + strings[33] + position + strings[30] + w.size());
        }
        NodeLocation l = new NodeLocation(type, start, position);
        getTree().add(l);
        nodeEnd = position;
    }

    /**
     * Writes the body of a node and returns its length.
     */
    protected long writeNodeBody(DataOutputStream w, NodeType type) throws IOException {
        long size = 0L;

        // Each case writes its own length prefix before the body; types without a case write
        // nothing and return 0.
        switch (type) {
            case NUM_POINTS_GLOBAL:
                size = writeLong(w, getEndOffset(), 8);
                break;
            case FILE_IND_COUNT:
                // Four bytes hold two shorts: the current block index and the block count.
                size = 4L;
                NodeType.writeLength(w, size);
                w.writeShort(blockIndex);
                w.writeShort(blockCount);
                break;
            case NUM_NODES_GLOBAL:
                size = writeLong(w, getRootOffset(), 4);
                break;
            case NAME:
                size = writeStringNode(w, getLabel());
                break;
            case DATE_CREATED:
                size = writeLong(w, getDate().getTime(), 8);
                break;
            case ELAPSED_CREATED:
                size = writeLong(w, getElapsed(), 8);
                break;
            case DATE_SURVEY:
                size = writeLong(w, getLastDate().getTime(), 8);
                break;
            case TRANSFORMATION:
                size = writeMetadata(w, getMetadata());
                break;
            case ALLNODE_INDEX:
                size = writeContent(w, false);
                break;
            case ALLNODE_INDEX_CHECKSUM:
                size = writeContent(w, true);
                break;
            case ALLNODE_HEAVY_DATA:
                size = writeBlockData(w);
                break;
            case CHECKSUM_BEGIN:
                // A marker with an empty body: only the zero length is written.
                NodeType.writeLength(w, 0L);
                size = 0L;
                break;
            case CHECKSUM_END:
                size = writeLong(w, scanCount, 4);
                break;
            default:
                size = 0L;
                break;
        }

        return size;
    }

    protected abstract Matrix4d getMetadata();

    protected abstract void setMetadata(Matrix4d p);

    public long getElapsed() {
        return elapsed;
    }

    @NonNull
    public Date getDate() {
        return date;
    }

    public abstract Date getLastDate();

    public abstract boolean applyDate(Date lastDate);

    /**
     * A null date is ignored, keeping the previous value.
     */
    protected void setDate(Date date) {
        if (date != null) {
            this.date = date;
        }
    }

    protected void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    protected boolean readNodeBody(NodeInputStream b, NodeType type) throws IOException {
        cursor = 0;

        switch (type) {
            case UNDEFINED:
            case IGNORE:
                // Unknown or ignored records are skipped by their stated length so the following
                // record stays aligned.
                skipBytes(b, nodeLength);
                Log.logger.warn(strings[48]);
                break;
            case CHECKSUM_BEGIN:
                break;
            case CHECKSUM_END:
                scanCount = (int)(NodeType.readLongBytes(b, nodeLength));
                break;
            case NUM_POINTS_GLOBAL:
                endOffset = (int)(NodeType.readLongBytes(b, nodeLength));
                break;
            case FILE_IND_COUNT:
                readBlockHeader(b);
                break;
            case NUM_NODES_GLOBAL:
                rootOffset = (int)(NodeType.readLongBytes(b, nodeLength));
                break;
            case NAME:
                setLabel(NodeType.readText(b));
                break;
            case DATE_CREATED:
                setDate(new Date(NodeType.readLongBytes(b, nodeLength)));
                break;
            case ELAPSED_CREATED:
                setElapsed(NodeType.readLongBytes(b, nodeLength));
                break;
            case DATE_SURVEY:
                // Always reads 8 bytes for this type, whatever nodeLength says.
                applyDate(new Date(NodeType.readLongBytes(b, 8)));
                break;
            case TRANSFORMATION:
                setMetadata(MatrixIO.readMatrix(b));
                break;
            case ALLNODE_HEAVY_DATA:
            case SMALLNODE_DATA:
                // Heavy and small data bodies are never read here; they are logged and skipped.
                Log.logger.error(type + strings[35]);
                skipBytes(b, nodeLength);
                break;
            case ALLNODE_INDEX:
            case SMALLNODE_INDEX:
            case ALLNODE_INDEX_CHECKSUM:
                // Index bodies are left to the subclass, whose result becomes the result of this
                // call.
                return readData(b, type, nodeLength);
            default:
                // Any other type returns false without consuming the body, which makes seekNodes
                // throw.
                return false;
        }

        return true;
    }

    protected abstract boolean readData(NodeInputStream b, NodeType type, int length) throws IOException;

    /**
     * Writes the length prefix and then the value in that many bytes; the count written is
     * returned as the body size.
     */
    protected static int writeLong(DataOutputStream w, long source, int length) throws IOException {
        NodeType.writeLength(w, length);
        return NodeType.writeLongBytes(w, source, length);
    }

    protected static int writeDouble(DataOutputStream w, double source, int length) throws IOException {
        NodeType.writeLength(w, length);
        return NodeType.writeDoubleBytes(w, source, length);
    }

    @Deprecated
    protected static int writeString(DataOutputStream w, String source) throws IOException {
        // Strings are capped at 255 characters with two bytes each plus one, so a 300-character
        // string gets length 2 * 255 + 1 = 511.
        int len = source.length() > 255 ? 255 : source.length();
        NodeType.writeLength(w, 2 * len + 1L);
        return NodeType.writeLegacyString(w, source);
    }

    protected static int writeStringNode(DataOutputStream w, String source) throws IOException {
        return NodeType.writeText(w, source, true);
    }

    protected static int writeMetadata(DataOutputStream w, Matrix4d matrix) throws IOException {
        // 128 bytes equals 16 eight-byte values, the entry count of a 4×4 matrix.
        NodeType.writeLength(w, 128L);
        return MatrixIO.writeMatrix(w, matrix);
    }

    /**
     * Checks the stored block index and count against the in-memory state.
     */
    protected void readBlockHeader(DataInputStream r) throws IOException {
        short blockIndexReinit = r.readShort();
        short blockCountReinit = r.readShort();
        // A block index that differs from the one expected is only logged.
        if (blockIndex != blockIndexReinit) {
            Log.logger.error(strings[44] + blockIndex + strings[17] + blockIndexReinit);
        }
        // The stored count is adopted only while none is known; with blockCount 0 and a stored 4,
        // blockCount becomes 4.
        if (blockCount <= 0) {
            Log.logger.info(strings[6] + blockCountReinit + strings[31]);
            blockCount = blockCountReinit;
        }
        // In size-limit mode an index at or past the count throws; with blockCount 4, block index
        // 4 fails.
        if (mode == SplitMode.SIZE_LIMIT && blockIndex >= blockCount) {
            String errorMessage = strings[21] + blockIndex + "" + (blockCount - 1) + strings[29];
            Log.logger.error(errorMessage);
            throw new IOException(errorMessage);
        }
    }

    protected abstract long writeContent(DataOutputStream w, boolean attachedOnly) throws IOException;

    protected abstract long writeBlockData(DataOutputStream w) throws IOException;

    public abstract long writeAll(DataOutputStream w, Consumer<Float> progress) throws IOException;

    /**
     * Each overload wraps its target in a DataOutputStream through CollectionUtil and defers to
     * the abstract writer.
     */
    public long writeAll(RandomAccessFile raf, Consumer<Float> alternativeWatcher) throws IOException {
        return writeAll(CollectionUtil.outputForFile(raf), alternativeWatcher);
    }

    public long writeAll(OutputStream os, Consumer<Float> progress) throws IOException {
        return writeAll(CollectionUtil.outputForStream(os), progress);
    }

    public long writeAll(ByteBuffer buffer, Consumer<Float> progress) throws IOException {
        return writeAll(CollectionUtil.outputForBuffer(buffer), progress);
    }

    public long writeAll(byte[] bytes, Consumer<Float> progress) throws IOException {
        return writeAll(CollectionUtil.outputForBytes(bytes), progress);
    }

    /**
     * Initializes read vars and indicates reading intent.
     */
    public void readFrom(NodeInputStream r) throws IOException {
        // position restarts at zero, but nodeEnd keeps the value set by the earlier loadFile, and
        // seekNodes stops at that bound.
        this.input = r;
        position = 0L;
        // Size-limit files are read from their index, flat files by the subclass's body reader;
        // any other mode only logs an error.
        switch (mode) {
            case SIZE_LIMIT:
                readIndex(r);
                break;
            case FLAT:
                readBody(r);
                break;
            default:
                Log.logger.error(strings[16]);
                break;
        }
    }

    public void readFromFile(File f) throws IOException {
        readFrom(CollectionUtil.inputForFile(f));
    }

    /**
     * The header must announce at least one node.
     */
    protected void readIndex(NodeInputStream b) throws IOException {
        int nodeCount = readHeader((DataInputStream)b);
        if (nodeCount <= 0) {
            throw new IOException(strings[27] + nodeCount);
        }
        // Before any data object exists, only the data node is located and the stream is closed.
        if (isDataNull()) {
            seekNode(b, NodeType.DATA_NODE);
            closeInput();
            return;
        }
        NodeType nextType;
        // Uses the tree built by loadFile to choose between the two index variants; finding the
        // checksum variant also turns on checksum handling in writeBlock.
        if (getTree().contains(NodeType.ALLNODE_INDEX_CHECKSUM, SearchMode.DFS)) {
            hasChecksum = true;
            nextType = NodeType.ALLNODE_INDEX_CHECKSUM;
        } else {
            nextType = NodeType.ALLNODE_INDEX;
        }
        if (seekNode(b, nextType) == null) {
            throw new IOException(strings[28] + nextType);
        }
    }

    protected abstract void readBody(NodeInputStream r) throws IOException;

    protected static long getSizeLimit() {
        return FILE_SIZE_LIMIT;
    }

    public abstract <C extends Node> Class<C> getNodeClass();

    public String getFileName_() {
        return naming.getFileName();
    }

    public String getNodeName(int i) {
        return naming.getName(i);
    }

    public FileExtension getNamingPattern() {
        return naming.getFileExtension();
    }

    public abstract boolean parseStream(DataInputStream stream) throws IOException;

    public boolean parseBytes(byte[] data) throws IOException {
        return parseStream(CollectionUtil.inputForBytes(data));
    }

    public boolean parseBuffer(ByteBuffer newBuffer) throws IOException {
        return parseStream(CollectionUtil.inputForBuffer(newBuffer));
    }

    /**
     * Rebuilds the tree from the stream: attachInput clears it, the header gives the record count,
     * and each record is added as a location.
     */
    protected boolean readBlocks(DataInputStream preheatedStream) throws IOException {
        attachInput(preheatedStream);
        int fileCount = readHeader(preheatedStream);
        for (int i = 0; i < fileCount; i++) {
            // Every body but the last is skipped; for 3 records, bodies 0 and 1 are skipped and
            // only the header of record 2 is read before the stream is closed.
            if (!readNode(preheatedStream, i != fileCount - 1)) {
                return false;
            }
        }
        closeInput();
        return true;
    }

    protected boolean readBuffer(ByteBuffer buffer) throws IOException {
        return readBlocks(CollectionUtil.inputForBuffer(buffer));
    }

    protected boolean readBytes(byte[] bytes) throws IOException {
        return readBlocks(CollectionUtil.inputForBytes(bytes));
    }

    protected boolean readStream(InputStream in) throws IOException {
        return readBlocks(CollectionUtil.inputForStream(in));
    }

    protected boolean readFileStream(FileInputStream in) throws IOException {
        return readBlocks(CollectionUtil.inputForFileStream(in));
    }

    public boolean loadFile(File f) throws IOException {
        return readBlocks(CollectionUtil.inputForFile(f));
    }

    /**
     * Skips to the byte offset within the current block file and parses the records from there; a
     * short skip logs and returns false.
     */
    protected boolean readAtOffset(long blockOffset) throws IOException {
        long offsetParsed;
        try (FileInputStream in1 = new FileInputStream(blockFile)) {
            offsetParsed = in1.skip(blockOffset);
            if (offsetParsed == blockOffset) {
                return readStream(new BufferedInputStream(in1));
            } else {
                Log.logger.error(strings[0] + getFile() + strings[18] + blockOffset);
            }
        }
        return false;
    }

    /**
     * null installs a no-op listener so setProgress never has to check for one.
     */
    public void setProgressListener(@Nullable Consumer<Float> listener) {
        if (listener == null) {
            this.progressListener = value -> {};
        } else {
            this.progressListener = listener;
        }
    }

    /**
     * The base class accepts no container, so loadNodes fails on its first document unless a
     * subclass overrides this.
     */
    public boolean acceptNode(DocumentContainer container) {
        return false;
    }

}
