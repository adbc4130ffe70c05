package unnamed;

import geometry.Matrix4d;
import geometry.Measurable;
import geometry.Point32;
import geometry.Positionable;

import annotations.Nullable2;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

public class PointEditorPanel extends JPanel implements ChangeListener, Command2, KeyFilter {

    private static final long serialVersionUID = 1L;
    private static final String[] strings;

    // Strings are stored masked and decoded once when the class is loaded.
    static {
        final String[] table = new String[33];
        final int next = decodeStrings("", '\u001a', 17, table, 0);
        decodeStrings("", '\u0003', 5, table, next);
        strings = table;
    }

    private final Font labelFont = new Font(strings[1], 0, 11);
    protected JPanel contentPanel;
    protected final byte dimensionCount;
    BoundEditor[] propertyComponents;
    protected final Point32 point;
    protected AbstractButton button;
    protected Tuple3d pickedPoint;
    protected final Observer observer;
    protected final List<Consumer<Point32>> listeners;
    public boolean interactive;
    protected AtomicBoolean updating;
    protected final ObserverRegistry observers;
    protected PanelBuilder layout;
    protected AccessState state;
    protected final ControlType valueType;
    protected Messages title;
    private SwingHost mouseHandler;
    private Marker3 subscription;
    @Nullable2
    private Runnable onActivate;
    @Nullable2
    private Runnable onDeactivate;

