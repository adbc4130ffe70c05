package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The banner at the top of the application's dialogs: the logo of the application on white.
 */
public class HeaderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** A banner with the default logo. */
	public HeaderPanel() {
		this(ResourceLocator.getDefaultIcon());
	}

	/** A banner with one of the two variants of the logo. */
	public HeaderPanel(boolean variant) {
		this(ResourceLocator.getVariantIcon(variant));
	}

	private HeaderPanel(Icon logo) {
		super(new BorderLayout());
		// The panel is opaque, so the white fills the whole banner.
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The centre of a BorderLayout takes all the space, so the logo stays centred when the
		// dialog is resized.
		add(new JLabel(logo, SwingConstants.CENTER), BorderLayout.CENTER);
	}
}
