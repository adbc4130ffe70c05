/*
 * Holds a ViewerDialog as a property change listener whose propertyChange body is empty, so events
 * have no effect.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HostListener implements PropertyChangeListener {
    final ViewerDialog host;

    HostListener(ViewerDialog host) {
        this.host = host;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {

    }
}
