package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Interface used to customize the rendering of {@link ComponentBuilder} in the menu. A custom factory can be set with
 * {@link ComponentBuilder#setComponentFactory(ComponentFactory)}.
 *
 */
@FunctionalInterface
public interface ComponentFactory {

    /**
     * Instantiate the component for a {@link ComponentBuilder} and return it.
     *
     * @param item: the {@link ComponentBuilder} being rendered
     * @return the built component
     */
    public JComponent create(ComponentBuilder item);

    /**
     * Builds the selector of the view's projection (perspective or orthographic); null where there is no view.
     */
    public static JComponent createComponent(Defaults view) {
        if (view == null) {
            return null;
        }
        javax.swing.JComboBox<ProjectionType> selector = new javax.swing.JComboBox<>(ProjectionType.values());
        selector.setSelectedItem(view.getProjection());
        selector.addActionListener(e -> view.setProjection((ProjectionType) selector.getSelectedItem()));
        return selector;
    }

    /**
     * A factory that builds an {@link IconToggleComponent} with the given icons.
     */
    public static ComponentFactory ofIcons(Icon selectedIcon, Icon deselectedIcon) {
        return (item) -> new IconToggleComponent(item, selectedIcon, deselectedIcon);
    }
}
