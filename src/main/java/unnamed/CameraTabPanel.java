package unnamed;

import javax.swing.JPanel;

/**
 * The panel of the camera position fields of a {@link SequenceEditor}.
 */
class CameraTabPanel extends JPanel {
    /**
     * The editor whose camera fields this panel holds; set once.
     */
    final SequenceEditor owner;

    CameraTabPanel(SequenceEditor owner) {
        this.owner = owner;
    }
}
