package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Binds a key stroke that finishes a running {@link BaseTool}, while the tool is bound.
 */
public class ToolBinding implements KeyEventDispatcher {

	private final BaseTool tool;
	private final KeyStroke keyStroke;
	private boolean bound;

	/** @param key the key stroke, in the form of {@link KeyStroke#getKeyStroke(String)} */
	public ToolBinding(BaseTool tool, String key) {
		this.tool = tool;
		// A null or unparsable key gives no stroke, and bind then does nothing.
		this.keyStroke = key == null ? null : KeyStroke.getKeyStroke(key);
	}

	public void bind() {
		// The bound flag keeps the dispatcher from being added twice.
		if (!bound && keyStroke != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
			bound = true;
		}
	}

	public void unbind() {
		if (bound) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
			bound = false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// The stroke is consumed only while the tool runs; any other key event goes on as usual.
		if (KeyStroke.getKeyStrokeForEvent(e).equals(keyStroke) && tool.isRunning()) {
			tool.finish(true);
			return true;
		}
		return false;
	}
}
