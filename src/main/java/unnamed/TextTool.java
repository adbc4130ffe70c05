package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A text written on the image: a click places it, the keys write it, Enter finishes it. A label set from the program
 * may last a given number of seconds only.
 */
class TextTool implements InteractiveDrawable {

	private final AnnotateDialog dialog;
	private final StringBuilder text = new StringBuilder();
	private Point2D position;
	private boolean finished;
	private Color color;
	private Color background;
	private int fontSize;
	/**
	 * Long.MAX_VALUE means no time limit, and isEnabled is true only while it holds.
	 */
	private long expiry = Long.MAX_VALUE;

	TextTool(AnnotateDialog dialog) {
		this.dialog = dialog;
		// Takes the colours and font size from the dialog while the text is still open for typing.
		updateState();
	}

	/** Makes it a finished label. */
	void setLabel(String label, Point2D at, Color textColor, Color backgroundColor) {
		// Replaces any typed text; as the label is finished, keys no longer edit it and
		// updateState leaves its colours.
		text.setLength(0);
		text.append(label);
		position = at;
		color = textColor;
		background = backgroundColor;
		finished = true;
	}

	/** Lets the text last {@code seconds} from now. */
	void setDuration(int seconds) {
		// Multiplied as a long so large counts do not overflow int; 3,000,000 seconds gives
		// 3,000,000,000 milliseconds.
		expiry = System.currentTimeMillis() + seconds * 1000L;
	}

	/** Writes the typed key into the text; answers whether the key was taken. */
	boolean handleKeyEvent(KeyEvent e) {
		// Keys are ignored before a click has placed the text and after it is finished.
		if (position == null || finished) {
			return false;
		}
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter on an empty text leaves it open for typing.
			finished = text.length() > 0;
		} else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
		} else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
			text.append(e.getKeyChar());
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean drawBounds) {
		// A finished text draws nothing once its time is up; a text still being typed always
		// draws.
		if (position == null || !isAlive() && finished) {
			return;
		}
		// Drawn on a copy of the graphics so the transform, font and hint stay off the caller's
		// graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(g2.getFont().deriveFont(Font.PLAIN, (float) fontSize));
		FontMetrics metrics = g2.getFontMetrics();
		int x = (int) position.getX();
		int y = (int) position.getY();
		// At least one "M" wide, so an empty text still shows a box to type into.
		int w = Math.max(metrics.stringWidth(text.toString()), metrics.charWidth('M'));
		if (background != null && background.getAlpha() > 0) {
			g2.setColor(background);
			// Two pixels of padding on each side: the text starts at x + 2 and the box is w + 4
			// wide.
			g2.fillRect(x, y, w + 4, metrics.getHeight());
		}
		g2.setColor(color);
		g2.drawString(text.toString(), x + 2, y + metrics.getAscent());
		// The gray frame marks a text still being typed, or any text when bounds are asked for.
		if (drawBounds || !finished) {
			g2.setColor(Color.GRAY);
			g2.drawRect(x, y, w + 4, metrics.getHeight());
		}
		g2.dispose();
	}

	@Override
	public boolean isAlive() {
		return finished && text.length() > 0 && System.currentTimeMillis() < expiry;
	}

	@Override
	public boolean isEnabled() {
		// Only a text that was never given a duration counts as enabled.
		return expiry == Long.MAX_VALUE;
	}

	@Override
	public boolean isReady() {
		return isAlive();
	}

	/** Takes the text up again for typing. */
	@Override
	public void activate() {
		// From now on updateState takes the dialog's colours and font size again.
		finished = false;
	}

	@Override
	public void updateState() {
		// A finished text keeps the look it was finished with.
		if (!finished) {
			color = dialog.getStrokeColor();
			background = dialog.getFillColor();
			fontSize = dialog.getFontSize();
		}
	}

	@Override
	public AnnotationMode nextTool() {
		return AnnotationMode.TEXTS;
	}

	@Override
	public AnnotationMode getMode() {
		return AnnotationMode.TEXTS;
	}

	@Override
	public int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	@Override
	public void pointerMoved(Point2D point) {
		// a text stays where it was placed
	}

	@Override
	public void pointerClicked(Point2D point) {
		// Once finished, a click no longer moves the text.
		if (position == null || !finished) {
			position = point;
		}
	}
}
