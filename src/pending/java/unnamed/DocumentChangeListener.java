package unnamed;

import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
}
