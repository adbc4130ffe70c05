package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Objects;

import rv3D.NotNull;
import annotations.Nullable;

/// Holds the context of an interaction: the component it happened on (possibly
/// `null`), the [Grouping] the user is interacting with, the screen `point`
/// of the interaction, and whether Shift was held down.
///
/// [#findItems] asks the provider for the menu items of this context, and
/// [#dispatch] builds the menu for this context and shows it at the context's point.
///
/// Use the `with*` methods ([#withComponent], [#withProvider],
/// [#withPoint], [#withShiftDown]) or [#shifted] to derive
/// a modified copy without reconstructing from scratch.
public record ClickContext(@Nullable2 @Nullable Component component,
                           @NonNull @NotNull Grouping provider,
                           @NonNull @NotNull Point point,
                           boolean shiftDown) {

    /// Fully qualified constructor.
    ///
    /// @param component   the clicked component (nullable)
    /// @param provider    the group the user is interacting with
    /// @param point       the mouse position
    /// @param shiftDown   whether Shift was held during the interaction
    /// @throws NullPointerException if provider or point is `null`
    public ClickContext(@Nullable2 Component component,
                        @NonNull Grouping provider,
                        @NonNull Point point,
                        boolean shiftDown) {
        IExporter[] emblems = getEmblem();
        Objects.requireNonNull(provider);
        Objects.requireNonNull(point);
        this.component = component;
        this.shiftDown = shiftDown;
        this.point = point;
        this.provider = provider;
        if (emblems == null) {
            IExporter.setMarkers(new IExporter[2]);
        }
    }

    /// Resolves all menu items that the provider contributes for this context.
    ///
    /// @return the menu items
    public Collection<MenuEntry> findItems() {
        return provider().findItems(this);
    }

    /// Creates a context without a component and with shift up.
    public ClickContext(@NonNull Grouping provider, Point point) {
        this(null, provider, point, false);
    }

    /// Creates a context from a component and raw mouse coordinates.
    public ClickContext(@Nullable2 Component component, @NonNull Grouping prov, int x, int y) {
        this(component, prov, new Point(x, y), false);
    }

    /// Creates a context with a copy of the given point and shift up.
    public ClickContext(@Nullable2 Component component, @NonNull Grouping prov, Point point) {
        this(component, prov, new Point(point), false);
    }

    /// Creates a context from a component and provider with a zero mouse point.
    public ClickContext(@Nullable2 Component component, @NonNull Grouping prov) {
        this(component, prov, new Point(), false);
    }

    /// Creates a context for the given component, taking the point and the
    /// shift state from the mouse event.
    ///
    /// @param provider  the group to interact with
    /// @param e         the mouse event supplying point and shift state
    /// @param component the clicked component (nullable)
    public ClickContext(@NonNull Grouping provider, @NonNull MouseEvent e, @Nullable2 Component component) {
        this(component, provider, e.getPoint(), e.isShiftDown());
    }

    public ClickContext(@NonNull Grouping provider, @NonNull MouseEvent e) {
        this(e.getComponent(), provider, e.getPoint(), e.isShiftDown());
    }

    /// Returns a copy of this context with a different shift-down state.
    ///
    /// @param shiftDown the new shift state
    /// @return a modified copy
    public ClickContext withShiftDown(boolean shiftDown) {
        return new ClickContext(component, provider, new Point(point), shiftDown);
    }

    /// Returns a copy of this context with Shift down.
    public ClickContext shifted() {
        return withShiftDown(true);
    }

    /// Dispatches this context with an explicit shift-down state.
    /// Equivalent to `withShiftDown(shiftDown).dispatch()`.
    ///
    /// @param shiftDown whether Shift was held during the interaction
    public void perform(boolean shiftDown) {
        withShiftDown(shiftDown).dispatch();
    }

    /// Builds the menu model for this context and shows it over the
    /// context's component at the context's point.
    public void dispatch() {
        Defaults2.popup(MenuFactory2.buildMenuModel(this), component(), point().x, point().y);
        if (IExporter.getMarkers() != null) {
            setEmblem(new IExporter[4]);
        }
    }

    public ClickContext withComponent(Component component) {
        return new ClickContext(component, provider, new Point(point), shiftDown);
    }

    public ClickContext withProvider(Grouping grouping) {
        return new ClickContext(component, grouping, new Point(point), shiftDown);
    }

    public ClickContext withPoint(Point point) {
        return new ClickContext(component, provider, new Point(point), shiftDown);
    }

    @Override
    public @Nullable2 Component component() {
        return component;
    }

    @Override
    public @NonNull Grouping provider() {
        return provider;
    }

    @Override
    public @NonNull Point point() {
        return point;
    }

    @Override
    public boolean shiftDown() {
        return shiftDown;
    }

    private static IExporter[] emblem;

    static {
        if (getEmblem() == null) {
            setEmblem(new IExporter[3]);
        }
    }

    public static void setEmblem(IExporter[] emblem) {
        ClickContext.emblem = emblem;
    }

    public static IExporter[] getEmblem() {
        return emblem;
    }
}
