package unnamed;

import javax.swing.JPanel;

/**
 * Side panel that owns the placeholder actions.
 */
class SideWindow extends JPanel
{
	/**
	 * Fixed serial version, since a JPanel is serializable.
	 */
	private static final long serialVersionUID = 1L;
}