    /**
     * Decodes a block of length-prefixed, masked strings into the table and returns the next free index.
     */
    private static int decodeStrings(final String data, int length, final int key, final String[] table,
                                     int index) {
        int position = 0;
        while (true) {
            final char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public PointEditorPanel setContentPanel(JPanel contentPanelIn) {
        contentPanel = contentPanelIn;
        return this;
    }

    public boolean hasPickedPoint() {
        return pickedPoint != null;
    }

    public ControlType getType() {
        return valueType;
    }

    public UnitType getUnit() {
        return valueType.getUnit();
    }

    public AccessState getState() {
        return state;
    }

    public boolean isSelectable() {
        return false;
    }

    public void setState(AccessState state) {
        this.state = state;
    }

    @Override
    public String getTypeName() {
        return strings[12];
    }

    @Override
    public AccessState resolveState(Column2 column2, Object context) {
        return state;
    }

    /**
     * Panel for editing a point value one coordinate at a time.
     *
     * @param title      used as the panel's border title.
     * @param interactive
     * @param type
     * @param state
     * @param properties
     */
    public PointEditorPanel(final Messages title, final boolean interactive, final ControlType type,
                            final AccessState state, final JPanel properties) {
        super();
        this.contentPanel = null;
        this.propertyComponents = new BoundEditor[3];
        this.listeners = new CopyOnWriteArrayList<>();
        this.updating = new AtomicBoolean(true);
        this.observer = this::update;
        this.observers = new ObserverRegistry();
        this.valueType = type;
        this.interactive = interactive;
        this.point = new Point32();
        this.state = state;
        this.mouseHandler = null;
        this.subscription = null;
        if (valueType.isType(Tuple2d.class)) {
            this.dimensionCount = 2;
        } else if (valueType.isType(Tuple3d.class)) {
            this.dimensionCount = 3;
        } else {
            this.dimensionCount = 1;
        }
        contentPanel = properties;
        this.title = title;
        setTitle(this.title.toString());
        this.initializeView();
    }

    public void initializeView() {
        buildLayout();
        configureAxes();
        Point32 init = new Point32(500480.123, 600879.345, 7000.678d);
        setPoint(init);
    }

    protected void buildLayout() {
        // One equally wide column per dimension.
        final String tableSpec = String.format(strings[19], 100 / dimensionCount);
        final StringBuilder ds = new StringBuilder();
        for (int i = 0; i < dimensionCount; ++i) {
            ds.append(tableSpec);
        }

        if (canEdit()) {
            ds.append(strings[25]);
        }
        layout = new LayoutBuilder(strings[11], ds.toString(), strings[15]);
        this.setLayout(layout.build());
    }

    /**
     * Helper method for creating text fields with appropriate formatting and events.
     */
    protected BoundEditor createPropertyComponent(final ControlType t, final PanelBuilder lb,
                                                  final CoordinateParam columnName) {
        final Messages name = PointEditorPanel.createPropertyName(t, columnName);
        // Create a shared context object for the coordinate property and its component
        final BoundContext ctx = new BoundContext(name, columnName, this, lb);
        return new BoundEditor(ctx);
    }

    protected void createComponents(final CoordinateParam[] columnNames) {
        final PanelBuilder layoutB =
                new LayoutBuilder().layoutSpec(strings[24]).columnSpec(strings[28]).rowSpec(strings[26]);

        for (int i = 0; i < dimensionCount; ++i) {
            propertyComponents[i] = createPropertyComponent(valueType, layoutB, columnNames[i]);
            final BoundEditor valueEditor = propertyComponents[i];
            valueEditor.setInteractive(interactive);
            valueEditor.setFont(labelFont);
            final JComponent editor = valueEditor.getComponent();
            final String key = new StringBuilder(strings[27]).append(i).append(strings[3]).toString();
            this.add(editor, key);
        }
    }

    /**
     * Builds the label of one coordinate field from the value type and the coordinate.
     */
    private static Messages createPropertyName(final ControlType valueType, final Column2 columnName) {
        String baseName = "";
        switch (valueType.getUnit()) {
            case LENGTH:
                baseName = strings[17];
                if ((valueType == ControlType.DISPLACEMENT3_LITERAL)
                        || (valueType == ControlType.DISPLACEMENT2_LITERAL)) {
                    baseName += strings[2];
                }
                break;
            case ANGLE:
                baseName = strings[13];
                break;
            case NONE:
                if (valueType == ControlType.TUPLE2_INT) {
                    baseName = strings[29];
                } else {
                    baseName = strings[31];
                }
                break;
            default:
                baseName = strings[32];
                break;
        }

        String iconName = "";
        if ((valueType == ControlType.DISPLACEMENT3) || (valueType == ControlType.DISPLACEMENT3_INVARIANT)
                || (valueType == ControlType.DIRECTION3) || (valueType == ControlType.DIRECTION3_INVARIANT)
            || (valueType == ControlType.DISPLACEMENT3_LITERAL)) {
            iconName = new StringBuilder(strings[18]).append(baseName).toString();
        } else {
            iconName = baseName;
        }

        final String[] terms = {strings[6], iconName, columnName.toString().toLowerCase()};

        return new Messages(String.join("", terms));
    }

    public void configureAxes() {
        final UnitType axes = getUnit();
        final CoordinateParam[] dimNames;
        if (axes == UnitType.ANGLE) {
            dimNames = new CoordinateParam[]{CoordinateParam.THETA, CoordinateParam.PHI, CoordinateParam.PSI};
        } else if (axes == UnitType.LENGTH) {
            dimNames = new CoordinateParam[]{CoordinateParam.X, CoordinateParam.Y, CoordinateParam.Z};
        } else if (axes == UnitType.NONE) {
            if (getType() == ControlType.TUPLE2_INT) {
                dimNames = new CoordinateParam[]{CoordinateParam.PIXELX, CoordinateParam.PIXELY};
            } else {
                dimNames = new CoordinateParam[]{CoordinateParam.DIRX, CoordinateParam.DIRY, CoordinateParam.DIRZ};
            }
        } else {
            throw new IllegalArgumentException(new StringBuilder(strings[0]).append(axes).toString());
        }
        createComponents(dimNames);
        createButton();
        updateEnabledState();
    }

    public void updateEnabledState() {
        final boolean enabled = state == AccessState.ENABLED;
        SwingStyles.setEnabledRecursive(this, enabled);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public boolean addListener(final Consumer<Point32> listener) {
        return listeners.add(listener);
    }

    public boolean removeListener(final Consumer<Point32> listener) {
        return listeners.remove(listener);
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        if (!updating.get()) {
            final Point32 p = getPoint();
            for (final Consumer<Point32> listener : listeners) {
                listener.accept(p);
            }
        }
    }

    public boolean canEdit() {
        if (state == AccessState.READ_ONLY) {
            return false;
        }
        if (!ValueEditor.isTupleType(valueType)) {
            return false;
        }

        return true;
    }

    protected void createButton() {
        if (!canEdit()) {
            return;
        }

        final String tooltip = strings[21];
        final String iconBase = strings[5];
        final List<String> icons = ButtonFactory.iconList(iconBase, strings[7], strings[16]);
        final Action action = ButtonFactory.createAction(this::onActivated);
        button = ButtonFactory.createButton(icons, tooltip, new Messages(strings[20]),
                16, action);
        this.add(button);
    }

    protected void onActivated() {
        if (onActivate != null) {
            onActivate.run();
        }
        pickedPoint = (Tuple3d) point.clone();
        final JLabel label = new JLabel(title.toString());
        final Border border = BorderFactory.createLineBorder(Color.ORANGE, 1);
        this.setBorder(new LabeledBorder(label, this, border));
        Application2.findInstance().ifPresent(g -> g.addKeyFilter(this));
        // When any mouse event occurs, such as click, drag and hover, the
        // update() callback will process it.
        final SelectionManager m = SelectionManager.getInstance();
        m.addSlotObserver(MouseAction.MOUSE_ANY, observer);
        subscription = m.getMarker();
        startPicking();
    }

    public void startPicking() {
        final SelectionManager m = SelectionManager.getInstance();
        final NodeCommands u = m.getSelectedNode();
        if (u != null) {
            final SelectTool hh = new SelectTool();
            m.activateTool(hh, null, e -> {
                if (!hasPickedPoint()) {
                    return CommandResult.SUCCESS;
                }
                if (!CollectionUtil.isEmpty(hh.items)) {
                    final PickHit ha = hh.getFirstHandle();
                    if (ha != null) {
                        handleClickEvent(ha);
                    }
                }

                SwingUtilities.invokeLater(() -> {
                    m.setSelectedNode(u);
                });
                return CommandResult.SUCCESS;
            });
        }
    }

    protected void deselect() {
        setActive(false);
    }

    protected void setActive(final boolean enabled) {
        if (onDeactivate != null) {
            onDeactivate.run();
        }
        this.setBorder(null);
        SelectionManager.getInstance().removeSlotObserver(MouseAction.MOUSE_ANY, observer);
        Application2.findInstance().ifPresent(g -> g.removeKeyFilter(this));
    }

    protected void update(final Observable o, final Object arg) {
        if (arg instanceof PickHit) {
            final PickHit ha = (PickHit) arg;
            handleMouseEvent(ha);
        }
    }

    protected boolean handleMouseEvent(final PickHit ha) {
        if (ha == null) {
            return false;
        }
        if (ha.mode == MouseAction.MOUSE_CLICK) {
            return handleClickEvent(ha);
        }
        if (ha.mode == MouseAction.MOUSE_HOVER) {
            return handleHover(ha);
        }
        return false;
    }

    /**
     * Extract a point from a pixel-select hit.
     *
     * @param ha
     * @return the point, or null if the hit carries no pixel position.
     */
    @Nullable2
    public Point32 getPointFromEvent(final PickHit ha) {
        if (!isPixelSelectEvent(ha)) {
            return null;
        }

        if (ha.getPayload() instanceof Measurable) {
            final Measurable px = (Measurable) ha.getPayload();
            return new Point32(px.getX(), px.getY(), 0d);
        }
        return null;
    }

    /**
     * Sets the point's value to the position described by the event.
     *
     * @param ha the PickHit representing a pixel-select hit.
     */
    public boolean handleEventPoint(final PickHit ha) {
        if (!isPixelSelectEvent(ha)) {
            return false;
        }

        if (ha.getPayload() instanceof Measurable) {
            final Measurable px = (Measurable) ha.getPayload();
            final Point32 point = new Point32(px.getX(), px.getY(), 0d);
            setValue(CoordinateParam.POINT3, point, true);
        }
        return true;
    }

    /**
     * Shows the 3D point that is being hovered over.
     *
     * @param v the source PickHit describing the user event.
     */
    protected final boolean handleHover(@Nullable2 final PickHit v) {
        final ElementInfo io = new ElementInfo().setParent(v);
        return handlePick(io);
    }

    /**
     * @param io
     */
    protected boolean handlePick(@Nullable2 final ElementInfo io) {
        if (io == null) {
            return false;
        }
        final Point32 point = resolvePoint(io);
        if (point == null) {
            return false;
        }
        return setValue(CoordinateParam.POINT3, point, true);
    }

    protected final boolean handleClickEvent(final PickHit ha) {
        final ElementInfo io = new ElementInfo().setParent(ha);
        return handleClick(io);
    }

    protected boolean handleClick(final ElementInfo io) {
        if (io == null) {
            return false;
        }
        handlePick(io);
        final PickHit ha = io.getParent();
        // Any click event finishes the picking operation.
        if (!isSelectable()) {
            deselect();
        }
        fireValueChanged(Command2.COMMIT, true);
        SelectionManager.getInstance().updateTarget(null, ha, MouseAction.MOUSE_CLICK);
        return true;
    }

    @Nullable2
    private Point32 resolvePoint(final ElementInfo io) {
        final PickHit ha = io.getParent();
        Point32 point = getPointFromEvent(ha);
        if (point == null) {
            // Without a pixel position, take the point from the picked node, else from the hit.
            Point32 p1;
            final SceneNode n = io.node;
            if (n != null) {
                p1 = new Point32(n.getPosition().x, n.getPosition().y, 0);
            } else {
                p1 = ha.getSceneNode();
            }
            if (p1 == null) {
                return null;
            }
            point = applyTransform(p1);
        }
        return point;
    }

    /**
     * @param ha the pick hit
     * @return whether the event type corresponds to selecting a pixel.
     */
    public boolean isPixelSelectEvent(final PickHit ha) {
        if (valueType != ControlType.TUPLE2_INT) {
            return false;
        }

        if (ha.getPath() != PickPath.PIXEL_SELECT) {

            return false;
        }

        return true;
    }

    protected Point32 applyTransform(Point32 pw) {
        if (isPositionType()) {
            TransformUtils.flipPointInPlace(pw);
        } else {
            pw = applyRenderTransform(pw);
        }
        return pw;
    }

    public boolean isPositionType() {
        switch (valueType) {
            case POSITION3_INVARIANT:
            case DISPLACEMENT3_INVARIANT:
            case DIRECTION3_INVARIANT:
            case ANGLE3_INVARIANT:
            case TUPLE2_LITERAL:
            case TUPLE2_INT:
                return true;
            default:
                return false;
        }
    }

    private Point32 applyRenderTransform(Point32 pw) {
        final Matrix4d t3 = SelectionManager.getInstance().getSelectedView().getRenderTransform();
        if (t3 != null) {
            t3.transform(pw);
        }

        pw = TransformUtils.flipPointInPlace(pw);
        return pw;
    }

    @Override
    public boolean handleKeyEvent(final KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                pickedPoint = null;
                deselect();
                return true;
            case KeyEvent.VK_ESCAPE:
                cancel(true);
                return true;
        }
        return false;
    }

    /**
     * @return true if the event was consumed.
     */
    @Override
    public boolean handleInput(final ClickEvent click) {
        if (click.isConsumed()) {
            return false;
        }
        if (click.type == MouseEventType.MOUSE_RELEASED) {
            if (hasPickedPoint()) {
                return click.consume();
            }
        }

        if (click.type != MouseEventType.MOUSE_CLICKED) {
            return false;
        }
        if (!hasPickedPoint()) {
            return false;
        }
        handleClick(click.info);
        return click.consume();
    }

    protected void cancel(final boolean hideMarker) {
        clearPoint();
        setActive(hideMarker);
        SelectionManager.getInstance().refreshEditor();

    }

    protected void clearPoint() {
        setValue(CoordinateParam.POINT3, pickedPoint, true);
        pickedPoint = null;
    }

    public void setTitle(final String title) {
        if (CollectionUtil.isBlank(title)) {
            setBorder(null);
        } else {
            setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.LEADING,
                    TitledBorder.TOP, null, null));
        }
        revalidate();
    }

