/*
 * Base Swing frame that attaches component, focus and window listeners when built and hands each
 * action command it receives to its AppContext2 handler. A static initializer builds a warning
 * text once per class load. The static bringToFront helper logs that text whenever it cannot
 * return early.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

/**
 * This class provides basic functionailty for frames.
 *
 */
public class ActionWindow extends JFrame implements ActionListener, KeyListener
{
	private final static String warningMessage;

	private static final long serialVersionUID = 1L;
	AppContext2 handler;

	static ResourceLocator resources;

	static
	{
		// Decodes the packed warning text
		char[] buffer = "".toCharArray();
		for (int index = 0; index < buffer.length; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 110;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 5;
					break;
			}
			// Each character is XORed with 124 combined with a mask that repeats every 7
			// positions, so index 8 uses the same mask as index 1 (75).
			buffer[index] = (char) (buffer[index] ^ (124 ^ mask));
		}
		warningMessage = new String(buffer).intern();
		resources = new ResourceLocator();
	}

	public ActionWindow(AppContext2 handler, String title)
	{
		addComponentListener(new ResizeListener2(this, handler));
		addWindowFocusListener(new FocusListener2(this));

		this.setTitle(title);
		this.handler = handler;

		addWindowListeners();

		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl()));

		// Closing does nothing by itself; any close handling comes from the listener added in
		// addWindowListeners.
		this.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
	}

	// Ensures that the frame shows in front of other application windows.
	public static void bringToFront(JFrame frame)
	{
		final String[] values = AppContext2.getArguments();
		if (frame.isAlwaysOnTopSupported())
		{
			// Setting and then clearing always-on-top raises the frame above other windows without
			// leaving it pinned there.
			frame.setAlwaysOnTop(true);
			frame.setAlwaysOnTop(false);
			// The method returns silently only when always-on-top is supported and arguments
			// exist; otherwise it falls through to the warning.
			if (values != null)
				return;
		}

		Log.logger.warn(warningMessage);
	}

	private void addWindowListeners()
	{
		this.addWindowListener(new WindowCloseListener2(this));
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		String action = event.getActionCommand();
		handler.handleAction(action);
	}

	@Override
	public void keyReleased(KeyEvent event)
	{}

	@Override
	public void keyPressed(KeyEvent event)
	{}

	@Override
	public void keyTyped(KeyEvent event)
	{}
};
