package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * Edits one value: it makes the component that shows the value, shows the values that events bring, and takes the
 * edited value. Its context describes the value: a {@link Property}, or an {@link EditorContext} such as a
 * {@link TypedContext} whose target holds the value.
 *
 * @param <T> the type of the value in the component
 */
public abstract class Editor<T> implements Consumer<T>, Supplier<T>
{
    protected final Object context;
    private final List<JComponent> components = new ArrayList<>();
    private Object rawValue;

    protected Editor(Object context)
    {
        this.context = context;
        // The first raw value is read only where the target is a Command2; otherwise it stays null
        // until accept.
        if (context instanceof EditorContext && ((EditorContext) context).getTarget() instanceof Command2)
        {
            EditorContext c = (EditorContext) context;
            this.rawValue = ((Command2) c.getTarget()).getValue(c.getSupplier());
        }
    }

    /** The context, as the type that the caller takes it for. */
    @SuppressWarnings("unchecked")
    protected <C> C getContext()
    {
        // Unchecked: a wrong type fails at the caller, not here.
        return (C) context;
    }

    /** Shows the value that {@code y} brings. */
    @SuppressWarnings("unchecked")
    protected void onEvent(TypedValue y)
    {
        // The cast is unchecked, so a value of another type is not caught here.
        setValue((T) y.getValue());
    }

    /** Takes {@code value} as the value edited, and writes it to the target of the context, if it has one. */
    @Override
    public void accept(T value)
    {
        // Kept even where no Command2 target takes it, so getRawValue shows the last value taken.
        rawValue = toTypedValue(value);
        if (context instanceof EditorContext && ((EditorContext) context).getTarget() instanceof Command2)
        {
            EditorContext c = (EditorContext) context;
            ((Command2) c.getTarget()).setValue(c.getSupplier(), rawValue, true);
        }
    }

    @Override
    public T get()
    {
        return getValue();
    }

    /** Shows {@code value} in the component. */
    public abstract void setValue(T value);

    /** The value to keep for {@code value} of the component. */
    abstract Object toTypedValue(T value);

    protected abstract JComponent createComponent();

    /** The value in the component. */
    public abstract T getValue();

    public ControlType getType()
    {
        // A Property comes before an EditorContext; any other context gives STRING.
        if (context instanceof Property)
            return ((Property) context).getValueType();
        return context instanceof EditorContext ? ((EditorContext) context).getType() : ControlType.STRING;
    }

    public AccessState getAccessState()
    {
        if (context instanceof Property)
            return ((Property) context).accessFor(null);
        if (context instanceof EditorContext && ((EditorContext) context).getTarget() instanceof Command2)
        {
            EditorContext c = (EditorContext) context;
            return ((Command2) c.getTarget()).getAccessState(c.getSupplier());
        }
        // Any other context, and an EditorContext whose target is not a Command2, is read-only.
        return AccessState.READ_ONLY;
    }

    /** The value kept, as it was last taken. */
    public Object getRawValue()
    {
        return rawValue;
    }

    protected String getStringValue()
    {
        // Null until a value has been taken; after that, the text of the kept value.
        return rawValue == null ? null : rawValue.toString();
    }

    public String getToolTip()
    {
        if (context instanceof Property)
            return String.valueOf(((Property) context).getLabel());
        // String.valueOf turns a null label or name into the text "null"; any other context gives
        // the empty string.
        return context instanceof EditorContext ? String.valueOf(((EditorContext) context).getName()) : "";
    }

    /** Keeps {@code component} to be repainted on {@link #refresh()}. */
    protected void registerComponent(JComponent component)
    {
        components.add(component);
    }

    /** Takes the value in the component and repaints the components. */
    protected void refresh()
    {
        // The component's value is taken first, so the target is written before the components
        // repaint.
        accept(get());
        for (JComponent component : components)
            component.repaint();
    }
}
