package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

/**
 * Undecorated, visible frame that belongs to an {@link AddonManager}.
 *
 */
class MainWindow4 extends JFrame
{
	final AddonManager manager;

	MainWindow4(AddonManager manager, String title, Image icon)
	{
		super(title);
		this.manager = manager;
		this.setUndecorated(true);
		this.setVisible(true);
		this.setLocationRelativeTo(null);

		this.setIconImage(icon);
	}
}
