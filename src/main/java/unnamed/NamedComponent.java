/*
 * Pairs a display label with a Swing component, both held as package-visible mutable fields.
 */
package unnamed;

import javax.swing.JComponent;

class NamedComponent {
    String label;
    JComponent component;

    public NamedComponent(String label, JComponent component) {
        this.label = label;
        this.component = component;
    }
}
