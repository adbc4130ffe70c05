/*
 * Exposes a set of 3D rendering and profiling settings as named options. getOptions builds the
 * option widgets and binds each one back to this object, which reads values through getValue and
 * writes them through setValue. Several keys act on the first RenderView found among the
 * application's 3D views, others on static settings of RenderView, PatchVisibility and Sampler,
 * and the histogram keys on fields here. A handled write ends by invalidating and repainting the
 * view. While active, a self-rescheduling refresh tells observers of PERF and HISTO to reread and
 * redraws the histogram icon.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ColorizedView implements Command2 {
    /**
     * Caption and format strings decoded once at class load and read by fixed index, e.g. 23 is
     * the name and 12 the PERF format.
     */
    private static final String[] lookupStrings;
    
    /**
     * Drives the refresh loop: refresh reschedules itself only while this is true, so clearing it
     * stops the loop at its next run.
     */
    private boolean active;
    
    /**
     * Spike setting passed to the histogram drawing, kept within 0..1 by setValue.
     */
    private double spikeAmount;
    
    private boolean histoPoints;
    
    /**
     * Holds observers per option key; refresh notifies them through it.
     */
    private final ObserverRegistry registry;
    
    /**
     * Shows the histogram image built by updateIcon and stays empty until a view is found.
     */
    JLabel iconLabel;

    static {
        // Twenty-six slots filled by the two blocks below; index keeps counting across both, so
        // the second block continues where the first stopped.
        final String[] decoded = new String[26];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        // Starts at -1 because the loop increments before reading, so the first chunk begins at 0
        // with length 12; after each chunk pos sits on the next length char, which the increment
        // then skips.
        int pos = -1;
        // first block: each chunk is followed by the length of the next one
        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            // This block uses seed 80 and the next one seed 125.
            ColorizedView.decode(chars, 80);
            decoded[index++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        // second block, decoded with another seed
        packed = "";
        packedLength = "".length();
        // The second block starts with a chunk length of 9.
        chunkLength = '\t';
        pos = -1;
        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            ColorizedView.decode(chars, 125);
            decoded[index++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        lookupStrings = decoded;
    }
    
    public ColorizedView() {
        this.active = false;
        this.spikeAmount = 0.0;
        this.histoPoints = false;
        this.registry = new ObserverRegistry();
        this.iconLabel = new JLabel("");
    }
    
    private void refresh() {
        // The empty payload tells observers of the performance text and the histogram to reread
        // their values.
        this.registry.notifyObservers(OptionKey.PERF, "");
        this.registry.notifyObservers(OptionKey.HISTO, "");
        if (this.active) {
            this.updateIcon();
            // Reschedules itself only while active; setActive(false) ends the loop because the
            // check above fails on the next run.
            PickManager.scheduleRepeating(this::refresh, 1000000000L, 1000000L);
        }
    }
    
    private void updateIcon() {
        // Without a view the label keeps its previous icon; otherwise the histogram is redrawn
        // with the current point flag, spike amount and the view's maximum point count.
        this.findView().ifPresent(view -> this.iconLabel.setIcon(new ImageIcon(view.getHistogram().drawHistogram(150, null, this.histoPoints, 3, this.spikeAmount, 0L, view.getCounter().getMaxPoints(), false))));
    }
    
    public void setActive(final boolean active) {
        this.active = active;
        if (this.active) {
            // Starts the refresh loop; deactivating needs no call here because refresh checks the
            // flag itself.
            this.refresh();
        }
    }
    
    @Override
    public void addObserver(final Column2 key, final Observer observer) {
        this.registry.addObserver(key, observer);
    }
    
    @Override
    public void removeObserver(final Column2 key, final Observer observer) {
        this.registry.removeObserver(key, observer);
    }
    
    @Override
    public String getName() {
        return ColorizedView.lookupStrings[23];
    }
    
    @Override
    public Action3[] getOptions() {
        final String[] table = LapTimer.getStringTable();
        // One layout instance is shared by all three option groups below.
        final LayoutBuilder layout = new LayoutBuilder(ColorizedView.lookupStrings[11], ColorizedView.lookupStrings[6], ColorizedView.lookupStrings[14]);
        // Every option is bound to this object with its OptionKey, so widget reads and writes go
        // through getValue and setValue.
        final Action3[] options = {
            new EnumOption<>(new Caption(ColorizedView.lookupStrings[2]), OptionKey.METHOD, this, BoundingMode::values, Enum::name, null),
            new EnumOption<>(new Caption(ColorizedView.lookupStrings[21]), OptionKey.WALK_METHOD, this, RenderMode::values, Enum::name, null),
            new ValueOption(new Caption(ColorizedView.lookupStrings[7]), OptionKey.OLD_SORT, this),
            new ValueOption(new Caption(ColorizedView.lookupStrings[17]), OptionKey.RANGE_START, this),
            new ValueOption(new Caption(ColorizedView.lookupStrings[4]), OptionKey.RANGE_END, this),
            new OptionGroup(new Caption(ColorizedView.lookupStrings[13]), 0, layout,
                new ValueOption(new Caption(ColorizedView.lookupStrings[20]), OptionKey.OVERLAP, this),
                new ValueOption(new Caption(ColorizedView.lookupStrings[19]), OptionKey.INFLATE, this),
                new ValueOption(new Caption(ColorizedView.lookupStrings[25]), OptionKey.GO_BEHIND, this),
                new ValueOption(new Caption(ColorizedView.lookupStrings[8]), OptionKey.BY_TAN, this)),
            new ValueOption(new Caption(ColorizedView.lookupStrings[22]), OptionKey.MAX_POINTS, this),
            new OptionGroup(new Caption(ColorizedView.lookupStrings[18]), 0, layout,
                new ValueOption(new Caption(ColorizedView.lookupStrings[24]), OptionKey.HISTO_POINTS, this),
                new ValueOption(new Caption(ColorizedView.lookupStrings[1]), OptionKey.HISTO_SPIKES, this)),
            new ModeControl(this, new Caption(ColorizedView.lookupStrings[3]), OptionKey.HISTO, this),
            new OptionGroup(new Caption(ColorizedView.lookupStrings[15]), 0, layout,
                new ValueOption(new Caption(ColorizedView.lookupStrings[10]), OptionKey.FREEZE_UPDATE, this),
                new ValueOption(new Caption(ColorizedView.lookupStrings[0]), OptionKey.SHOW_FRUSTUM, this),
                new ValueOption(new Caption(ColorizedView.lookupStrings[16]), OptionKey.SHOW_BB, this),
                new ValueOption(new Caption(ColorizedView.lookupStrings[9]), OptionKey.COLORIZE_NODES, this)),
            new ValueOption(new Caption(ColorizedView.lookupStrings[5]), OptionKey.PERF, this)
        };
        if (table == null) {
            Defaults.setInstances(new Defaults[1]);
        }
        return options;
    }
    
    @Override
    public Stream<Column2> getKeys() {
        // Every OptionKey constant is offered, in declaration order.
        return Stream.of(OptionKey.values());
    }
    
    @Override
    public Object getValue(final Column2 column) {
        // A column that is not an OptionKey gives null and is handed to the interface default at
        // the end.
        final OptionKey key = OptionKey.from(column);
        final Optional<RenderView> view = this.findView();
        if (key != null) {
            switch (key) {
                case METHOD: {
                    // Fallbacks when no 3D view exists: this mode here, then false, DEFAULT,
                    // 10000000 points and a range of 0 to 50 in the cases below.
                    return view.map(RenderView::getBoundingMode).orElse(BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
                }
                case OLD_SORT: {
                    return view.map(RenderView::isOldSort).orElse(false);
                }
                case FREEZE_UPDATE: {
                    return RenderView.freezeUpdate.get();
                }
                case SHOW_BB: {
                    // False without a view, else the counter's current bounding-box flag.
                    return view.isPresent() && view.get().getCounter().isShowBoundingBox();
                }
                case SHOW_FRUSTUM: {
                    return RenderView.isShowFrustum();
                }
                case COLORIZE_NODES: {
                    return RenderView.isColorizeNodes();
                }
                case WALK_METHOD: {
                    return view.map(RenderView::getWalkMethod).orElse(RenderMode.DEFAULT);
                }
                case MAX_POINTS: {
                    return view.map(RenderView::getCounter).map(Counter::getMaxPoints).orElse(10000000L);
                }
                case RANGE_START: {
                    return view.map(RenderView::getRangeStart).orElse(0);
                }
                case RANGE_END: {
                    return view.map(RenderView::getRangeEnd).orElse(50);
                }
                case HISTO_POINTS: {
                    return this.histoPoints;
                }
                case HISTO_SPIKES: {
                    return this.spikeAmount;
                }
                case PERF: {
                    // NaN is used when no view exists, so the formatted text shows NaN for these
                    // two values.
                    final double updateAverage = view.map(RenderView::getUpdateStatistics).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                    final double renderAverage = view.map(RenderView::getRenderStatistics).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                    final double frameAverage = Edge.getFrameStatistics().getAverage();
                    // Worked example: a frame average of 2e-5 prints 20 as the time and 1000 /
                    // 2e-5 / 1e6 = 50 as the rate; empty statistics average 0.0, which makes the
                    // rate infinite.
                    final double frameRate = 1000.0 / frameAverage / 1000000.0;
                    final double swapAverage = Edge.getSwapStatistics().getAverage();
                    // Swap time and rate are scaled the same way as the frame values.
                    return String.format(ColorizedView.lookupStrings[12], updateAverage, renderAverage, frameAverage * 1000000.0, frameRate, swapAverage * 1000000.0, 1000.0 / swapAverage / 1000000.0);
                }
                case INFLATE: {
                    return Sampler.getInflate();
                }
                case OVERLAP: {
                    return PatchVisibility.getFractionSpan();
                }
                case BY_TAN: {
                    return PatchVisibility.isAdaptive();
                }
                case GO_BEHIND: {
                    return PatchVisibility.getPixelSize();
                }
                default: {
                    break;
                }
            }
        }
        // Keys not handled above defer to Command2's default.
        return Command2.super.getValue(column);
    }
    
    @Override
    public boolean setValue(final Column2 column, final Object value, final boolean flag) {
        // Returns false for columns that are not OptionKeys and true after a handled write.
        final OptionKey key = OptionKey.from(column);
        final String[] table = LapTimer.getStringTable();
        final Optional<RenderView> view = this.findView();
        if (key == null) {
            return false;
        }
        // without a string table every case falls through into the next one
        switch (key) {
            case GO_BEHIND: {
                // Numeric settings accept any Number subtype through doubleValue; a value of
                // another type throws ClassCastException.
                PatchVisibility.setPixelSize(((Number)value).doubleValue());
                if (table != null) {
                    break;
                }
            }
            case BY_TAN: {
                PatchVisibility.setAdaptive((Boolean)value);
                if (table != null) {
                    break;
                }
            }
            case HISTO_SPIKES: {
                // Clamped to 0..1, e.g. 1.7 becomes 1.0 and -0.2 becomes 0.0, then the icon is
                // redrawn.
                this.spikeAmount = MathUtil.clamp(((Number)value).doubleValue(), 0.0, 1.0);
                this.updateIcon();
                if (table != null) {
                    break;
                }
            }
            case HISTO_POINTS: {
                this.histoPoints = (Boolean)value;
                this.updateIcon();
                if (table != null) {
                    break;
                }
            }
            case OVERLAP: {
                PatchVisibility.setFraction(((Number)value).doubleValue());
                if (table != null) {
                    break;
                }
            }
            case INFLATE: {
                Sampler.setInflate(((Number)value).doubleValue());
                if (table != null) {
                    break;
                }
            }
            case OLD_SORT: {
                // Without a view the write is skipped, yet the method still reports success.
                view.ifPresent(renderView -> renderView.setOldSort((Boolean)value));
                if (table != null) {
                    break;
                }
            }
            case SHOW_BB: {
                // Without a view this leaves the switch, and the invalidate and repaint calls
                // below do nothing on an empty Optional.
                if (!view.isPresent()) {
                    break;
                }
                // Passes true only when the requested flag differs from the current one, so
                // setting the same value asks for no change.
                view.get().getCounter().updateBoundingBox((Boolean)value != view.get().getCounter().isShowBoundingBox());
                if (table != null) {
                    break;
                }
            }
            case FREEZE_UPDATE: {
                RenderView.freezeUpdate.set((Boolean)value);
                if (table != null) {
                    break;
                }
            }
            case SHOW_FRUSTUM: {
                RenderView.setShowFrustum((Boolean)value);
                if (table != null) {
                    break;
                }
            }
            case COLORIZE_NODES: {
                RenderView.setColorizeNodes((Boolean)value);
                if (table != null) {
                    break;
                }
            }
            case WALK_METHOD: {
                view.ifPresent(renderView -> renderView.setWalkMethod((RenderMode)value));
                if (table != null) {
                    break;
                }
            }
            case RANGE_START: {
                // The value is truncated to an int, e.g. 12.9 becomes 12.
                final int start = ((Number)value).intValue();
                view.ifPresent(renderView -> renderView.setRangeStart(start));
                if (table != null) {
                    break;
                }
            }
            case RANGE_END: {
                final int end = ((Number)value).intValue();
                view.ifPresent(renderView -> renderView.setRangeEnd(end));
                if (table != null) {
                    break;
                }
            }
            case MAX_POINTS: {
                // Converted to millions, e.g. 5000000 gives 5.0 and that budget is set; 500000
                // gives 0.5, which is not above 1, so the budget of 1.0 below is used instead.
                final double millions = ((Number)value).doubleValue() / 1000000.0;
                if (millions > 1.0) {
                    Application2.findInstance().ifPresent(app -> app.setPointBudget(millions, true));
                    if (table != null) {
                        break;
                    }
                }
                Application2.findInstance().ifPresent(app -> app.setPointBudget(1.0, true));
                if (table != null) {
                    break;
                }
            }
            case METHOD: {
                // Ignored unless the value is a BoundingMode and a view exists.
                if (value instanceof BoundingMode && view.isPresent()) {
                    view.get().setBoundingMode((BoundingMode)value, true);
                    if (table == null) {
                        return false;
                    }
                }
                break;
            }
            default: {
                return false;
            }
        }
        // Every handled key forces the view to rebuild and repaint, including keys that only
        // changed static settings.
        view.ifPresent(RenderView::invalidate);
        view.ifPresent(RenderView::requestRepaint);
        return true;
    }
    
    @Override
    public AccessState getState(final Column2 column, final Object value) {
        // No option is ever disabled, whatever the column or value.
        return AccessState.ENABLED;
    }
    
    private Optional<RenderView> findView() {
        // Returns an empty Optional when there is no application or no 3D view has a render view,
        // because a null returned from map becomes empty.
        return Application2.findInstance().map(app -> {
            final String[] table = LapTimer.getStringTable();
            final List<?> views = app.getViews(ViewMode.VIEW3D);
            final Iterator<?> iterator = views.iterator();
            boolean checkNext = table != null;
            while (true) {
                if (checkNext && !iterator.hasNext()) {
                    return null;
                }
                // Each element is cast to Defaults2, and the first whose renderer has a non-null
                // render view is returned.
                final RenderView renderView = ((Defaults2)iterator.next()).getCanvas().getRenderer().getRenderView();
                if (renderView != null) {
                    return renderView;
                }
                checkNext = true;
            }
        });
    }
    
    // unmasks the characters in place, at least the first one
    private static void decode(final char[] chars, final int seed) {
        // Each char is XORed with seed ^ mask, and the mask cycles through seven values by
        // position; e.g. with seed 80, index 0 uses 80 ^ 127 = 47 and index 7 reuses it. XOR is
        // its own inverse, so running it twice restores the input.
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0: {
                    mask = 127;
                    break;
                }
                case 1: {
                    mask = 22;
                    break;
                }
                case 2: {
                    mask = 1;
                    break;
                }
                case 3: {
                    mask = 12;
                    break;
                }
                case 4: {
                    mask = 117;
                    break;
                }
                case 5: {
                    mask = 72;
                    break;
                }
                default: {
                    mask = 28;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
    }
}
