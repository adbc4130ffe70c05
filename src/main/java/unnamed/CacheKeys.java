/*
 * Draws a timeline chart in a Swing layered pane and turns mouse, wheel and key input into
 * selection, item editing, panning and zooming. The left leftMargin pixels hold a label column,
 * and everything to its right is placed by dateToX and xToDate relative to currentDate, using the
 * scale and cell fields that updateScaleLabels writes into timeScale during each drawing or
 * hit-test pass. paintSelection does both jobs: with drawing on it paints grid, session layers,
 * cursor, range lines and header in that order, and with drawing off it only fills the HitResult
 * that the click, drag and hover handlers read. Mouse press, click and release store the press
 * point, the press date and the selected item's bounds, which mouseDragged needs to edit or pan.
 * Many branches test Session.currentKey(): with a key, each scale case stops at its own work, and
 * without one it continues into the cases after it.
 */
package unnamed;

import annotations.Nullable2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/**
 * The pane is its own listener for mouse, motion, wheel and key events, a key filter for the Ctrl
 * check, and a game listener of the host's session; the constructor performs these registrations,
 * while resizing goes through a separate ResizeHandler.
 */
public class CacheKeys extends JLayeredPane
implements GameListener,
MouseListener,
MouseMotionListener,
MouseWheelListener,
KeyListener,
ComponentListener,
KeyFilter, ModelListener2 {
    protected static final boolean debugEnabled = false;
    /**
     * Width in pixels of the label column on the left. Every timeline x is computed as leftMargin
     * plus dateToX over the width minus leftMargin, so the date in currentDate sits exactly at
     * this x. The field is static and public, so changing it shifts the chart in every instance.
     */
    public static int leftMargin = 400;
    public static int titleHeight = 40;
    public static int subtitleHeight = 40;
    /**
     * Set in the static block after the string table. headerHeight equals titleHeight (40), and
     * totalHeaderHeight adds subtitleHeight to give 80, which is where grid lines, the cursor and
     * the range lines start.
     */
    public static int headerHeight;
    public static int totalHeaderHeight;
    public static int rowBaseHeight;
    /**
     * Derived as 80 percent of itemHeight, so an itemHeight of 30 gives 24.
     */
    public static int itemHeight;
    public static int itemTextHeight;
    /**
     * Key code recorded by handleKey; 17 is the Ctrl key code, and only that value makes the wheel
     * zoom instead of scroll. -1 means none, and mouseWheelMoved restores -1 after each zoom, so
     * Ctrl must be seen again before the next zoom.
     */
    int pressedKeyCode = -1;
    /**
     * Snapshot of the selected item's start and end, taken on a left click and on a left release.
     * Drag deltas are added to these fixed values rather than to the item's live dates, so the
     * repeated drag events of one gesture do not compound.
     */
    Calendar rangeStart = Calendar.getInstance();
    Calendar rangeEnd = Calendar.getInstance();
    /**
     * Shared scale state: which DateFormatter step is shown, plus cell width, cell count, origin
     * index and header texts, all recomputed by updateScaleLabels. It starts on the monthly scale.
     */
    protected Viewport2 timeScale = new Viewport2(this, DateFormatter.MONTHLY);
    protected static final int defaultGap = 12;
    protected static final int defaultPad = 12;
    protected static final int defaultMargin = 12;
    protected static final int weekDays = 7;
    protected static final int quintCount = 5;
    protected static final int yearMonths = 12;
    protected static final int defaultLabelGap = 12;
    protected final int dayCount;
    protected final int minuteCount;
    protected final int secondCount;
    protected final int dayHours;
    protected final int weekLength;
    protected final int yearMonthCount;
    protected final int weekCount;
    /**
     * Date shown at the left edge of the timeline area. It is the reference date for every dateToX
     * call, so it lands at x equal to leftMargin. Panning, zooming, double clicks and setDate all
     * change this object in place rather than replacing it.
     */
    Calendar currentDate = Calendar.getInstance();
    protected Color background = new Color(255, 255, 255);
    protected AffineTransform transform = new AffineTransform();
    /**
     * Point and date of the last mouse press. mouseDragged measures dx from pressPoint and pans
     * from pressDate, so mousePressed must set both first.
     */
    protected geometry.DoublePoint pressPoint = new geometry.DoublePoint(0, 0);
    protected geometry.DoublePoint releasePoint = new geometry.DoublePoint(0, 0);
    protected Calendar pressDate = null;
    protected int pressButton;
    protected MainWindow2 host = null;
    /**
     * Range set through setRange and drawn as two dashed vertical lines; both calendars start at
     * the time of construction.
     */
    protected Calendar startTime = Calendar.getInstance();
    protected Calendar endTime = Calendar.getInstance();
    /**
     * Filled by paintSelection during hit-test passes (draw false) and read by the click, drag and
     * hover handlers; it is reset before every new hit test.
     */
    protected HitResult selection = new HitResult();
    /**
     * Last selected item, kept after the selection clears. While it is set, wheel zoom recentres
     * on its start date; a double click on empty space clears it.
     */
    CacheValue focusedItem = null;
    /**
     * When set, its x and y offset the cursor, the header and the grid clearing.
     */
    Rectangle viewRect;
    protected JScrollPane scrollPane = null;
    /**
     * Created in the constructor but attached to a viewport only by setScrollPane, which also
     * detaches it from the previous viewport.
     */
    private ChangeListener viewportListener;
    /**
     * Element whose tooltip is currently shown. showTooltip compares against it so it does not
     * rebuild the popup for the same element, and selectAt clears it.
     */
    private ChartElement hoverTarget;
    /**
     * Lookup table of 66 texts filled by the static block; labels, titles, font names, drag-mode
     * names and log messages are all taken from it by index.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        // Holds the results of two decoding passes, appended in order, so entry indices continue
        // from the first pass into the second.
        String[] decoded = new String[66];
        int count = 0;
        // XOR key cycled every seven characters; the first pass combines each element with 93 and
        // the second pass with 22 before applying it.
        int[] mask = {124, 82, 5, 49, 107, 57, 24};
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        // Each pass starts at -1 because the loop head increments position before reading. After a
        // chunk, position points at a character that holds the next chunk's length, and the next
        // increment skips past it. The first chunk length is fixed at 7 here and at 10 in the
        // second pass.
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                // Each character is XORed with the key element for its index within the chunk, so
                // the key restarts with every chunk.
                chars[index] = (char) (chars[index] ^ (93 ^ mask[index % 7]));
            }
            // Interning makes equal table entries the same String instance.
            decoded[count++] = new String(chars).intern();
            // Stops once position passes the end of the packed text; otherwise the character at
            // position supplies the next chunk length.
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = 10;
        position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (22 ^ mask[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = decoded;
        // Header and row metrics are derived here, after the table. With the initial values,
        // totalHeaderHeight is 40 + 40 = 80 and itemTextHeight is (int)(0.8 * 30) = 24.
        headerHeight = titleHeight;
        totalHeaderHeight = headerHeight + subtitleHeight;
        rowBaseHeight = 40;
        itemHeight = 30;
        itemTextHeight = (int) (0.8 * itemHeight);
    }

    public Viewport2 getTimeScale() {
        return this.timeScale;
    }

    /**
     * Converts a date to a pixel offset from refDate. The difference in whole seconds
     * (milliseconds are dropped) is divided by the span that scale.unitLength(refDate) returns and
     * multiplied by width, so a value half that span after refDate with width 800 gives 400. Dates
     * before refDate give negative offsets, and a null value gives -1; callers add leftMargin and
     * draw only when the sum is at least leftMargin, so both are skipped.
     */
    public static int dateToX(Calendar value, Calendar refDate, DateFormatter scale, int width) {
        if (value == null) {
            return -1;
        }
        int n = (int)((double)(value.getTimeInMillis() / 1000L - refDate.getTimeInMillis() / 1000L) / scale.unitLength(refDate) * (double)width);
        return n;
    }

    /**
     * Inverse of dateToX, except that the pixel span is width minus leftMargin, so callers pass
     * the full component width here. With width 1200 and leftMargin 400 the span is 800, and an
     * xValue of 400 yields minDate plus half of unitLength, with minDate's milliseconds dropped.
     * The result is a new Calendar.
     */
    public static Calendar xToDate(double xValue, Calendar minDate, DateFormatter scale, int width) {
        int n = width - leftMargin;
        double d = xValue * scale.unitLength(minDate) / (double)n;
        long l = 1000L * (minDate.getTimeInMillis() / 1000L + (long)d);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return calendar;
    }

    public Calendar getCurrentDate() {
        return this.currentDate;
    }

    /**
     * Places the given date near the middle of the visible cells. After the date is set, ceilDate
     * moves back half of cellCount units and truncates the smaller fields, so on the monthly scale
     * with 12 cells the left edge becomes the first of the month six months earlier.
     */
    public void setDate(Date value) {
        this.currentDate.setTime(value);
        Calendar calendar = this.ceilDate(this.currentDate, this.timeScale.scale, - this.timeScale.cellCount / 2);
        this.currentDate.setTime(calendar.getTime());
    }

    public MainWindow2 getHost() {
        return this.host;
    }

    public SelectionBase getSelectionModel() {
        return this.selection;
    }

    /**
     * host must be non-null and must hold a controller, since both are dereferenced at once. Swing
     * delivers key events only to a focusable component, so setFocusable is needed for keyPressed
     * and keyReleased.
     */
    public CacheKeys(MainWindow2 mainWindow) {
        this.dayCount = 7;
        this.minuteCount = 60;
        this.secondCount = 60;
        this.dayHours = 24;
        this.weekLength = 7;
        this.yearMonthCount = 12;
        this.weekCount = 52;
        this.host = mainWindow;
        this.host.getController().addGameListener(this);
        this.setBackground(this.background);
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        this.addKeyListener(this);
        this.addMouseWheelListener(this);
        this.setFocusable(true);
        this.requestFocusInWindow();
        this.addComponentListener(new ResizeHandler(this));
        this.addFocusListener(new FocusHandler3(this));
        this.viewportListener = new ViewportChangeHandler(this);
        this.transform.setToIdentity();
    }

    /**
     * Moves the viewport listener from the old scroll pane to the new one; passing null only
     * detaches it. mouseWheelMoved dispatches events to this pane, so it must be set before any
     * wheel event arrives without Ctrl.
     */
    public void setScrollPane(JScrollPane scrollPane2) {
        if (this.scrollPane != null) {
            this.scrollPane.getViewport().removeChangeListener(this.viewportListener);
        }
        this.scrollPane = scrollPane2;
        if (this.scrollPane != null) {
            this.scrollPane.getViewport().addChangeListener(this.viewportListener);
        }
    }

    @Override
    public void paint(Graphics graphics) {
        this.updatePreferredSize();
        this.update(graphics);
        super.paint(graphics);
    }

    @Override
    public void update(Graphics graphics) {
        Image image = null;
        Rectangle rectangle = graphics.getClipBounds();
        Graphics target = graphics;
        target.setColor(this.getBackground());
        target.fillRect(0, 0, rectangle.width, rectangle.height);
        target.setColor(this.getForeground());
        target.translate(-rectangle.x, -rectangle.y);
        Graphics2D graphics2D = (Graphics2D)target;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        this.paintSelection(true, this.getMousePosition(true), graphics2D, this.selection);
        graphics2D.setTransform(new AffineTransform());
        graphics.drawImage(image, rectangle.x, rectangle.y, this);
    }

    /**
     * Returns null when the pointer is outside the pane.
     */
    protected geometry.IntPoint getMousePoint() {
        Point point = this.getMousePosition(true);
        if (point != null) {
            return new geometry.IntPoint(point.x, point.y);
        }
        return null;
    }

    /**
     * Keeps the current width and takes the height from getContentHeight; revalidate lets the
     * layout and the scroll pane pick up the new size.
     */
    protected void updatePreferredSize() {
        this.setPreferredSize(new Dimension(this.getWidth(), this.getContentHeight()));
        this.revalidate();
    }

    /**
     * Shared by drawing and hit testing: with draw false and a null Graphics2D, the session passes
     * only fill the HitResult. It needs a HitResult and a non-null session key; otherwise it logs
     * a table message and returns false. updateScaleLabels runs first so the scale fields match
     * currentDate and the current width. The grid is drawn before the session layers so its
     * shading stays behind them, and the header comes last so it covers anything beneath. Returns
     * true if any of the four session passes reports a change.
     */
    protected boolean paintSelection(boolean draw, Point point, Graphics2D graphics2D, SelectionBase selectionBase) {
        String key = Session.currentKey();
        if (selectionBase instanceof HitResult hitResult && key != null) {
            boolean changed = false;
            this.updateScaleLabels();
            Session session = this.host != null ? this.host.getController() : null;
            if (session != null) {
                int offsetX = 0;
                int offsetY = 0;
                if (this.viewRect != null) {
                    offsetX = this.viewRect.x;
                    offsetY = this.viewRect.y;
                }
                geometry.IntPoint mousePoint;
                // Without a pointer position the hit test uses the origin; the viewRect offset is
                // then added so the point is in chart coordinates.
                if (point != null) {
                    mousePoint = new geometry.IntPoint(point.x, point.y);
                } else {
                    mousePoint = new geometry.IntPoint(0.0f, 0.0f);
                }
                mousePoint.add(new geometry.IntPoint(offsetX, offsetY));
                Color cursorColor = new Color(100, 150, 0);
                new BasicStroke(1.0f);
                Composite composite = null;
                float[] dash = {5.0f};
                // Dashed style with round caps (cap 1) and miter joins (join 0): five pixels
                // drawn, then five skipped.
                BasicStroke dashedStroke = new BasicStroke(1.0f, 1, 0, 10.0f, dash, 0.0f);
                if (draw) {
                    this.paintGrid(graphics2D, this.currentDate);
                }
                if (session.paintItems(draw, mousePoint, graphics2D, this.currentDate, this.timeScale, hitResult, this.getWidth())) {
                    changed = true;
                }
                if (session.paintMarkers(draw, mousePoint, graphics2D, this.currentDate, this.timeScale, hitResult, this.getWidth())) {
                    changed = true;
                }
                if (session.paintLinks(draw, mousePoint, graphics2D, this.currentDate, this.timeScale, hitResult, this.getWidth())) {
                    changed = true;
                }
                if (session.paintGuides(draw, mousePoint, graphics2D, this.currentDate, this.timeScale, hitResult, this.getWidth())) {
                    changed = true;
                }
                if (draw) {
                    // The crosshair is drawn only when the pointer is right of the label column: a
                    // vertical line from below the header down to the pointer, and a horizontal
                    // line from the left edge to the pointer.
                    if ((int)mousePoint.x >= leftMargin) {
                        Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX + (int)mousePoint.x, offsetY + totalHeaderHeight), new geometry.DoublePoint(offsetX + (int)mousePoint.x, (int)mousePoint.y), cursorColor, dashedStroke, composite);
                        Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX, (int)mousePoint.y), new geometry.DoublePoint(offsetX + (int)mousePoint.x, (int)mousePoint.y), cursorColor, dashedStroke, composite);
                    }
                    // The range lines use the same position formula as the grid. A line is drawn
                    // only when its date is at or after currentDate, so that its x is not left of
                    // the label column.
                    int endX = leftMargin + CacheKeys.dateToX(this.endTime, this.currentDate, this.timeScale.scale, this.getWidth() - leftMargin);
                    if (endX >= leftMargin) {
                        Color endColor = new Color(0, 0, 255);
                        Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX + endX, offsetY + totalHeaderHeight), new geometry.DoublePoint(offsetX + endX, this.getHeight()), endColor, dashedStroke, composite);
                    }
                    int startX = leftMargin + CacheKeys.dateToX(this.startTime, this.currentDate, this.timeScale.scale, this.getWidth() - leftMargin);
                    if (startX >= leftMargin) {
                        Color startColor = new Color(200, 100, 100);
                        Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX + startX, offsetY + totalHeaderHeight), new geometry.DoublePoint(offsetX + startX, this.getHeight()), startColor, dashedStroke, composite);
                    }
                }
            }
            if (draw) {
                this.paintHeader(graphics2D, this.currentDate);
            }
            return changed;
        }
        Log.logger.error(STRINGS[55]);
        return false;
    }

    /**
     * Recomputes the timeScale fields for the current scale. cellWidth is the component width
     * divided by a per-scale count (width 1300 on the seconds scale gives 100). cellCount is set
     * per scale, and originIndex is the current value of the matching calendar field, to which
     * getCellValue adds cell indices. The title and subtitle fill the two halves of the top header
     * row. The numeric Calendar fields are 1 year, 2 month, 3 week of year, 6 day of year, 7 day
     * of week, 11 hour of day, 12 minute and 13 second.
     */
    protected void updateScaleLabels() {
        this.currentDate.getTime();
        String key = Session.currentKey();
        int month = this.currentDate.get(2);
        int second = this.currentDate.get(13);
        int minute = this.currentDate.get(12);
        int hour = this.currentDate.get(11);
        int year = this.currentDate.get(1);
        this.currentDate.get(5);
        int weekday = this.currentDate.get(7);
        this.currentDate.getActualMaximum(5);
        this.currentDate.getActualMinimum(7);
        this.currentDate.getActualMaximum(4);
        this.currentDate.get(3);
        int week = this.currentDate.get(3);
        int daysInYear = this.currentDate.getActualMaximum(6);
        // Without a session key each scale falls through to the next coarser one.
        switch (this.timeScale.scale) {
            case SECONDLY:
                this.timeScale.cellWidth = this.getWidth() / 13;
                this.timeScale.cellCount = 12;
                this.timeScale.originIndex = second;
                this.timeScale.title = hour + STRINGS[41] + minute + STRINGS[23] + DateTimes.formatDate(this.currentDate.getTime(), STRINGS[64]) + "";
                this.timeScale.subtitle = hour + STRINGS[38] + (minute + 1) % 60 + STRINGS[49] + DateTimes.formatDate(this.ceilDate(this.currentDate, DateFormatter.HOURLY, 1).getTime(), STRINGS[6]) + "";
                this.timeScale.lastIndex = this.timeScale.cellCount - 1;
                if (key != null) {
                    return;
                }
            case MINUTLY:
                this.timeScale.cellWidth = this.getWidth() / 13;
                this.timeScale.cellCount = 12;
                this.timeScale.originIndex = minute;
                this.timeScale.title = hour + STRINGS[16] + DateTimes.formatDate(this.currentDate.getTime(), STRINGS[6]) + "";
                this.timeScale.subtitle = (hour + 1) % 24 + STRINGS[4] + DateTimes.formatDate(this.ceilDate(this.currentDate, DateFormatter.HOURLY, 1).getTime(), STRINGS[6]) + "";
                this.timeScale.lastIndex = this.timeScale.cellCount - 1;
                if (key != null) {
                    return;
                }
            case HOURLY:
                this.timeScale.cellWidth = this.getWidth() / 13;
                this.timeScale.cellCount = 12;
                this.timeScale.originIndex = hour;
                this.timeScale.title = this.getWeekdayName(weekday) + " " + DateTimes.formatDate(this.currentDate.getTime(), STRINGS[6]);
                // The subtitle names the following day, so the day of week wraps from Saturday (7)
                // to Sunday (1).
                this.timeScale.subtitle = this.getWeekdayName(weekday + 1 == 8 ? 1 : weekday + 1) + " " + DateTimes.formatDate(this.ceilDate(this.currentDate, DateFormatter.HALF_DAY, 1).getTime(), STRINGS[6]);
                this.timeScale.lastIndex = this.timeScale.cellCount - 1;
                if (key != null) {
                    return;
                }
            case HALF_DAY:
                this.timeScale.cellWidth = this.getWidth() / 7;
                this.timeScale.cellCount = 7;
                this.timeScale.originIndex = weekday;
                this.timeScale.title = STRINGS[39] + week + STRINGS[20] + year + "";
                this.timeScale.subtitle = STRINGS[39] + (week + 1) + STRINGS[17] + year + "";
                this.timeScale.lastIndex = 1;
                if (key != null) {
                    return;
                }
            case WEEKLY:
                this.timeScale.cellWidth = this.getWidth() / 5;
                this.timeScale.cellCount = 5;
                this.timeScale.originIndex = week;
                this.timeScale.title = this.getMonthName(month) + " " + year;
                this.timeScale.subtitle = this.getMonthName((month + 1) % 12) + " " + year;
                this.timeScale.lastIndex = 0;
                // On the weekly scale the method stops here unless the current day is Sunday (day
                // 1), whatever the key; only on a Sunday can it continue into the monthly values.
                if (weekday != 1) {
                    return;
                }
                if (key != null) {
                    return;
                }
            case MONTHLY:
                // Pixel width of one day when the year's days fill the whole width; for example,
                // 1460 / 365 gives 4.
                this.timeScale.unitWidth = (double)this.getWidth() / daysInYear;
                this.timeScale.cellWidth = this.getWidth() / 12;
                this.timeScale.cellCount = 12;
                this.timeScale.originIndex = month;
                this.timeScale.title = "" + year;
                this.timeScale.subtitle = "" + (year + 1);
                this.timeScale.lastIndex = 0;
                break;
            default:
                return;
        }
    }

    /**
     * Pixel width of one step of the current scale, taken as the difference between the x of
     * currentDate shifted by zero units and by one unit. It centres the labels in their cells and
     * places the halfway lines of the HALF_DAY scale.
     */
    protected int getSlotWidth() {
        int n = CacheKeys.leftMargin + CacheKeys.dateToX(this.shiftDate(this.currentDate, this.timeScale.scale, 0), this.currentDate, this.timeScale.scale, this.getWidth() - leftMargin);
        int n2 = CacheKeys.leftMargin + CacheKeys.dateToX(this.shiftDate(this.currentDate, this.timeScale.scale, 1), this.currentDate, this.timeScale.scale, this.getWidth() - leftMargin);
        return n2 - n;
    }

    /**
     * Draws the two header rows over the chart. The top row is split at the start of the next
     * coarser unit into title and subtitle, the lower row holds one label per cell, and vertical
     * cell lines run from the bottom of the top row down the full height. The label column's
     * corner is repainted afterwards so that cell lines and labels starting left of leftMargin are
     * covered, and the border lines go on last. When a viewRect is set, vertical positions use
     * twice its y.
     */
    protected boolean paintHeader(Graphics2D graphics2D, Calendar calendar) {
        Hashtable<TextAttribute, Object> hashtable = new Hashtable<>();
        String fontFamily = STRINGS[10];
        hashtable.put(TextAttribute.FAMILY, fontFamily);
        String key = Session.currentKey();
        hashtable.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        hashtable.put(TextAttribute.SIZE, 50);
        AffineTransform textTransform = new AffineTransform();
        textTransform.setToIdentity();
        int offsetX = 0;
        int offsetY = 0;
        if (this.viewRect != null) {
            offsetX = this.viewRect.x;
            offsetY = 2 * this.viewRect.y;
        }
        Color headerFill = new Color(200, 200, 200);
        Color headerBorder = new Color(0, 0, 200);
        BasicStroke headerStroke = new BasicStroke(2.0f);
        BasicStroke innerStroke = new BasicStroke(0.0f);
        Drawing.fillArea(graphics2D, new geometry.DoublePoint(offsetX, offsetY), this.getWidth(), headerHeight, DrawMode.FILLED_AND_HEDGE, headerFill, headerBorder, headerStroke, innerStroke, null, null);
        Color subHeaderFill = new Color(220, 220, 220);
        Drawing.fillArea(graphics2D, new geometry.DoublePoint(offsetX, offsetY + headerHeight), this.getWidth(), totalHeaderHeight - headerHeight, DrawMode.FILLED, subHeaderFill, null, null, null, null, null);
        Color lineColor = new Color(0, 0, 200);
        BasicStroke lineStroke = new BasicStroke(0.0f);
        Composite composite = null;
        int slotWidth = this.getSlotWidth();
        int index = 0;
        boolean checkBound = key != null;
        // The first cell is always drawn; after that the loop stops once cellCount + 7 cells are
        // done. On the monthly scale with 12 cells it draws indices 0 to 18, so the extra cells
        // cover a partial last column and any overflow to the right.
        while (true) {
            if (checkBound && index >= this.timeScale.cellCount + 7) {
                break;
            }
            Calendar cellDate = this.floorDate(calendar, this.timeScale.scale, index);
            int cellX = leftMargin + CacheKeys.dateToX(cellDate, calendar, this.timeScale.scale, this.getWidth() - leftMargin);
            // On the HALF_DAY scale each cell also gets a dashed line halfway across its slot.
            if (this.timeScale.scale == DateFormatter.HALF_DAY) {
                float[] dash = {5.0f};
                BasicStroke dashedStroke = new BasicStroke(1.0f, 1, 0, 10.0f, dash, 0.0f);
                Color dashColor = new Color(200, 200, 200);
                if (cellX >= leftMargin) {
                    Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX + cellX + slotWidth / 2, offsetY + totalHeaderHeight), new geometry.DoublePoint(offsetX + cellX + slotWidth / 2, offsetY + this.getHeight()), dashColor, dashedStroke, composite);
                }
            }
            lineColor = new Color(150, 150, 150);
            lineStroke = new BasicStroke(1.0f);
            // Lines whose x falls left of the label column are skipped, and the corner fill drawn
            // later hides any labels there.
            if (cellX >= leftMargin) {
                Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX + cellX, offsetY + headerHeight), new geometry.DoublePoint(offsetX + cellX, offsetY + this.getHeight()), lineColor, lineStroke, composite);
            }
            int cellValue = this.getCellValue(index);
            String label = "" + this.getCellLabel(cellValue);
            Color textColor = new Color(0, 0, 0);
            Color outlineColor = new Color(0, 0, 0);
            boolean outlined = false;
            String labelFont = STRINGS[62];
            int style = 0;
            int size = 18;
            int lineCount = 1;
            float spacing = 0.0f;
            Font font = new Font(labelFont, style, size);
            float textWidth = Drawing.textWidth(graphics2D, label, font);
            float textHeight = Drawing.textHeight(graphics2D, label, font);
            // Each label goes to the middle of its slot in the lower row, offset by half its
            // measured height horizontally and half its width vertically, the same placement used
            // for the title and subtitle.
            Drawing.drawText(graphics2D, label, new geometry.DoublePoint(offsetX + cellX + 0.5 * slotWidth - 0.5 * textHeight, offsetY + totalHeaderHeight - 0.5 * subtitleHeight + 0.5 * textWidth), font, outlined, textColor, outlineColor, lineCount, spacing, textTransform);
            index++;
            checkBound = true;
        }
        // coarserScale switches on the current scale, not on this argument, so the boundary is the
        // start of the next coarser unit. On the monthly scale that unit is YEAR, and ceilDate on
        // YEAR gives January 1 of the following year, separating the title (this year) from the
        // subtitle (next year).
        DateFormatter coarser = this.coarserScale(DateFormatter.MONTHLY);
        int boundaryX = leftMargin + CacheKeys.dateToX(this.ceilDate(calendar, coarser, 1), calendar, this.timeScale.scale, this.getWidth() - leftMargin);
        Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX + boundaryX, offsetY + 0), new geometry.DoublePoint(offsetX + boundaryX, offsetY + headerHeight), lineColor, lineStroke, composite);
        String title = this.timeScale.title;
        Color textColor = new Color(0, 0, 0);
        Color outlineColor = new Color(0, 0, 0);
        boolean outlined = false;
        String titleFont = STRINGS[60];
        int style = 0;
        int size = 18;
        int lineCount = 1;
        float spacing = 0.0f;
        Font font = new Font(titleFont, style, size);
        float textWidth = Drawing.textWidth(graphics2D, title, font);
        float textHeight = Drawing.textHeight(graphics2D, title, font);
        // The title is centred between leftMargin and the boundary, and the subtitle between the
        // boundary and the right edge.
        Drawing.drawText(graphics2D, title, new geometry.DoublePoint(offsetX + leftMargin + (boundaryX - leftMargin) / 2 - 0.5 * textHeight, offsetY + headerHeight / 2 + 0.5 * textWidth), font, outlined, textColor, outlineColor, lineCount, spacing, textTransform);
        String subtitle = this.timeScale.subtitle;
        float subtitleWidth = Drawing.textWidth(graphics2D, subtitle, font);
        float subtitleTextHeight = Drawing.textHeight(graphics2D, subtitle, font);
        Drawing.drawText(graphics2D, subtitle, new geometry.DoublePoint(offsetX + boundaryX + (this.getWidth() - boundaryX) / 2 - 0.5 * subtitleTextHeight, offsetY + headerHeight / 2 + 0.5 * subtitleWidth), font, outlined, textColor, outlineColor, lineCount, spacing, textTransform);
        Color cornerFill = new Color(200, 200, 200);
        Color cornerBorder = new Color(0, 0, 200);
        BasicStroke cornerStroke = new BasicStroke(2.0f);
        BasicStroke cornerInnerStroke = new BasicStroke(0.0f);
        Drawing.fillArea(graphics2D, new geometry.DoublePoint(offsetX, offsetY), leftMargin, headerHeight, DrawMode.FILLED_AND_HEDGE, cornerFill, cornerBorder, cornerStroke, cornerInnerStroke, null, null);
        Color cornerSubFill = new Color(220, 220, 220);
        Drawing.fillArea(graphics2D, new geometry.DoublePoint(offsetX, offsetY + headerHeight), leftMargin, totalHeaderHeight - headerHeight, DrawMode.FILLED, cornerSubFill, null, null, null, null, null);
        // While the host reports nothing loaded, the label column below the header is painted
        // white.
        if (!this.host.isLoaded()) {
            Color emptyFill = new Color(255, 255, 255);
            Drawing.fillArea(graphics2D, new geometry.DoublePoint(0.0, offsetY + totalHeaderHeight), leftMargin, this.getHeight(), DrawMode.FILLED, emptyFill, null, null, null, null, null);
        }
        Color borderColor = new Color(0, 0, 0);
        BasicStroke borderStroke = new BasicStroke(1.0f);
        Composite borderComposite = null;
        Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX, offsetY + headerHeight), new geometry.DoublePoint(offsetX + this.getWidth(), offsetY + headerHeight), borderColor, borderStroke, borderComposite);
        Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX, offsetY + totalHeaderHeight), new geometry.DoublePoint(offsetX + this.getWidth(), offsetY + totalHeaderHeight), borderColor, new BasicStroke(2.0f), borderComposite);
        Drawing.drawLine(graphics2D, new geometry.DoublePoint(offsetX + leftMargin, offsetY), new geometry.DoublePoint(offsetX + leftMargin, offsetY + this.getHeight()), borderColor, new BasicStroke(2.0f), borderComposite);
        if (Guard.currentGuard() != null) {
            Session.publish("");
        }
        return true;
    }

    /**
     * Shades columns behind the items: weekend days on the HALF_DAY scale, and hours 0 to 7 and 21
     * to 23 on the hourly, minute and second scales, each judged by the cell's own start date.
     * Cells are walked as in paintHeader, with the first one always visited and cellCount + 7 in
     * all, and the method returns true when the walk ends. When a viewRect is set, an area of its
     * size is cleared first at twice its x and y.
     */
    protected boolean paintGrid(Graphics2D graphics2D, Calendar calendar) {
        Hashtable<TextAttribute, Object> hashtable = new Hashtable<>();
        String key = Session.currentKey();
        String fontFamily = STRINGS[29];
        hashtable.put(TextAttribute.FAMILY, fontFamily);
        hashtable.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        hashtable.put(TextAttribute.SIZE, 50);
        new AffineTransform().setToIdentity();
        int offsetY = 0;
        if (this.viewRect != null) {
            int viewX = this.viewRect.x;
            offsetY = this.viewRect.y;
            graphics2D.clearRect(2 * viewX, 2 * offsetY, this.viewRect.width, this.viewRect.height);
        }
        Color columnFill = new Color(200, 200, 200);
        new Color(0, 0, 200);
        BasicStroke columnStroke = new BasicStroke(2.0f);
        BasicStroke innerStroke = new BasicStroke(0.0f);
        Composite activeComposite = null;
        Composite inactiveComposite = null;
        // previousX carries the x of the previous cell boundary into paintColumn. It starts at
        // leftMargin, so the first cell, whose boundary lies at or left of the label column, takes
        // the special case there.
        int previousX = leftMargin;
        int index = 0;
        boolean checkBound = key != null;
        while (true) {
            if (checkBound && index >= this.timeScale.cellCount + 7) {
                return true;
            }
            Calendar cellDate = this.floorDate(calendar, this.timeScale.scale, index);
            int cellX = leftMargin + CacheKeys.dateToX(cellDate, calendar, this.timeScale.scale, this.getWidth() - leftMargin);
            // Shades weekends, or night hours on the finer scales.
            columns: {
                if (this.timeScale.scale == DateFormatter.HALF_DAY) {
                    int dayOfWeek = cellDate.get(7);
                    // Calendar numbers Saturday as 7 and Sunday as 1.
                    if (dayOfWeek != 7 && dayOfWeek != 1) {
                        break columns;
                    }
                    this.paintColumn(graphics2D, calendar, offsetY, columnFill, columnStroke, innerStroke, activeComposite, inactiveComposite, previousX, cellX, index);
                    if (key != null) {
                        break columns;
                    }
                }
                if (this.timeScale.scale == DateFormatter.HOURLY) {
                    int hour = cellDate.get(11);
                    // Skips the cell unless its hour is in 0 to 7 or in 21 to 23.
                    if ((hour < 0 || hour > 7) && (hour < 21 || hour > 23)) {
                        break columns;
                    }
                    this.paintColumn(graphics2D, calendar, offsetY, columnFill, columnStroke, innerStroke, activeComposite, inactiveComposite, previousX, cellX, index);
                    if (key != null) {
                        break columns;
                    }
                }
                if (this.timeScale.scale == DateFormatter.MINUTLY || this.timeScale.scale == DateFormatter.SECONDLY) {
                    int hour = cellDate.get(11);
                    if (hour >= 0 && hour <= 7 || hour >= 21 && hour <= 23) {
                        this.paintColumn(graphics2D, calendar, offsetY, columnFill, columnStroke, innerStroke, activeComposite, inactiveComposite, previousX, cellX, index);
                    }
                }
            }
            previousX = cellX;
            index++;
            checkBound = true;
        }
    }

    /**
     * Fills one shaded column from below the top header row down by the component's height,
     * starting at rightX with a width of rightX minus leftX. With boundaries 400, 500 and 600, the
     * column for index 2 is drawn at 600 and is 100 wide. When rightX is not right of leftX, as
     * for the first cell, the column starts at leftMargin. With a session key it then reaches the
     * next cell boundary, so a partly hidden first cell is cut off at the label column.
     */
    private void paintColumn(Graphics2D graphics2D, Calendar refDate, int yOffset, Paint bgFill, Stroke bgStroke, Stroke activeStroke, Composite activeComposite, Composite deactiveComposite, int leftX, int rightX, int colIndex) {
        String key = Session.currentKey();
        Color borderColor = new Color(200, 200, 200);
        int x = rightX;
        int width;
        if (x - leftX <= 0) {
            Calendar calendar = this.floorDate(refDate, this.timeScale.scale, colIndex + 1);
            int nextX = CacheKeys.leftMargin + CacheKeys.dateToX(calendar, refDate, this.timeScale.scale, this.getWidth() - leftMargin);
            x = CacheKeys.leftMargin;
            width = nextX - CacheKeys.leftMargin;
            if (key == null) {
                width = x - leftX;
            }
        } else {
            width = x - leftX;
        }
        Drawing.fillArea(graphics2D, new geometry.DoublePoint(x, yOffset + headerHeight), width, this.getHeight(), DrawMode.FILLED, bgFill, borderColor, bgStroke, activeStroke, activeComposite, deactiveComposite);
    }

    /**
     * Returns the scale one step coarser than the current one, reading timeScale.scale rather than
     * the argument; the argument is returned only for a scale not listed. With a session key:
     * seconds to minutes, minutes to hours, hours to HALF_DAY, HALF_DAY to weekly, weekly to
     * monthly, and monthly and YEAR to YEAR. Without a key every listed case falls through to
     * YEAR.
     */
    protected DateFormatter coarserScale(DateFormatter scale) {
        String key = Session.currentKey();
        switch (this.timeScale.scale) {
            case SECONDLY:
                scale = DateFormatter.MINUTLY;
                if (key != null) {
                    return scale;
                }
            case MINUTLY:
                scale = DateFormatter.HOURLY;
                if (key != null) {
                    return scale;
                }
            case HOURLY:
                scale = DateFormatter.HALF_DAY;
                if (key != null) {
                    return scale;
                }
            case HALF_DAY:
                scale = DateFormatter.WEEKLY;
                if (key != null) {
                    return scale;
                }
            case WEEKLY:
                scale = DateFormatter.MONTHLY;
                if (key != null) {
                    return scale;
                }
            case MONTHLY:
                scale = DateFormatter.YEAR;
                return scale;
            case YEAR:
                scale = DateFormatter.YEAR;
                return scale;
            default:
                return scale;
        }
    }

    /**
     * Returns the scale one step finer than the current one, again ignoring the argument except
     * for unlisted scales. With a key: YEAR to monthly, monthly to weekly, weekly to HALF_DAY,
     * HALF_DAY to hourly, hourly to minutes, and minutes and seconds to seconds. Without a key,
     * each listed scale up to monthly ends at the monthly case's second assignment and returns
     * MONTHLY.
     */
    protected DateFormatter finerScale(DateFormatter scale) {
        String key = Session.currentKey();
        switch (this.timeScale.scale) {
            case SECONDLY:
                scale = DateFormatter.SECONDLY;
                if (key != null) {
                    return scale;
                }
            case MINUTLY:
                scale = DateFormatter.SECONDLY;
                if (key != null) {
                    return scale;
                }
            case HOURLY:
                scale = DateFormatter.MINUTLY;
                if (key != null) {
                    return scale;
                }
            case HALF_DAY:
                scale = DateFormatter.HOURLY;
                if (key != null) {
                    return scale;
                }
            case WEEKLY:
                scale = DateFormatter.HALF_DAY;
                if (key != null) {
                    return scale;
                }
            case MONTHLY:
                scale = DateFormatter.WEEKLY;
                if (key != null) {
                    return scale;
                }
                scale = DateFormatter.MONTHLY;
                return scale;
            case YEAR:
                scale = DateFormatter.MONTHLY;
                return scale;
            default:
                return scale;
        }
    }

    /**
     * Returns a new Calendar moved by number units of the scale, keeping all smaller fields; the
     * HALF_DAY step is one day and the weekly step seven days. Calendar's lenient set normalises
     * overflow, so minute 50 plus 25 becomes minute 15 of the next hour. The millisecond field is
     * not set and keeps the value from getInstance. Without a session key the cases fall through
     * and the method returns null, as it does for an unlisted scale.
     */
    protected Calendar shiftDate(Calendar calendar, DateFormatter scale, int number) {
        String key = Session.currentKey();
        Calendar calendar2 = Calendar.getInstance();
        switch (scale) {
            case SECONDLY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13) + number);
                if (key != null) {
                    return calendar2;
                }
            case MINUTLY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12) + number, calendar.get(13));
                if (key != null) {
                    return calendar2;
                }
            case HOURLY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11) + number, calendar.get(12), calendar.get(13));
                if (key != null) {
                    return calendar2;
                }
            case HALF_DAY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5) + number, calendar.get(11), calendar.get(12), calendar.get(13));
                if (key != null) {
                    return calendar2;
                }
            case WEEKLY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5) + 7 * number, calendar.get(11), calendar.get(12), calendar.get(13));
                if (key != null) {
                    return calendar2;
                }
            case MONTHLY:
                calendar2.set(calendar.get(1), calendar.get(2) + number, calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13));
                if (key != null) {
                    return calendar2;
                }
            case YEAR:
                calendar2.set(calendar.get(1) + number, calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13));
                if (key != null) {
                    return calendar2;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Works like shiftDate, but zeroes the fields below the scale's unit, so the result is the
     * start of the unit containing the input, moved by number units. The HALF_DAY unit is a day,
     * the weekly unit starts on Monday and the monthly unit on day 1. Without a session key the
     * result is null.
     */
    protected Calendar floorDate(Calendar calendar, DateFormatter scale, int number) {
        String key = Session.currentKey();
        Calendar calendar2 = Calendar.getInstance();
        switch (scale) {
            case SECONDLY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13) + number);
                if (key != null) {
                    return calendar2;
                }
            case MINUTLY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12) + number, 0);
                if (key != null) {
                    return calendar2;
                }
            case HOURLY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11) + number, 0, 0);
                if (key != null) {
                    return calendar2;
                }
            case HALF_DAY:
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5) + number, 0, 0, 0);
                if (key != null) {
                    return calendar2;
                }
            case WEEKLY: {
                // Days since Monday.
                int dayOfWeek = calendar.get(7);
                // Sunday (1) is six days after Monday, and other days subtract 2, so Wednesday (4)
                // goes back two days before 7 * number days are added.
                int sinceMonday = dayOfWeek == 1 ? 6 : dayOfWeek - 2;
                calendar2.set(calendar.get(1), calendar.get(2), calendar.get(5) - sinceMonday + 7 * number, 0, 0, 0);
                if (key != null) {
                    return calendar2;
                }
            }
            case MONTHLY:
                calendar2.set(calendar.get(1), calendar.get(2) + number, 1, 0, 0, 0);
                if (key != null) {
                    return calendar2;
                }
            case YEAR:
                calendar2.set(calendar.get(1) + number, 0, 1, 0, 0, 0);
                if (key != null) {
                    return calendar2;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Public counterpart of floorDate, used to re-anchor currentDate. From seconds to months it
     * matches floorDate, but the weekly case always moves to the next Monday and the YEAR case to
     * January 1 of the next year, neither using number. Without a session key the result is null.
     */
    public Calendar ceilDate(Calendar calendar, DateFormatter scale, int number) {
        Calendar calendar3 = Calendar.getInstance();
        String key = Session.currentKey();
        switch (scale) {
            case SECONDLY:
                calendar3.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13) + number);
                if (key != null) {
                    return calendar3;
                }
            case MINUTLY:
                calendar3.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12) + number, 0);
                if (key != null) {
                    return calendar3;
                }
            case HOURLY:
                calendar3.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11) + number, 0, 0);
                if (key != null) {
                    return calendar3;
                }
            case HALF_DAY:
                calendar3.set(calendar.get(1), calendar.get(2), calendar.get(5) + number, 0, 0, 0);
                if (key != null) {
                    return calendar3;
                }
            case WEEKLY: {
                // Days until the next Monday.
                int untilMonday = 9 - calendar.get(7);
                if (calendar.get(7) == 1) {
                    untilMonday = 1;
                }
                calendar3.set(calendar.get(1), calendar.get(2), calendar.get(5) + untilMonday, 0, 0, 0);
                if (key != null) {
                    return calendar3;
                }
            }
            case MONTHLY:
                calendar3.set(calendar.get(1), calendar.get(2) + number, 1, 0, 0, 0);
                if (key != null) {
                    return calendar3;
                }
            case YEAR: {
                // Adding 12 minus the month index reaches month 12, which the lenient set turns
                // into January of the next year; June (5) adds 7.
                int monthsLeft = 12 - calendar.get(2);
                calendar3.set(calendar.get(1), calendar.get(2) + monthsLeft, 1, 0, 0, 0);
                if (key != null) {
                    return calendar3;
                }
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Moves date in place by amount units of scale, rebuilding it from its year down to its second
     * fields, then repaints. With a session key only the scale's own field changes, and the weekly
     * step adds 7 * amount days. Without a key the amount is added to that field and to every
     * coarser one down to the month, so one seconds step also moves a minute, an hour, eight days
     * and a month. YEAR and unlisted scales keep their fields, and the lenient set normalises
     * overflowing values.
     */
    protected void moveDate(Calendar date, DateFormatter scale, int amount) {
        String key = Session.currentKey();
        int year = date.get(1);
        int month = date.get(2);
        int day = date.get(5);
        int hour = date.get(11);
        int minute = date.get(12);
        int second = date.get(13);
        switch (scale) {
            case SECONDLY:
                second += amount;
                if (key != null) {
                    break;
                }
            case MINUTLY:
                minute += amount;
                if (key != null) {
                    break;
                }
            case HOURLY:
                hour += amount;
                if (key != null) {
                    break;
                }
            case HALF_DAY:
                day += amount;
                if (key != null) {
                    break;
                }
            case WEEKLY:
                day += 7 * amount;
                if (key != null) {
                    break;
                }
            case MONTHLY:
                month += amount;
                break;
            default:
                break;
        }
        date.set(year, month, day, hour, minute, second);
        this.repaint();
    }

    /**
     * Pixel height of the content: the two header rows, plus rowBaseHeight and itemHeight per
     * child for each item node counted. A node counts when the session expands all or the node is
     * visible. With two counted nodes of three and zero children, the height is 80 + (40 + 90) +
     * 40 = 250. Returns just the header height when the host has no session.
     */
    protected int getContentHeight() {
        String key = Session.currentKey();
        int height = 0 + titleHeight + subtitleHeight;
        Session session = this.host.getController();
        if (session == null) {
            return height;
        }
        Iterator iterator = session.getItems().iterator();
        boolean checkNext = key != null;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                return height;
            }
            checkNext = true;
            TimelineItemNode node = (TimelineItemNode)iterator.next();
            if (!session.isExpandAll() && node.isVisible() || session.isExpandAll()) {
                int rowHeight = height + rowBaseHeight;
                ArrayList children = node.getChildren();
                height = rowHeight + (children != null ? children.size() * itemHeight : 0);
            }
        }
    }

    /**
     * Turns a cell index into the value to label: originIndex plus the index, wrapped to the
     * scale's range. Seconds and minutes wrap modulo 60, hours modulo 24, weeks modulo 52 with 0
     * shown as 52, and months modulo 12 as Calendar month indices. The HALF_DAY case subtracts 7
     * once when the sum is above 7, keeping Calendar's day numbering, so origin 6 plus index 3
     * gives 2 (Monday). Sums above 14 stay above 7, and getWeekdayName returns its fallback for
     * them. Other scales give -1.
     */
    protected int getCellValue(int cellIndex) {
        switch (this.timeScale.scale) {
            case SECONDLY:
                return (this.timeScale.originIndex + cellIndex) % 60;
            case MINUTLY:
                return (this.timeScale.originIndex + cellIndex) % 60;
            case HOURLY:
                return (this.timeScale.originIndex + cellIndex) % 24;
            case HALF_DAY: {
                int value = this.timeScale.originIndex + cellIndex;
                if (value > 7) {
                    value -= 7;
                }
                return value;
            }
            case WEEKLY: {
                int value = (this.timeScale.originIndex + cellIndex) % 52;
                return value == 0 ? 52 : value;
            }
            case MONTHLY:
                return (this.timeScale.originIndex + cellIndex) % 12;
            default:
                return -1;
        }
    }

    /**
     * Builds the cell text from getCellValue's result: plain numbers for seconds and hours, the
     * number with a table suffix for minutes, a table prefix before the number for weeks, and
     * names for days and months. prefix is empty, so it adds nothing.
     */
    protected String getCellLabel(int position) {
        String prefix = "";
        switch (this.timeScale.scale) {
            case SECONDLY:
                return new StringBuilder(String.valueOf(prefix)).append(position).append("").toString();
            case MINUTLY:
                return new StringBuilder(String.valueOf(prefix)).append(position).append(STRINGS[13]).toString();
            case HOURLY:
                return new StringBuilder(String.valueOf(prefix)).append(position).append("").toString();
            case HALF_DAY:
                return this.getWeekdayName(position);
            case WEEKLY:
                return new StringBuilder(String.valueOf(prefix)).append(STRINGS[35]).append(position).toString();
            case MONTHLY:
                return this.getMonthName(position);
            default:
                return "";
        }
    }

    /**
     * Uses Calendar's day-of-week numbering, 1 for Sunday through 7 for Saturday; any other value
     * returns the fallback entry.
     */
    protected String getWeekdayName(int day) {
        String fallback = STRINGS[46];
        if (day == 2) {
            return STRINGS[28];
        }
        if (day == 3) {
            return STRINGS[33];
        }
        if (day == 4) {
            return STRINGS[1];
        }
        if (day == 5) {
            return STRINGS[26];
        }
        if (day == 6) {
            return STRINGS[43];
        }
        if (day == 7) {
            return STRINGS[9];
        }
        if (day == 1) {
            return STRINGS[30];
        }
        return fallback;
    }

    /**
     * Uses Calendar's month indices 0 to 11; any other value, including the -1 from getCellValue,
     * returns the fallback entry.
     */
    protected String getMonthName(int month) {
        String fallback = STRINGS[50];
        if (month == 0) {
            return STRINGS[24];
        }
        if (month == 1) {
            return STRINGS[27];
        }
        if (month == 2) {
            return STRINGS[59];
        }
        if (month == 3) {
            return STRINGS[61];
        }
        if (month == 4) {
            return STRINGS[3];
        }
        if (month == 5) {
            return STRINGS[51];
        }
        if (month == 6) {
            return STRINGS[57];
        }
        if (month == 7) {
            return STRINGS[45];
        }
        if (month == 8) {
            return STRINGS[31];
        }
        if (month == 9) {
            return STRINGS[21];
        }
        if (month == 10) {
            return STRINGS[32];
        }
        if (month == 11) {
            return STRINGS[37];
        }
        return fallback;
    }

    /**
     * Component events do nothing here; the constructor registers a separate ResizeHandler and
     * does not add this pane as its own component listener.
     */
    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        e.getKeyCode();
        this.repaint();
    }

    @Override
    public void keyReleased(KeyEvent e) {
        e.getKeyCode();
        this.repaint();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        String key = Session.currentKey();
        // Without Ctrl held the wheel scrolls the enclosing pane.
        if (this.pressedKeyCode != 17) {
            e.setSource(this.scrollPane);
            this.scrollPane.dispatchEvent(e);
            if (key != null) {
                return;
            }
        }
        DateFormatter previousScale = this.timeScale.scale;
        int rotation = e.getWheelRotation();
        zoom: {
            if (rotation < 0) {
                new StringBuilder(STRINGS[54]).append(-rotation).append(STRINGS[63]).toString();
                DateFormatter scale = this.coarserScale(this.timeScale.scale);
                if (DateFormatter.YEAR == scale) {
                    scale = DateFormatter.MONTHLY;
                }
                this.timeScale.scale = scale;
                if (key != null) {
                    break zoom;
                }
            }
            new StringBuilder(STRINGS[15]).append(rotation).append(STRINGS[42]).toString();
            DateFormatter scale = this.finerScale(this.timeScale.scale);
            this.timeScale.scale = scale;
        }
        this.updateScaleLabels();
        // A current selection becomes the focused item. While one exists, the left edge is set
        // half of cellCount units of the new scale before its start date.
        CacheValue selected = this.selection.selectedItem;
        if (selected != null) {
            this.focusedItem = selected;
        }
        if (this.focusedItem != null) {
            this.currentDate.setTime(this.focusedItem.getStartDate().getTime());
            Calendar calendar = this.shiftDate(this.currentDate, this.timeScale.scale, - this.timeScale.cellCount / 2);
            this.currentDate.setTime(calendar.getTime());
            if (key != null) {
                this.repaint();
                this.pressedKeyCode = -1;
                return;
            }
        }
        // xToDate at width minus leftMargin covers exactly one unit of each scale, so l is the old
        // visible span and l2 is half the change. Moving currentDate back by l2 keeps the midpoint
        // fixed. Going from a 12-day span to a 6-day span, l2 is minus three days and the left
        // edge moves three days forward, so the old midpoint at start plus six days stays in the
        // middle.
        Calendar calendar = CacheKeys.xToDate(this.getWidth() - leftMargin, this.currentDate, previousScale, this.getWidth());
        Calendar calendar2 = CacheKeys.xToDate(this.getWidth() - leftMargin, this.currentDate, this.timeScale.scale, this.getWidth());
        long l = calendar.getTimeInMillis() - this.currentDate.getTimeInMillis();
        long l2 = (calendar2.getTimeInMillis() - this.currentDate.getTimeInMillis() - l) / 2L;
        this.currentDate.setTimeInMillis(this.currentDate.getTimeInMillis() - l2);
        this.repaint();
        // Cleared so that the next wheel event scrolls unless Ctrl is seen again.
        this.pressedKeyCode = -1;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        int dx = (int)(e.getX() - this.pressPoint.x);
        int dy = (int)(e.getY() - this.pressPoint.y);
        String key = Session.currentKey();
        String dragMode = "";
        CacheValue selected = this.selection.selectedItem;
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        Calendar limitDate = Calendar.getInstance();
        if (this.selection.selectedItem != null) {
            start = this.selection.selectedItem.getStartDate();
            end = this.selection.selectedItem.getEndDate();
            minDate = this.selection.selectedItem.getMinDate();
            this.selection.selectedItem.clampBounds();
            maxDate = this.selection.selectedItem.getMaxDate();
            limitDate = this.selection.selectedItem.getLimitDate();
        }
        pick: {
            if (selected != null && this.selection.selectedItem == this.selection.primaryHit) {
                if (this.selection.selectedItem.isMovable()) {
                    int startX = CacheKeys.dateToX(this.rangeStart, this.currentDate, this.timeScale.scale, this.getWidth() - leftMargin);
                    int endX = CacheKeys.dateToX(this.rangeEnd, this.currentDate, this.timeScale.scale, this.getWidth() - leftMargin);
                    int tolerance = 2;
                    int pressX = (int)this.pressPoint.x - leftMargin;
                    if (pressX >= startX - tolerance && pressX <= startX + tolerance) {
                        System.out.println(STRINGS[11]);
                        dragMode = STRINGS[65];
                        if (key != null) {
                            break pick;
                        }
                    }
                    if (pressX >= endX - tolerance && pressX <= endX + tolerance) {
                        System.out.println(STRINGS[19]);
                        dragMode = STRINGS[53];
                        if (key != null) {
                            break pick;
                        }
                    }
                    if (pressX <= startX + tolerance || pressX >= endX - tolerance) {
                        break pick;
                    }
                    System.out.println(STRINGS[5]);
                    dragMode = STRINGS[53];
                    if (key != null) {
                        break pick;
                    }
                }
                new JOptionPane();
                MainWindow2 mainWindow = this.getHost();
                JOptionPane.showMessageDialog(mainWindow, STRINGS[56], STRINGS[44], 1);
                if (key == null) {
                    dragMode = STRINGS[14];
                }
            } else {
                dragMode = STRINGS[14];
            }
        }
        long delta = 0L;
        long duration = 0L;
        if (this.selection.selectedItem != null) {
            // delta is the time between the dates under the press point and under the current
            // pointer, both measured from currentDate on the same scale, so it depends only on the
            // drag distance.
            Calendar pressedAt = CacheKeys.xToDate(this.pressPoint.x, this.currentDate, this.timeScale.scale, this.getWidth());
            delta = CacheKeys.xToDate(e.getX(), this.currentDate, this.timeScale.scale, this.getWidth()).getTimeInMillis() - pressedAt.getTimeInMillis();
            duration = this.selection.selectedItem.getDuration();
        }
        long toMax = maxDate.getTimeInMillis() - this.rangeStart.getTimeInMillis();
        long toLimit = limitDate.getTimeInMillis() - (this.rangeStart.getTimeInMillis() + duration);
        // The move is clamped between minDate minus rangeStart and the smaller of two limits: the
        // room up to maxDate and the room for the whole duration before limitDate. With rangeStart
        // at 10:00, a one-hour item, minDate at 9:00, and maxDate and limitDate at 12:00, the
        // bounds are minus one hour and plus one hour, so a 90-minute drag moves the item by one
        // hour.
        long moveBy = Math.min(Math.max(delta, minDate.getTimeInMillis() - this.rangeStart.getTimeInMillis()), Math.min(toMax, toLimit));
        String mode = dragMode;
        editItem: {
            moveStart: {
                // A string switch: the hash code picks the case and equals confirms the table
                // entry, so a mode whose hash matches but whose text differs leaves the edit
                // block.
                switch (dragMode.hashCode()) {
                    case 1172206084:
                        if (!mode.equals(STRINGS[48])) {
                            break editItem;
                        }
                        break moveStart;
                    case 1205582738:
                        if (!mode.equals(STRINGS[18])) {
                            break editItem;
                        }
                        break;
                    case 1979085180:
                        if (!mode.equals(STRINGS[53])) {
                            break editItem;
                        }
                        // Whole-item move: the start shifts by the clamped amount, the end follows
                        // at the same duration, and the session is told through updateItem.
                        start.setTimeInMillis(this.rangeStart.getTimeInMillis() + moveBy);
                        end.setTimeInMillis(start.getTimeInMillis() + duration);
                        this.selection.selectedItem.setModified(true);
                        this.host.getController().updateItem((ItemLeaf)this.selection.selectedItem);
                        if (key == null) {
                            break;
                        }
                        return;
                    default:
                        break editItem;
                }
                // A start-edge drag uses the raw delta. With a session key, a new start that would
                // reach or pass the end is pinned 20 ms before the end, so the duration stays
                // positive. The duration is then recomputed as end minus start.
                if (this.rangeStart.getTimeInMillis() + delta >= end.getTimeInMillis()) {
                    start.setTimeInMillis(end.getTimeInMillis() - 20L);
                    if (key == null) {
                        start.setTimeInMillis(this.rangeStart.getTimeInMillis() + delta);
                    }
                } else {
                    start.setTimeInMillis(this.rangeStart.getTimeInMillis() + delta);
                }
                this.selection.selectedItem.setDuration(end.getTimeInMillis() - start.getTimeInMillis());
                this.selection.selectedItem.setModified(true);
                this.host.getController().updateItem((ItemLeaf)this.selection.selectedItem);
                if (key != null) {
                    return;
                }
            }
            // An end-edge drag mirrors the start case: with a key, an end that would reach or pass
            // the start is pinned 20 ms after it.
            if (this.rangeEnd.getTimeInMillis() + delta <= start.getTimeInMillis()) {
                end.setTimeInMillis(start.getTimeInMillis() + 20L);
                if (key == null) {
                    end.setTimeInMillis(this.rangeEnd.getTimeInMillis() + delta);
                }
            } else {
                end.setTimeInMillis(this.rangeEnd.getTimeInMillis() + delta);
            }
            this.selection.selectedItem.setDuration(end.getTimeInMillis() - start.getTimeInMillis());
            this.selection.selectedItem.setModified(true);
            this.host.getController().updateItem((ItemLeaf)this.selection.selectedItem);
            if (key != null) {
                return;
            }
        }
        // Dragging with the left button pans the timeline.
        if (this.pressButton == 1) {
            // Panning counts whole steps by dividing the pixel distance by the scale's pixels per
            // step, truncating toward zero. It moves from pressDate rather than from the current
            // date, so repeated drag events do not accumulate. With 100 pixels per step, a
            // 250-pixel drag to the right sets the left edge two units before pressDate.
            int steps = dx / this.timeScale.scale.pixelsPerStep(this.pressDate, this.getWidth() - leftMargin);
            if ((this.host != null ? this.host.getController() : null) != null) {
                this.currentDate.setTime(this.pressDate.getTime());
                this.moveDate(this.currentDate, this.timeScale.scale, - steps);
            }
        }
        this.repaint();
    }

    /**
     * Builds a key from the day of month, the 1-based month and the year, joined without
     * separators; day 5 with month index 2 gives "53" followed by the year.
     */
    protected String getDateKey() {
        int n = this.currentDate.get(2) + 1;
        this.currentDate.get(11);
        int n3 = this.currentDate.get(1);
        int n4 = this.currentDate.get(5);
        return n4 + "" + (n < 10 ? "" : "") + n + "" + n3;
    }

    protected String getCurrentHour() {
        return String.valueOf(this.currentDate.get(11));
    }

    /**
     * Picks the tooltip target by priority: a root hit wrapped in a RootHoverTarget, then the
     * primary hit, then the secondary one. With a target the tooltip is shown, and without a
     * session key selectAt also runs with the screen point. Without a target, selectAt clears the
     * hover state.
     */
    public void updateHover(Point p, Point clientP) {
        float f = 10.0f;
        String key = Session.currentKey();
        ChartElement target = null;
        if (this.selection.rootHit != null) {
            target = new RootHoverTarget(this);
        } else if (this.selection.primaryHit != null) {
            target = this.selection.primaryHit;
        } else if (this.selection.secondaryHit != null) {
            target = this.selection.secondaryHit;
        }
        if (target != null) {
            this.showTooltip(p, target);
            if (key == null) {
                this.selectAt((float)clientP.x, (float)clientP.y);
            }
        } else {
            this.selectAt((float)clientP.x, (float)clientP.y);
        }
        this.repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point point = e.getPoint();
        Point point2 = e.getLocationOnScreen();
        this.selection.reset();
        this.paintSelection(false, point, null, this.getSelectionModel());
        this.updateHover(point, point2);
    }

    /**
     * The popup is rebuilt only when the hovered element changes; its text is assembled from table
     * entries around hit.describe() and shown at p.
     */
    public void showTooltip(Point p, ChartElement hit) {
        if (hit != this.hoverTarget) {
            this.hoverTarget = hit;
            String detail = null;
            String prefix = STRINGS[47];
            String string = prefix + STRINGS[34];
            if (detail != null) {
                string = string + STRINGS[36] + detail + STRINGS[22];
            }
            string = string + hit.describe();
            string = string + STRINGS[12];
            string = string + STRINGS[0];
            this.showPopup(p, new DefaultTarget(string));
        }
    }

    /**
     * A null message clears the hover through selectAt with extreme coordinates. Otherwise the
     * message is wrapped in an ItemGroup and shown as a popup at the given point relative to this
     * pane.
     */
    private void showPopup(Point location, @Nullable2 Messages items) {
        if (items == null) {
            this.selectAt(Float.MAX_VALUE, Float.MIN_VALUE);
            return;
        }
        ItemGroup itemGroup = new ItemGroup();
        itemGroup.addEntry(null, items);
        Defaults2.popup(itemGroup, this, location.x, location.y);
    }

    /**
     * Clearing hoverTarget makes the next showTooltip rebuild its popup, even for the same
     * element.
     */
    public void selectAt(float x, float y) {
        this.hoverTarget = null;
        Defaults2.pointAt(x, y);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        String key = Session.currentKey();
        Point point = e.getPoint();
        System.out.println(STRINGS[2] + point);
        switch (e.getButton()) {
            case 1: {
                this.selection.reset();
                this.selection.holdDuration = 500;
                this.selection.pressedButton = e.getButton();
                this.selection.clickCount = e.getClickCount();
                this.paintSelection(false, point, null, this.getSelectionModel());
                if (this.selection.selectedItem != null && this.selection.selectedItem == this.selection.primaryHit && this.selection.selectedItem.isMovable()) {
                    this.rangeStart.setTime(this.selection.selectedItem.getStartDate().getTime());
                    this.rangeEnd.setTime(this.selection.selectedItem.getEndDate().getTime());
                }
                if (this.selection.selectedItem != null && this.selection.clickCount == 2) {
                    this.currentDate.setTime(this.selection.selectedItem.getStartDate().getTime());
                    Calendar calendar = this.ceilDate(this.currentDate, this.timeScale.scale, - this.timeScale.cellCount / 2);
                    this.currentDate.setTime(calendar.getTime());
                }
                if (this.selection.selectedItem != this.selection.primaryHit) {
                    this.selection.selectedItem = null;
                }
                if (this.selection.primaryHit == null && this.selection.secondaryHit == null) {
                    this.selection.selectedItem = null;
                    // Double click on empty space centres the view there.
                    if (this.selection.clickCount == 2) {
                        this.focusedItem = null;
                        // The clicked x minus leftMargin is turned into a date, which becomes the
                        // middle of the view after the left edge shifts back half of cellCount
                        // units.
                        Calendar calendar = CacheKeys.xToDate(point.x - CacheKeys.leftMargin, this.currentDate, this.timeScale.scale, this.getWidth());
                        this.currentDate.setTime(calendar.getTime());
                        Calendar calendar2 = this.shiftDate(this.currentDate, this.timeScale.scale, - this.timeScale.cellCount / 2);
                        this.currentDate.setTime(calendar2.getTime());
                    }
                }
                this.repaint();
                if (key == null) {
                    break;
                }
                return;
            }
            case 3:
                break;
            default:
                return;
        }
        // Right button: the hit test runs again. A movable primary hit then dispatches a
        // ClickContext for that item and event, and any other primary hit shows a message dialog.
        this.selection.reset();
        this.selection.holdDuration = 500;
        this.selection.pressedButton = e.getButton();
        this.selection.pressedButton = e.getClickCount();
        this.paintSelection(false, point, null, this.selection);
        if (this.selection.selectedItem != null && this.selection.selectedItem == this.selection.primaryHit) {
            if (this.selection.selectedItem.isMovable()) {
                new ClickContext(this.selection.selectedItem, e, this).dispatch();
                if (key != null) {
                    return;
                }
            }
            new JOptionPane();
            MainWindow2 mainWindow = this.getHost();
            JOptionPane.showMessageDialog(mainWindow, STRINGS[58], STRINGS[8], 1);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The pane is attached to the host's settings only while the pointer is over it, and
        // mouseExited detaches it.
        AddonManager settingsListener = this.host.getSettings();
        settingsListener.attach(this);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        AddonManager settingsListener = this.host.getSettings();
        settingsListener.detach(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Records where and with which button the press happened, and copies currentDate into a
        // new Calendar so later pans cannot alter the press-time date that mouseDragged starts
        // from.
        int n = e.getX();
        int n2 = e.getY();
        this.pressPoint.x = n;
        this.pressPoint.y = n2;
        this.pressDate = Calendar.getInstance();
        this.pressDate.setTime(this.currentDate.getTime());
        this.pressButton = e.getButton();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        String key = Session.currentKey();
        geometry.DoublePoint doublePoint = new geometry.DoublePoint(e.getX(), e.getY());
        switch (e.getButton()) {
            case 1:
                this.selection.reset();
                this.selection.pressedButton = e.getButton();
                if (this.selection.selectedItem != null && this.selection.selectedItem.isMovable()) {
                    this.rangeStart.setTime(this.selection.selectedItem.getStartDate().getTime());
                    this.rangeEnd.setTime(this.selection.selectedItem.getEndDate().getTime());
                    this.releasePoint = doublePoint;
                }
                this.repaint();
                break;
            default:
                break;
        }
    }

    private static JButton createButton(String text, String tooltip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(tooltip);
        button.addActionListener(listener);
        return button;
    }

    private static boolean isSupported() {
        return true;
    }

    /**
     * Steps the view one unit of the current scale backward by changing currentDate through
     * moveDate; moveForward steps forward, and both always return true.
     */
    public boolean moveBackward() {
        this.moveDate(this.currentDate, this.timeScale.scale, -1);
        this.repaint();
        return true;
    }

    public boolean moveForward() {
        this.moveDate(this.currentDate, this.timeScale.scale, 1);
        this.repaint();
        return true;
    }

    /**
     * Creation, deletion, update and mark events only print a table message, while change, move,
     * resize, style and refresh events repaint.
     */
    @Override
    public void onCreated(AttributeHolderA attr) {
        System.out.println(STRINGS[25]);
    }

    @Override
    public void onDeleted(AttributeHolderA attr) {
        System.out.println(STRINGS[7]);
    }

    @Override
    public void onUpdated(AttributeHolderA attr) {
        System.out.println(STRINGS[52]);
    }

    @Override
    public void onChanged(AttributeHolderA attr) {
        this.repaint();
    }

    @Override
    public void onMoved(AttributeHolderA attr) {
        this.repaint();
    }

    @Override
    public void onResized(AttributeHolderA attr) {
        this.repaint();
    }

    @Override
    public void onStyleChanged(AttributeHolderA attr) {
        this.repaint();
    }

    @Override
    public void onRefresh(AttributeHolderA attr) {
        this.repaint();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case 17: {
                this.pressedKeyCode = 17;
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public void onMarked(AttributeHolderA attr) {
        System.out.println(STRINGS[40]);
    }

    @Override
    public void onPreview(AttributeHolderA attr) {
    }

    @Override
    public void onCommit(AttributeHolderA attr) {
    }

    @Override
    public void onRollback(AttributeHolderA attr) {
    }

    @Override
    public void onBegin(AttributeHolderA attr) {
    }

    @Override
    public void onEnd(AttributeHolderA attr) {
    }

    @Override
    public void onSort(AttributeHolderA attr) {
    }

    @Override
    public void onReorder(AttributeHolderA attr) {
    }

    @Override
    public boolean setRange(long start, long end) {
        this.startTime.setTimeInMillis(start);
        this.endTime.setTimeInMillis(end);
        this.repaint();
        return false;
    }

    @Override
    public boolean resetRange() {
        this.endTime.setTimeInMillis(this.startTime.getTimeInMillis());
        return false;
    }

    @Override
    public void onAttached(AttributeHolderA attr) {
    }

    @Override
    public void onDetached(AttributeHolderA attr) {
    }

    @Override
    public void onStart(AttributeHolderA attr) {
    }

    @Override
    public void onStop(AttributeHolderA attr) {
    }

    @Override
    public void onModelAttached(ModelListener2 listener) {
    }

    @Override
    public void onItemSwap(ItemChange was, ItemChange to) {
    }

    @Override
    public void onCollapse(AttributeHolderA attr) {
    }

    @Override
    public void onExpand(AttributeHolderA attr) {
    }

    @Override
    public void onFilter(AttributeHolderA attr) {
    }
}
