/*
 * Closes the host editor when Escape (key code 27) is pressed; every key is reported as handled
 * and every click is accepted.
 */
package unnamed;

import java.awt.event.KeyEvent;

final class EscapeKeyFilter implements KeyFilter {
	final EditorHost host;

	EscapeKeyFilter(EditorHost editorHost) {
		this.host = editorHost;
	}

	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == 27) {
			host.close();
		}

		return true;
	}

	@Override
	public boolean ignoresEvents() {
		return false;
	}

	@Override
	public boolean accepts(ClickEvent clickEvent) {
		return true;
	}
}
