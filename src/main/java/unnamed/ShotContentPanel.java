package unnamed;

import javax.swing.JPanel;

/**
 * The panel of the value and position rows of a {@link ShotPanel}.
 */
class ShotContentPanel extends JPanel {
    final ShotPanel owner;

    /**
     * Keeps the owning ShotPanel, given at construction.
     */
    ShotContentPanel(ShotPanel owner) {
        this.owner = owner;
    }
}
