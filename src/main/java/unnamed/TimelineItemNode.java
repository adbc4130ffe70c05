/*
 * Models a group row in a timeline chart that lays out, paints, hit-tests and describes its child
 * CacheValue entries. layoutAt places the children one row apart under a header. paint and
 * paintOverlay then use the same header height, row height and stored top to draw the group box,
 * separator line and caption, and pass each call on to every child. Hits are collected from the
 * box and from all children. visit and describe read the same children and inherited fields, and
 * text constants come from a static string table filled once when the class loads.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import geometry.DoublePoint;
import geometry.IntPoint;

/**
 * Acts both as a CacheValue tree node, using its inherited children, top, title, visible and
 * categories state, and as a ChartElement that is painted and hit-tested.
 */
public class TimelineItemNode extends CacheValue implements ChartElement
{
	private String label = "";
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Shared table of text constants read by index in describe, getKind and paint; it is filled
	 * once in the static initializer below and no shown code writes to it afterwards.
	 */
	private static final String[] strings;
	static
		{
			// strings are stored xor-encoded in two blocks, each segment preceded by its length
			String[] decoded = new String[14];
			int count = 0;
			String data = "";
			int dataLength = data.length();
			int segmentLength = 4;
			int pos = -1;
			int key = 41;
			boolean secondBlock = false;
			while (true)
				{
					pos++;
					char[] cs = data.substring(pos, pos + segmentLength).toCharArray();
					int k = 0;
					do
						{
							int mask;
							switch (k % 7)
								{
									case 0:
										mask = 72;
										break;
									case 1:
										mask = 48;
										break;
									case 2:
										mask = 86;
										break;
									case 3:
										mask = 93;
										break;
									case 4:
										mask = 21;
										break;
									case 5:
										mask = 58;
										break;
									default:
										mask = 79;
										break;
								}
							cs[k] = (char) (cs[k] ^ (key ^ mask));
							k++;
						}
					while (k < cs.length);
					decoded[count++] = new String(cs).intern();
					if ((pos += segmentLength) < dataLength)
						{
							segmentLength = data.charAt(pos);
							continue;
						}
					if (secondBlock)
						{
							break;
						}
					data = "";
					dataLength = data.length();
					segmentLength = 24;
					pos = -1;
					key = 102;
					secondBlock = true;
				}
			strings = decoded;
		}

	
	TimelineItemNode()
		{
		}
	
	TimelineItemNode(String title)
		{
			this.title = title;
		}
	
	TimelineItemNode(String path[], String id, ArrayList<String> categories, String name, String text, String kind, Calendar start, Calendar end, Calendar startLimit, Calendar endLimit, Calendar startActual, Calendar endActual, String info, String comment)
		{
			// Concatenating with an empty string turns a null text into the string "null" before
			// it reaches the superclass constructor.
			super(path, id, categories, name, text + "", kind, start, end, startLimit, endLimit, startActual, endActual, info, comment);
		}
	
	@Override
	public boolean layoutAt(int y)
		{
			// Stores the group's top edge, which paint and paintOverlay draw from, so layout has
			// to run before painting.
			top = y;
			
			// Children start below the header and each takes one row: with y = 100, headerHeight
			// 30 and rowHeight 20, three children are laid out at 130, 150 and 170.
			int y0 = y + getMetrics().headerHeight;
			for (CacheValue e : children)
				{
					e.layoutAt(y0);
					y0 += getMetrics().rowHeight;
				}
			// Reports success in every case, whatever the children's layoutAt calls return.
			return true;
		}
	
