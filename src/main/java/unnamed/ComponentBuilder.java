/*
 * Menu entry whose text switches between two messages according to an optional enabled supplier.
 * Its component comes from a replaceable ComponentFactory, which defaults to Priority.ICON. create
 * wires the change callback and supplier through the chaining setters. build then makes the
 * component and copies the menu's font onto it.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ComponentBuilder extends LabelEntry {

    @NonNull private ComponentFactory componentFactory = Priority.ICON;

    private Messages title;

    public ComponentBuilder(Messages message, Messages title) {
        // The second argument becomes the inherited label shown while disabled; the first is
        // stored in the field title and shown while enabled.
        super(title, (Icon) null);
        this.title = message;
    }

    public static ComponentBuilder create(Messages title, Messages plus, @Nullable2 Consumer<Boolean> onChange, @Nullable2 Supplier<Boolean> enabledSupplier) {
        // The argument order carries through the constructor, so title is the enabled text and
        // plus the disabled text.
        return new ComponentBuilder(title, plus).setOnChange(onChange).setEnabledSupplier(enabledSupplier);
    }

    @Override
    @NonNull
    public String getText() {
        // Without a supplier isEnabled2 is false, so the inherited label is shown.
        if (!isEnabled2()) return super.getText();
        return title.toString();
    }

    @Nullable2
    Consumer<Boolean> onChange;

    public ComponentBuilder setOnChange(@Nullable2 Consumer<Boolean> onChange) {
        this.onChange = onChange;
        return this;
    }

    @Nullable2
    private Supplier<Boolean> enabledSupplier;

    public ComponentBuilder setEnabledSupplier(@Nullable2 Supplier<Boolean> enabledSupplier) {
        this.enabledSupplier = enabledSupplier;
        return this;
    }

    @Override
    public @NonNull JComponent createComponent() {
        // Passes this builder to the current factory on every call, so a factory set later affects
        // components built after it.
        return componentFactory.create(this);
    }

    final boolean isEnabled2() {
        if (this.enabledSupplier != null) return this.enabledSupplier.get();
        else return false;
    }

    /** Builds the component and gives it the font of the menu that shows it. */
    public JComponent build(StyledPopupMenu menu) {
        final JComponent component = createComponent();
        component.setFont(menu.getFont());
        return component;
    }

    /** @noinspection UnusedReturnValue*/
    public ComponentBuilder setComponentFactory(ComponentFactory componentFactory) {
        // Rejects null at once with NullPointerException, so createComponent always has a factory.
        this.componentFactory = Objects.requireNonNull(componentFactory);
        return this;
    }
}
