package unnamed;

import java.awt.geom.Rectangle2D;
import java.net.URISyntaxException;
import java.nio.file.Paths;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;

/**
 * The HTML view of a {@link HtmlPagePanel}: it shows the page of the panel's node, and a link
 * to a local file opens that file in the panel.
 */
public class HtmlEditor extends JEditorPane {
	private static final long serialVersionUID = 1L;

	private final HtmlPagePanel owner;

	public HtmlEditor(HtmlPagePanel owner) {
		this.owner = owner;
		setContentType("text/html");
		setEditable(false);
		addHyperlinkListener(event -> {
			// Only an activated click on a file link is handed on. Hover events and other
			// protocols are ignored.
			if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getURL() != null
					&& "file".equals(event.getURL().getProtocol())) {
				try {
					this.owner.loadFile(Paths.get(event.getURL().toURI()));
				} catch (URISyntaxException e) {
					Log.logger.debug(Log.describe(e));
				}
			}
		});
	}

	/**
	 * Scrolls to the given position of the text; a negative position scrolls to the top.
	 */
	public void scrollTo(int position) {
		// Clamps into the document: a negative position gives offset 0, the top, and one past the
		// end gives the end.
		int offset = Math.max(0, Math.min(position, getDocument().getLength()));
		try {
			Rectangle2D target = modelToView2D(offset);
			// modelToView2D answers null while the editor has no size yet, and nothing scrolls
			// then.
			if (target != null) {
				scrollRectToVisible(target.getBounds());
			}
		} catch (BadLocationException e) {
			Log.logger.debug(Log.describe(e));
		}
	}
}
