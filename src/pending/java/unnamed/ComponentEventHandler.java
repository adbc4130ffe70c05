package unnamed;

import java.awt.event.ComponentAdapter;

class ComponentEventHandler extends ComponentAdapter {
}