    @Override
    public Object getValue(final Column2 paramName) {
        final CoordinateParam axis = paramName.a(CoordinateParam.class);
        switch (axis) {
            case POINT3:
            case ANGLE3:
            case DIR3:
                return point.clone();
            case X:
            case DIRX:
            case THETA:
            case PIXELX:
                return Formats.toMeasure(axis, point.x);
            case Y:
            case DIRY:
            case PHI:
            case PIXELY:
                return Formats.toMeasure(axis, point.y);
            case Z:
            case DIRZ:
            case PSI:
                return Formats.toMeasure(axis, point.z);
            default:
                Log.logger.warn(new StringBuilder(strings[4]).append(paramName).toString());
                return new Measure2<>(ColumnType.SCALAR, 0);
        }
    }

    @Override
    public boolean setValue(final Column2 paramName, final Object value,
                            final boolean commit) {
        final CoordinateParam axis = paramName.a(CoordinateParam.class);
        if (axis == null) {
            Log.logger.error(new StringBuilder(strings[14]).append(getClass().getSimpleName())
                    .append(strings[9]).append(paramName).append("").toString());
            return false;
        }
        switch (axis) {
            case POINT3:
            case DIR3:
            case ANGLE3:
                if (value instanceof Positionable) {
                    final Positionable oldpt = (Positionable) getValue(paramName);
                    final Positionable newpt = (Positionable) value;
                    updating.set(true);
                    setPoint(newpt);
                    updating.set(false);
                    fireValueChanged(paramName, oldpt);
                } else {
                    Log.logger.warn(
                            MessageFormat.format(strings[30], paramName.getClass().getSimpleName()));
                }
                break;

            case X:
            case DIRX:
            case THETA:
            case DIRY:
            case PHI:
            case Y:
            case Z:
            case DIRZ:
            case PSI: {
                final double v = toScalar(value, paramName);
                if (Double.isNaN(v)) {
                    return false;
                }
                final Measure2<Double> oldVal = (Measure2<Double>) getValue(paramName);

                if ((paramName == CoordinateParam.X) || (paramName == CoordinateParam.DIRX)
                        || (paramName == CoordinateParam.THETA) || (paramName == CoordinateParam.PIXELX)) {
                    point.setX(v);
                } else if ((paramName == CoordinateParam.Y) || (paramName == CoordinateParam.DIRY)
                        || (paramName == CoordinateParam.PHI) || (paramName == CoordinateParam.PIXELY)) {
                    point.setY(v);
                } else {
                    point.setZ(v);
                }
                fireValueChanged(paramName, oldVal);
                // If we were being updated programmatically and have been
                // updated, then we are done.
                if (updating.get()) {
                    return true;
                }
                stateChanged(null);
                return true;
            }

            case PIXELX:
            case PIXELY: {
                final double v = toScalar(value, paramName);
                if (Double.isNaN(v)) {
                    return false;
                }
                final Measure2<Double> oldVal = (Measure2<Double>) getValue(paramName);
                if (paramName == CoordinateParam.PIXELX) {
                    point.setX(v);
                } else if (paramName == CoordinateParam.PIXELY) {
                    point.setY(v);
                } else {
                    point.setZ(v);
                }
                fireValueChanged(paramName, oldVal);
                // If we were being updated programmatically and have been
                // updated, then we are done.
                if (updating.get()) {
                    return true;
                }
                stateChanged(null);
                return true;
            }

            default:
                Log.logger.warn(MessageFormat.format(strings[8], paramName));
                return false;
        }
        return true;
    }

