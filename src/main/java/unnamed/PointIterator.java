/*
 * Walks the rows of a SpriteConfig batch by batch and turns each row into a ColoredPoint, reading
 * position, colour, scalar and grid indices from the column numbers given to the constructor.
 * hasNext pulls the next Matrix batch from the owner's row iterator once the current one is used
 * up, and next reads row indexInRow of that batch and then advances it. Progress goes to the
 * listener as the share of rows consumed each time a batch loads. next returns the same
 * ColoredPoint every time, overwritten in place, so a caller must copy it before calling again.
 */
package unnamed;

import java.awt.Color;
import java.util.Iterator;
import java.util.function.Consumer;

import geometry.Point32;

public final class PointIterator
    implements Iterator<ColoredPoint>
{
    Matrix                     currentRow;
    ColoredPoint       current;
    /**
     * Position within currentRow; the valid rows of a batch run from 0 to currentRow.cursor - 1.
     */
    int                        indexInRow;
    long                       rowsConsumed;
    private final boolean               hasPosition,
                                        hasColor;
    private final int                   scaleColumn,
                                        xColumn,
                                        yColumn,
                                        rowColumn,
                                        colColumn,
                                        redColumn,
                                        greenColumn,
                                        blueColumn,
                                        scalarColumn;
    private final boolean               hasScalar;
    private Consumer<Double>      progressListener;
    private final Iterator<Matrix> rowIterator;
    private long totalCount;
    final SpriteConfig       owner;
    
    PointIterator(SpriteConfig owner, int scaleColumn, int xColumn, int yColumn,
                  int redColumn, int greenColumn, int blueColumn, int scalarColumn,
                  int rowColumn, int colColumn, java.util.function.Consumer<Double> progressListener, 
                  int startRow, boolean hasPosition,  boolean hasColor, boolean hasScalar
                 )
    {
        this.owner = owner;
        this.currentRow  = null;
        this.current     = new ColoredPoint();
        this.indexInRow  = 0;
        this.rowsConsumed = 0;
        this.totalCount  = owner.getRowCount();
        
        this.scaleColumn   = scaleColumn;
        this.xColumn       = xColumn;
        this.yColumn       = yColumn;
        this.redColumn     = redColumn;
        this.greenColumn   = greenColumn;
        this.blueColumn    = blueColumn;
        this.scalarColumn  = scalarColumn;
        this.rowColumn     = rowColumn;
        this.colColumn     = colColumn;
        this.hasPosition   = hasPosition;
        this.hasColor      = hasColor;
        this.hasScalar     = hasScalar;
        this.progressListener = progressListener;
        this.rowIterator   = owner.iterateFrom(startRow);
    }
    
    /**
     * Moves forward by limit rows, crossing batches as needed. With cursor 10, indexInRow 3 and
     * limit 5, 8 < 10 so indexInRow becomes 8; with limit 9, the 7 rows left are subtracted, the
     * next batch loads and indexInRow becomes 2. Landing exactly on cursor counts as leaving the
     * batch. Returns false once no batch remains.
     */
    public boolean skipTo(int limit) {
        if (currentRow == null && !loadNextRow()) {
            return false;
        }

        int remaining = limit;

        do {
            if (currentRow != null && indexInRow + remaining < currentRow.cursor) {
                this.indexInRow += remaining;
                return true;
            }

            remaining -= currentRow.cursor - indexInRow;
        }
        while (loadNextRow());
        return false;
    }
    
    public boolean loadNextRow() {
        // Adds the rows read from the batch being left before the index is reset.
        rowsConsumed += indexInRow;
        indexInRow = 0;

            if (rowIterator.hasNext()) {
                try {
                    currentRow = rowIterator.next();
                } 
                catch (ArrayIndexOutOfBoundsException ex) {
                    Log.logger.error(Log.describe(ex));
                    return false;
                } 
                catch (Exception ex) {
                    Log.logger.error(Log.describe(ex));
                    return false;
                }
                // A total row count of zero makes this double division yield NaN or infinity
                // rather than throw.
                progressListener.accept((double)rowsConsumed / totalCount);
                return currentRow != null;
            }
            progressListener.accept((double)1.0);
            return false;
    }

    @Override
    public ColoredPoint next()
    {
        if (!hasNext())
            return null;
        
        if (hasPosition) { 
            double  x, y;
            double radius     = this.currentRow.get(indexInRow, scaleColumn).doubleValue();
                
                x = this.currentRow.get(indexInRow, xColumn).doubleValue();
                y = this.currentRow.get(indexInRow, yColumn).doubleValue();
                current.setPosition(radius, x, y);
        }
        else {
            // Without stored positions the x and y columns hold two angles; AngleConverter writes
            // the direction into the point's own position, which is then scaled by the value in
            // the scale column.
            final double scale = currentRow.get(indexInRow, scaleColumn).doubleValue();
            final double angleX = currentRow.get(indexInRow, xColumn).doubleValue();
            final double angleY = currentRow.get(indexInRow, yColumn).doubleValue();
            final Point32 point;
            AngleConverter.toPoint(angleX, angleY, point = current.getPosition());
            point.scale(scale);
        }
        
        if (hasColor) {
            final int redIndex   = currentRow.get(indexInRow, redColumn).intValue();
            final int greenIndex = currentRow.get(indexInRow, greenColumn).intValue();
            final int blueIndex  = currentRow.get(indexInRow, blueColumn).intValue();

            // java.awt.Color rejects channel values outside 0 to 255 with an
            // IllegalArgumentException.
            current.setColor(new Color(redIndex, greenIndex, blueIndex));
        }
        
        if (hasScalar)
        {
            final Double value = currentRow.get(indexInRow, scalarColumn).doubleValue();
            current.setScalar(value);
        }
        
        // Grid indices are read from the row only when the owner reports itself valid; otherwise
        // -1 marks them as absent.
        if (owner.isValid()) {
            current.colIndex = this.currentRow.get(indexInRow, rowColumn).intValue();
            current.rowIndex = this.currentRow.get(indexInRow, colColumn).intValue();
        }
        else {
            current.colIndex = -1;
            current.rowIndex = -1;
        }
        this.indexInRow++;
        return current;
    }

    @Override
    public boolean hasNext()
    {
        // Because loading a batch resets indexInRow to 0, a second hasNext call returns true
        // without loading again.
        if (currentRow == null || indexInRow >= currentRow.cursor)
            return loadNextRow();
            
        return true;
    }
}
