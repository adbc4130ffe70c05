/*
 * Keeps a ViewerDialog reference and listens for property changes, but its handler body is empty.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HostListenerTwo implements PropertyChangeListener {
    final ViewerDialog host;

    HostListenerTwo(ViewerDialog host) {
        this.host = host;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {

    }
}
