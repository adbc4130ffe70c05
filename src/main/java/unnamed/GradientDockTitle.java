/*
 * Paints a dock title background as a horizontal gradient from the component background to a
 * colour chosen by the title text's leading tag and the title's active state. setActive passes
 * activation changes to the owner's TitleListener instances, sharing one TitleEvent per call, and
 * then repaints.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.title.AbstractDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class GradientDockTitle extends AbstractDockTitle {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returns the title text.
	 * 
	 * @return title text
	 */
	public String getTitleText() {
		return getText();
	}

	/**
	 * Optional; when null, setActive skips listener notification.
	 */
	private TitleOwner owner = null;

	/**
	 * Dock title painted with a gradient.
	 * 
	 * @param dockable
	 * @param orientation
	 * @param owner
	 */
	public GradientDockTitle(
			final Dockable dockable, 
			final DockTitleVersion orientation,
			final TitleOwner owner) {
		super(dockable, orientation);
		this.owner = owner;
	}
	
	@Override
	protected void paintBackground(final Graphics g, final JComponent c) {

		final String marker = TitleOwner.getMarker();
		
		final Color background = getBackground();
		
		final String text = this.getText() == null ? "" : this.getText(); // label

		// default 
		
		Color activeColor = Theme.defaultActive;
		Color inactiveColor = Color.gray;
		
		// override according to tag, first match wins
		
		final String[] strings = GradientDockTitle.labels;
		
		// The tags are looked up through Messages2 with labels entries in the order 2, 3, 1, 0, so
		// the check order differs from the array order.
		final String firstTag = Messages2.getString(strings[2]);
		final String secondTag = Messages2.getString(strings[3]);
		final String thirdTag = Messages2.getString(strings[1]);
		final String fourthTag = Messages2.getString(strings[0]);
		
		// With a non-null marker, the first matching tag leaves the block; with a null marker
		// every tag is tested, so a later match overrides earlier colours. For example, a text
		// matching both the first and fourth tags ends with the fourth tag's colours.
		tags: {
			if (text.startsWith(firstTag)) {
				activeColor = Theme.firstTagActive;
				inactiveColor =  Theme.firstTagInactive;
				if (marker != null) {
					break tags;
				}
				Guard.verify(new Guard[1]);
			}
			
			if (text.startsWith(secondTag)) {
				activeColor = Theme.secondTagActive;
				inactiveColor =  Theme.secondTagInactive;
				if (marker != null) {
					break tags;
				}
			}
			
			if (text.startsWith(thirdTag)) {
				activeColor = Theme.defaultActive;
				inactiveColor =  Theme.defaultInactive;
				if (marker != null) {
					break tags;
				}
			}				
			
			if (text.startsWith(fourthTag)) {
				activeColor = Theme.fourthTagActive;
				inactiveColor =  Theme.fourthTagInactive;
			}
		}
		
		final Color color = (isActive()) ? activeColor : inactiveColor;		
		// The gradient runs left to right, from the background at x=0 to the chosen colour at
		// x=getWidth(), and is the same at every height.
		GradientPaint paint = new GradientPaint(0, 0, background, getWidth(), 0, color);			
		final Graphics2D g2 = (Graphics2D) g;
		
		g2.setPaint(paint);
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
	
	@Override
	public void setActive(boolean rebuild) {
		super.setActive(rebuild);
		
		// notify listeners
		
		if (owner != null) {
			// Created lazily, so no TitleEvent is allocated when the owner has no listeners.
			TitleEvent m = null;
			for (TitleListener listener : owner.getListeners()) {
				if (m == null) {
					m = new TitleEvent(this);
				}
				listener.activationChanged(m);
			}
		}
		
		// Repaints so paintBackground uses the colour for the new active state.
		repaint();
	}
	
	/**
	 * Filled by the static initializer with four entries; paintBackground uses them as Messages2
	 * keys.
	 */
	private static final String labels[];
	
	static {
		String[] strings = new String[4];
		int index = 0;
		String s = "";
		int max = "".length();
		int step = 27;
		int offset = (int) -1;
		int key = 38;
		boolean last = false;
		while (true) {
			offset += 1;
			String read = s.substring(offset, offset + step);
			char[] chars = read.toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] = (char) (chars[i] ^ key ^ (i % 7 == 0 ? 63 : i % 7 == 1 ? 120 : i % 7 == 2 ? 59 : i % 7 == 3 ? 75 : i % 7 == 4 ? 122 : i % 7 == 5 ? 73 : 38));
			}
			strings[index++] = new String(chars).intern();
			offset += step;
			if (offset < max) {
				step = s.charAt(offset);
				continue;
			}
			if (last) {
				break;
			}
			// continue with the second encoded block
			s = "";
			max = "".length();
			step = 24;
			offset = -1;
			key = 54;
			last = true;
		}
		labels = strings;
	}
	
	
}