    /**
     * @param value
     * @return the value in the panel's unit, or NaN if it cannot be converted.
     */
    private double toScalar(final Object value, Column2 col) {
        final UnitType req = getUnit();
        if (value == null) {
            Log.logger.error(MessageFormat.format(strings[23], col, req));
            return Double.NaN;
        }

        if (value instanceof Measure2) {
            final Measure2<?> lv = (Measure2<?>) value;
            if (lv.isCompatible(req)) {
                return lv.convertTo(req.getBaseUnit()).doubleValue();
            }

            Log.logger.error(MessageFormat.format(strings[10], col, lv.getUnitType(), req));
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        Log.logger.error(
                MessageFormat.format(strings[22], col, value.getClass().getSimpleName(), req));
        return Double.NaN;
    }

    public synchronized Point32 getPoint() {
        return (Point32) point.clone();
    }

    @Override
    public void addObserver(final Column2 paramName, final Observer obs) {
        observers.add(paramName, obs);
    }

    @Override
    public void removeObserver(final Column2 paramName,
                               final Observer obs) {
        observers.remove(paramName, obs);
    }

    @Override
    public void fireValueChanged(final Column2 paramName,
                                 final Object oldValue) {
        observers.fire(paramName, oldValue);
    }

    public synchronized void setPoint(Positionable p) {
        try {
            updating.set(true);
            if (p == null) {
                p = new Point32(0.0, 0.0, 0.0);
            }
            final UnitType axes = getUnit();
            if (axes == UnitType.LENGTH) {
                setValue(CoordinateParam.X, Double.valueOf(p.getX()), false);
                setValue(CoordinateParam.Y, Double.valueOf(p.getY()), false);
                setValue(CoordinateParam.Z, Double.valueOf(p.getZ()), false);
            } else if (axes == UnitType.NONE) {
                setValue(CoordinateParam.DIRX, Double.valueOf(p.getX()), false);
                setValue(CoordinateParam.DIRY, Double.valueOf(p.getY()), false);
                setValue(CoordinateParam.DIRZ, Double.valueOf(p.getZ()), false);
                // In this case, also assign values to pixel x and y
                setValue(CoordinateParam.PIXELX, Double.valueOf(p.getX()), false);
                setValue(CoordinateParam.PIXELY, Double.valueOf(p.getY()), false);
            } else {
                setValue(CoordinateParam.THETA, Double.valueOf(p.getX()), false);
                setValue(CoordinateParam.PHI, Double.valueOf(p.getY()), false);
                setValue(CoordinateParam.PSI, Double.valueOf(p.getZ()), false);
            }

        } finally {
            updating.set(false);
            stateChanged(null);
        }
    }

    @Override
    public Stream<Column2> getAxes() {
        return Stream.of(CoordinateParam.values());
    }

    public void setOnActivate(final Runnable onActivate) {
        this.onActivate = onActivate;
    }

    public void setOnDeactivate(final Runnable onDeactivate) {
        this.onDeactivate = onDeactivate;
    }
}