	@Override
	public boolean paint(boolean paintOrHitTesting, IntPoint clipping, Graphics2D g, Calendar xLookup, Painter config, HitResult hitResult, int pageWidth)
	{
		// Drawing is skipped only when the context is inactive and the node is also not visible;
		// either condition alone still lets it paint.
		if (!context.isActive() && !visible) return false;
		
		boolean hit = false;
		
		Color borderColor = new Color(100, 100, 100);
		Color backgroundColor = new Color(255, 255, 255);
		Stroke borderStroke = new BasicStroke(0.5f);
		Composite borderAlpha = null;
		Composite backgroundAlpha = null;
		AffineTransform tx = new AffineTransform();
		tx.setToIdentity();

		Metrics metrics = getMetrics();
		int y = metrics.headerHeight;
		int pitch = metrics.rowHeight;
		int x = metrics.width;
		
		// The box covers the header plus one row per child, so with headerHeight 30, rowHeight 20
		// and four children it is 110 high and metrics.width wide; a hit on it records this group
		// as the hit element.
		boolean hit0 = Drawing.drawBox(paintOrHitTesting, clipping, g, new DoublePoint(0, top), x, y + pitch * children.size(), DrawMode.FILLED,
			backgroundColor, borderColor, null, borderStroke, borderAlpha, backgroundAlpha);
		if (hit0)
			{
				hit = true;
				hitResult.element = this;
			}
		// The flag is true for the painting pass and false for pure hit testing, so lines and text
		// are drawn only while painting.
		if (paintOrHitTesting)
			{
				Drawing.drawLine(g, new DoublePoint(0, top), new DoublePoint(pageWidth, top), borderColor, borderStroke, null);
			}
		// Appending an empty string keeps a null title printable as "null".
		String caption = title + "";
		if (paintOrHitTesting)
			{
				// strings[10] supplies the font family name for the caption.
				Font smallFont = new Font(strings[10], Font.PLAIN, 16);
				float w0 = Drawing.measureText(g, caption, smallFont);
				// The caption starts at x = 0, with its vertical position offset from top by half
				// the header height plus half the measured text width.
				Drawing.drawText(g, caption, new DoublePoint(0, top + 0.5 * y + 0.5 * w0), smallFont, false, new Color(0, 0, 0),
					new Color(0, 0, 0), 2f, 0, tx);
			}
		
		// The child call is made before the OR, so every child is still painted or tested after a
		// hit is found, and a child may overwrite hitResult.element.
		for (CacheValue a : children)
			{
				boolean hit1 = a.paint(paintOrHitTesting, clipping, g, xLookup, config, hitResult, pageWidth);
				hit = hit || hit1;
			}
		
		return hit;
	}

	@Override
	public boolean paintOverlay(boolean paintOrHitTesting, IntPoint clipping, Graphics2D g, Calendar xLookup, Painter config, HitResult hitResult, int pageWidth)
	{
		if (!context.isActive() && !visible) return false;
		
		boolean hit = false;
		
		Color borderColor = new Color(100, 100, 100);
		Stroke borderStroke = new BasicStroke(0.5f);
		Composite borderAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		Composite backgroundAlpha = null;
		AffineTransform tx = new AffineTransform();
		tx.setToIdentity();
		
		Metrics metrics = getMetrics();
		int y = metrics.headerHeight;
		int pitch = metrics.rowHeight;
		int x = metrics.width;
		
		// The overlay pass redraws only the top separator line and then delegates to the children;
		// the group box and caption are not drawn here.
		if (paintOrHitTesting)
			{
				Drawing.drawLine(g, new DoublePoint(0, top), new DoublePoint(pageWidth, top), borderColor, borderStroke, null);
			}
		
		for (CacheValue a : children)
			{
				boolean hit1 = a.paintOverlay(paintOrHitTesting, clipping, g, xLookup, config, hitResult, pageWidth);
				hit = hit || hit1;
			}
		
		return hit;
	}
	@Override
	public boolean visit(Element3 i0)
		{
			for (CacheValue e : children)
				{
					// Each child is cast to ItemLeaf; the walk stops at the first child whose
					// visit returns false, and the whole visit then reports false.
					boolean b = ((ItemLeaf) e).visit(i0);
					if (!b)
						{
							return false;
						}
				}
			return true;
		}
	
	@Override
	public String describe()
		{
			// Builds the text by joining table strings with the title, the start and end dates
			// formatted with their own pattern strings, the info text and, when present, one entry
			// per category.
			String s = strings[12] + title + strings[11];
			s += strings[3];
			s += strings[4] + DateTimes.formatDate(getStart().getTime(), strings[7]) + strings[13]
				+ DateTimes.formatDate(getEnd().getTime(), strings[1]) + strings[2];
			s += strings[8] + getInfo() + strings[0];
			// The category section, including its heading, is added only when the category list is
			// non-null and non-empty.
			if (categories != null && categories.size() > 0)
				{
					s += strings[6];
					for (String categorie : getCategories())
						{
							s += strings[9] + categorie + strings[0];
						}
				}
			return s;
		}
	@Override
	public String getKind()
		{
			// The kind is a fixed constant from the string table, the same for every instance.
			return strings[5];
		}
}
