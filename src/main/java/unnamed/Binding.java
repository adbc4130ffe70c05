package unnamed;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Binds a value to the component that edits it: how the component looks (label, tool tip, access, class, columns,
 * whether it is editable, layout constraints), and how the value is loaded into it and stored back.
 */
public class Binding {
    /** The action of a control that was given none. */
    public static final Action DEFAULT_ACTION = new NoOpAction4(null);

    /** Trace mode of the bound controls; off unless a debugging session turns it on. */
    private static boolean tracing;

    private final Messages label;
    private final Messages toolTip;
    private final AccessState access;
    private final Class<? extends JComponent> componentClass;
    private final Integer columns;
    private final Boolean editable;
    private final Runnable onChange;
    private final String constraints;
    private final Runnable loader;
    private final Runnable storer;

    public Binding(Messages label, Messages toolTip, AccessState access, Class<? extends JComponent> componentClass,
            Integer columns, Boolean editable, Runnable onChange, String constraints) {
        this.label = label;
        this.toolTip = toolTip;
        this.access = access;
        this.componentClass = componentClass;
        this.columns = columns;
        this.editable = editable;
        this.onChange = onChange;
        this.constraints = constraints;
        // With these constructors load does nothing and store only runs onChange.
        this.loader = null;
        this.storer = null;
    }

    public Binding(Messages label, Messages toolTip, AccessState access, Class<? extends JComponent> componentClass,
            Integer columns, Boolean editable) {
        this(label, toolTip, access, componentClass, columns, editable, null, null);
    }

    public Binding(Messages label, Messages toolTip, AccessState access, Class<? extends JComponent> componentClass) {
        this(label, toolTip, access, componentClass, null, null, null, null);
    }

    /** A binding that only moves the value: the loader fills the components, the storer writes them back. */
    public Binding(Runnable loader, Runnable storer) {
        // A value-only binding has no component class, so getTextComponent gives a plain
        // JTextField.
        this.label = Messages.EMPTY;
        this.toolTip = Messages.EMPTY;
        this.access = AccessState.ENABLED;
        this.componentClass = null;
        this.columns = null;
        this.editable = null;
        this.onChange = null;
        this.constraints = null;
        this.loader = loader;
        this.storer = storer;
    }

    /** Loads the value into the components. */
    public void load() {
        if (loader != null) {
            loader.run();
        }
    }

    /** Stores the components' value back, and tells the listener of the change. */
    public void store() {
        if (storer != null) {
            storer.run();
        }
        // onChange runs after the storer, so the listener sees the stored value. It runs even when
        // there is no storer.
        if (onChange != null) {
            onChange.run();
        }
    }

    /** Creates the text component of the binding: one of its component class, or a text field when that is none. */
    public JTextComponent getTextComponent() {
        // A component class that is not a text component falls back to a text field rather than
        // failing.
        if (componentClass == null || !JTextComponent.class.isAssignableFrom(componentClass)) {
            return new JTextField();
        }
        try {
            // The class needs a no-argument constructor that is accessible from here. Otherwise
            // this fails with an IllegalStateException.
            return (JTextComponent) componentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the text component the binding's columns and editability, and tells the listener of each change of its text. */
    public void bindTo(JTextComponent field) {
        // Columns apply only to a JTextField. Other text components ignore them.
        if (columns != null && field instanceof JTextField) {
            ((JTextField) field).setColumns(columns);
        }
        if (editable != null) {
            field.setEditable(editable);
        }
        if (onChange != null) {
            DocumentUtil.bindDocumentListener(field, e -> onChange.run(), false);
        }
    }

    /**
     * True only while tracing is on.
     */
    public static boolean isActive() {
        return tracing;
    }

    /**
     * Returns the same flag as isActive.
     */
    public static boolean isIdle() {
        return tracing;
    }

    /**
     * Returns the same flag as isActive.
     */
    public static boolean primaryFlag() {
        return tracing;
    }

    /** Set in a normal run: the bound controls take their usual path while tracing is off. */
    public static boolean secondaryFlag() {
        return !tracing;
    }
}
