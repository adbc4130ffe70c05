/*
 * Describes one table of an ArchiveFile taken from an XML element: its start offset, its row count
 * and one XmlField per child element of a column container. Rows come back as Matrix batches,
 * either through iterateFrom, which opens a paged Cursor2 on the owner's source, or through rowAt,
 * which fills one Matrix by running one ColumnFilter per column. bind and fillBindings copy one
 * value per filter into a Record. Filters are matched to columns by position, and that match is
 * checked only when assertions are enabled.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Sequence 
    implements Iterable<Matrix>
{
    public long   getRowCount()
    {
        return rowCount;
    }

    final ArchiveFile    owner;
    final XmlField[]     columns;
    protected final List<String> names;
    public final Record               bindings;
    int recordLength;
    public Sequence (ArchiveFile dataSource, Element source)
            throws IOException
    {
        owner = dataSource;
        this.startOffset = Long.parseLong(source.getAttribute(keys[0]));
        this.rowCount = Long.parseLong(source.getAttribute(keys[4]));

        NodeList columns;
        Element  columnContainer;
        // Only the first element with the container tag is used; its element children become
        // columns in document order, while text and comment nodes are skipped.
        columnContainer = (Element) source.getElementsByTagName(keys[5]).item(0);
        columns = columnContainer.getChildNodes();
        if (columns != null)
        {
            final List<Node> elements = new ArrayList<>(columns.getLength());
            
            for (int c = 0; c < columns.getLength(); c++)
            {
                Node child;
                child = columns.item(c);
                if (child.getNodeType() == Node.ELEMENT_NODE)
                    elements.add(child);
            }
            
            final int columnCount = elements.size();
            
            names = new ArrayList<>(columnCount);
            this.columns = new XmlField[columnCount];
            for (int c = 0; c < columnCount; c++)
            {
                final Node elem = elements.get(c);
                this.columns[c] = new XmlField((Element)elem);
                String columnName = (this.columns[c]).tagName;
                names.add(columnName);
            }
            this.bindings = new Record(this);
            // Sized as 2, plus the column names joined with the separator keys[3], plus 7 per
            // column; for names of 1 and 2 characters and a one-character separator this gives 2 +
            // 4 + 14 = 20.
            this.recordLength = 2 + String.join(keys[3], names).length() + this.getColumnCount() * 7;
        }
        else
            throw new IOException(keys[8]);
    }
    
    long startOffset;
    long rowCount;
    
    
    public Record bind(ColumnFilter[] filters)
            throws IOException
    {
        return fillBindings(new Record(this), filters);
    }
    

    public Record fillBindings(final Record target, final ColumnFilter[]  filters)
            throws IOException
    {
        // Checked only when assertions are enabled for ArchiveFile; with them off, a filter array
        // of the wrong length is not caught here.
        if (!assertionsDisabled && filters.length != columns.length)
            throw new AssertionError(keys[7]);
        
        for (int c = 0; c < filters.length; c++)
        {
            if (!assertionsDisabled && !filters[c].isValid())
                throw new AssertionError(keys[9] + names.get(c) + 
                    keys[10] + filters[c].getName() + keys[1]);
            
            // Each filter's current value is stored under its column index, overwriting whatever
            // the record held there.
            final Number value = filters[c].value();
            target.values[c] = value;
        }
        
        return target;
    }

    /** 
     * creates the row at the given index and fills it through the filters
     * @throws IOException when a column other than the first yields
     *          fewer values than the row length
     */
    public Matrix rowAt(int rowIndex, ColumnFilter[] filters)
            throws IOException
    {
        Matrix src = new Matrix(this, rowIndex);
        seekRow(src, filters);
        return src;
    }

    private int seekRow(Matrix result, ColumnFilter[] filters)
       throws IOException
    {
        if (!assertionsDisabled && filters.length != columns.length)
            throw new AssertionError(keys[6]);
        int length = result.length;
        // The first column sets the row count: if its filter returns fewer values than requested,
        // length shrinks to that number, and each later column must then return at least that many
        // or an IOException is raised. With a Matrix of length 100, a first column yielding 60
        // leaves 60 rows, and a second column yielding 59 fails.
        for (int series = 0; series < columns.length; series++)
        {
            ColumnFilter filter = filters[series];
            int offset = 0;
            int output = filter.apply(result.data[series], offset, length);
            if (output < length)
            {
                if (series == 0)
                    length = output;
                else
                    throw new IOException(keys[2]);
            }
        }
        // cursor marks how many rows of the batch are valid; PointIterator stops reading a batch
        // at it.
        result.cursor = length;
        return length;
    }

    public int getColumnCount()
    {
        return columns.length;
    }

    public boolean hasColumn(String key)
    {
        return names.indexOf(key) != -1;
    }

    
    public Iterator<Matrix> iterateFrom(int rowIndex)
    {
        Iterator<Matrix> rowIterator;
        try {
            // Opens a paged reader over the archive source with the owner's page size; if that
            // throws, the error is logged and an ItemIterator over this sequence is returned
            // instead, so callers never see the IOException.
            rowIterator = new Cursor2(owner.getSource(), this, owner.options.pageSize).iterateFrom(rowIndex);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            rowIterator = new ItemIterator(this);
        }
        
        return rowIterator;
    }
    
    @Override
    public Iterator<Matrix> iterator()
    {
        return iterateFrom(ArchiveFile.firstRow);        
    }

    /**
     * True when assertion checking is off for ArchiveFile, which gates every filter check in this
     * class.
     */
    static final boolean assertionsDisabled = ArchiveFile.class.desiredAssertionStatus() ^ true;

    // decodes the lookup strings
    static {
        final String[] data = new String[11];
        int index = 0;
        String stringId = "";
        int length = stringId.length();
        int key = 10;
        int seed = 100;
        int pos = -1;
        boolean lastPart = false;
        // Cuts segments of key characters, XORs each with seed and a mask picked by character
        // position modulo 7, and reads the next segment's length from the character after each
        // segment, switching once to a second source with a new length and seed before stopping.
        for (;;) {
            pos++;
            final char[] stringData = stringId.substring(pos, pos + key).toCharArray();
            int charIndex = 0;
            do {
                final int mask;
                switch (charIndex % 7) {
                    case 0:  mask = 49;  break;
                    case 1:  mask = 42;  break;
                    case 2:  mask = 1;   break;
                    case 3:  mask = 34;  break;
                    case 4:  mask = 113; break;
                    case 5:  mask = 43;  break;
                    default: mask = 108; break;
                }
                stringData[charIndex] = (char) (stringData[charIndex] ^ (seed ^ mask));
                charIndex++;
            } while (charIndex < stringData.length);
            data[index++] = new String(stringData).intern();
            pos += key;
            if (pos < length) {
                key = stringId.charAt(pos);
            } else if (!lastPart) {
                stringId = "";
                length = stringId.length();
                key = 16;
                seed = 23;
                pos = -1;
                lastPart = true;
            } else {
                break;
            }
        }
        
        keys = data;
    }

    private static final String[] keys;
}
