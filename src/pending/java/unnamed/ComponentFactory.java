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
     * A factory that builds an {@link IconToggleComponent} with the given icons.
     */
    public static ComponentFactory ofIcons(Icon selectedIcon, Icon deselectedIcon) {
        return (item) -> new IconToggleComponent(item, selectedIcon, deselectedIcon);
    }
}
