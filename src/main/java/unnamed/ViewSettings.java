/*
 * Holds view and navigation settings and saves them to, or loads them from, a DOM XML tree. A
 * usingDefaults flag starts true and is cleared by every setter and by a successful readSettings.
 * While the flag is set, writeSettings writes nothing. readSettings changes only the settings
 * whose child elements are present, and it maps out-of-range numbers for scale, smoothing, turn
 * speed and scaleY onto fixed ranges. Element names come from the KEYS table, which the static
 * initializer builds before it creates the shared INSTANCE.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ViewSettings
{
	/**
	 * Sets the flag again to match the field initialiser, so a new object writes no XML until a
	 * setter or readSettings runs.
	 */
	public ViewSettings()
	{
		usingDefaults = true;
	}

	public boolean isVisible() { return visible; }
	
	public boolean isReverse() { return reverse; }
	
	public boolean isSmooth() { return smooth; }
	
	public float getScale() { return scale; }
	
	public float getSmoothing() { return smoothing; }
	
	public float getMaxSpeed() { return maxSpeed; }
	
	/**
	 * The field holds a per cent and this returns a fraction: the default 2.0 comes back as 0.02.
	 */
	public float getSensitivity() { return sensitivity * 0.01f; }
	
	public float getAcceleration() { return acceleration; }
	
	public String getTitle() { return title; }
	
	public int getIndex() { return index; }
	
	public float getTurnSpeed() { return turnSpeed; }
	
	public float getFieldOfView() { return fov; }
	
	public float getScaleX() { return scaleX; }
	
	public float getScaleY() { return scaleY; }
	
	public float getRotationSpeed() { return rotationSpeed; }
	
	public String getPattern() { return pattern; }
	
	public int getLayer() { return layer; }
	
	public float getOpacity() { return opacity; }
	
	public int getOffset() { return offset; }

	/** Whether the map shows the point of view: the first check box, bit 1 of the index. */
	public boolean isPovShown() { return (index & 1) != 0; }

	/** Whether the map shows the view cone: the second check box, bit 2 of the index. */
	public boolean isConeShown() { return (index & 2) != 0; }

	/** @return the height of the pointer drawn on the map, in metres; -1 while the defaults are used */
	public float getPointerHeight() { return usingDefaults ? -1f : scaleY; }

	/** @return the range of the overlay drawn on the map, in metres; -1 while the defaults are used */
	public float getRange() { return usingDefaults ? -1f : scaleX; }

	/** @return the scale of the map, in metres; 0 or less where no map is shown */
	public float getMapScale() { return scale; }
	
	/**
	 * Each setter clears usingDefaults, so one call makes writeSettings emit the whole block of
	 * settings, not just the changed one.
	 */
	public void setVisible(boolean value) { visible = value; usingDefaults = false; }
	
	public void setReverse(boolean value) { reverse = value; usingDefaults = false; }
	
	public void setSmooth(boolean value) { smooth = value; usingDefaults = false; }
	
	public void setScale(float value) { scale = value; usingDefaults = false; }
	
	public void setSmoothing(float value) { smoothing = value; usingDefaults = false; }
	
	public void setMaxSpeed(float value) { maxSpeed = value; usingDefaults = false; }
	
	public void setSensitivity(float value) { sensitivity = value; usingDefaults = false; }
	
	public void setAcceleration(float value) { acceleration = value; usingDefaults = false; }
	
	public void setTitle(String value) { title = value; usingDefaults = false; }
	
	public void setIndex(int value) { index = value; usingDefaults = false; }
	
	public void setTurnSpeed(float value) { turnSpeed = value; usingDefaults = false; }
	
	public void setFieldOfView(float value) { fov = value; usingDefaults = false; }
	
	public void setScaleX(float value) { scaleX = value; usingDefaults = false; }
	
	public void setScaleY(float value) { scaleY = value; usingDefaults = false; }
	
	public void setRotationSpeed(float value) { rotationSpeed = value; usingDefaults = false; }
	
	public void setPattern(String value) { pattern = value; usingDefaults = false; }
	
	public void setLayer(int value) { layer = value; usingDefaults = false; }
	
	public void setOpacity(float value) { opacity = value; usingDefaults = false; }
	
	public void setOffset(int value) { offset = value; usingDefaults = false; }
	
	/**
	 * Appends a new element named elementName under parentElement, with one text child per
	 * setting; calling it twice appends two containers.
	 */
	public void writeSettings(Element parentElement, String elementName) {
		Document document = parentElement.getOwnerDocument();
		
		// Returns before anything is created, so a settings object still on its defaults leaves
		// the tree untouched.
		if (usingDefaults) {
			return;
		}
		
		Element container = document.createElement(elementName);
		parentElement.appendChild(container);
		
		Element child;
		
		// Booleans are written as the digits 1 and 0, while floats and ints use String.valueOf.
		child = document.createElement(KEYS[38]);
		child.appendChild(document.createTextNode(String.valueOf((visible) ? 1 : 0)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[17]);
		child.appendChild(document.createTextNode(String.valueOf((reverse) ? 1 : 0)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[4]);
		child.appendChild(document.createTextNode(String.valueOf((smooth) ? 1 : 0)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[1]);
		child.appendChild(document.createTextNode(String.valueOf(scale)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[26]);
		child.appendChild(document.createTextNode(String.valueOf(smoothing)));
		container.appendChild(child);
		
		child= document.createElement(KEYS[18]);
		child.appendChild(document.createTextNode(String.valueOf(maxSpeed)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[10]);
		child.appendChild(document.createTextNode(String.valueOf(acceleration)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[14]);
		child.appendChild(document.createTextNode(String.valueOf(sensitivity)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[0]);
		child.appendChild(document.createTextNode(String.valueOf(turnSpeed)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[12]);
		child.appendChild(document.createTextNode(String.valueOf(fov)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[2]);
		child.appendChild(document.createTextNode(String.valueOf(offset)));
		container.appendChild(child);
		
		// A null title produces no element at all, so a later read leaves the title as it was.
		if (title != null) {	
			child = document.createElement(KEYS[34]);
			child.appendChild(document.createTextNode(title));
			container.appendChild(child);
		}
		
		child = document.createElement(KEYS[15]);
		child.appendChild(document.createTextNode(String.valueOf(index)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[23]);
		child.appendChild(document.createTextNode(String.valueOf(scaleX)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[19]);
		child.appendChild(document.createTextNode(String.valueOf(scaleY)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[25]);
		child.appendChild(document.createTextNode(String.valueOf(rotationSpeed)));
		container.appendChild(child);
		
		// The pattern is skipped the same way when it is null.
		if (pattern != null) {
			child = document.createElement(KEYS[35]);
			child.appendChild(document.createTextNode(pattern));
			container.appendChild(child);
		}
		
		child = document.createElement(KEYS[22]);
		child.appendChild(document.createTextNode(String.valueOf(layer)));
		container.appendChild(child);
		
		child = document.createElement(KEYS[9]);
		child.appendChild(document.createTextNode(String.valueOf(opacity)));
		container.appendChild(child);
	}
	
	/**
	 * Reads the first element named elementName and returns with nothing changed, usingDefaults
	 * included, when there is none. An unparsable number throws NumberFormatException out of this
	 * method and leaves the settings read before it in place.
	 */
	public void readSettings(Element parentElement, String elementName)
	{
		String str = null;
		
		Element child = XmlUtils.findFirstElement(parentElement, elementName);
		if (child == null) {
			return;
		}
		
		if ((str = XmlUtils.getChildText(child, KEYS[11])) != null) { visible = str.equals(""); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[28])) != null) { reverse = str.equals(""); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[13])) != null) { smooth = str.equals(""); }
		
		// Scale is stored in metres; a value outside 20..250 cm is read
		// as a per cent of that range.
		if ((str = XmlUtils.getChildText(child, KEYS[27])) != null) 
		{ 
			float val = Float.parseFloat(str);
			// Converts the stored metres to centimetres so the value can be checked against
			// MIN_DISTANCE_CM and MAX_DISTANCE_CM.
			float centimeterValue = new Measure2<LengthUnit>(LengthUnit.METRE, val).convertTo(LengthUnit.CENTIMETER).floatValue();
			// For example, 50 gives 5000 cm, which is out of range, so r = 0.5 and the value
			// becomes 20 + 0.5 × 230 = 135 cm, stored as 1.35 m. A value of 1.0 gives 100 cm and
			// is kept as 1.0 m.
			if ((centimeterValue < MIN_DISTANCE_CM) || (centimeterValue > MAX_DISTANCE_CM))
			{
				// val is a percentage of the 20..250 cm range
				float r = val/100.0f;
				val = new Measure2<LengthUnit>(LengthUnit.CENTIMETER, MIN_DISTANCE_CM + r * (MAX_DISTANCE_CM - MIN_DISTANCE_CM)).convertTo(LengthUnit.METRE).floatValue();
			}
			scale = val; 
		}
		
		// Smoothing is a fraction (0..1); a value outside that is read as
		// a per cent and kept within 1%..30%.
		if ((str = XmlUtils.getChildText(child, KEYS[8])) != null) 
		{ 
			float val = Float.parseFloat(str);
			// For example, 0.05 is kept as it is, 5 becomes 0.05, and 50 becomes 0.5, which is
			// then clamped to 0.29999998.
			if ((val < 0.0f) || (val > 1.0f))
			{
				val /= 100.0f;
				if (val < 0.01f) val = 0.01f; // minimum value 
				if (val > 0.29999998f) val = 0.29999998f; // maximum value
			}
			
			smoothing = val; 
		}
		
		if ((str = XmlUtils.getChildText(child, KEYS[30])) != null) { maxSpeed = Float.parseFloat(str); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[29])) != null) { acceleration = Float.parseFloat(str); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[7])) != null) { sensitivity = Float.parseFloat(str); }
		
		// Goes through the setter, which also clears usingDefaults before the end of the method is
		// reached.
		if ((str = XmlUtils.getChildText(child, KEYS[24])) != null) { setFieldOfView(Float.parseFloat(str)); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[31])) != null) 
		{ 
			// turnSpeed lies within 1..30; a value outside that is read
			// as a per cent of that range.
			float val = Float.parseFloat(str);
			// For example, 5 is kept, while 50 gives r = 0.5 and a value of 1 + 0.5 × 29 = 15.5.
			if (val > 30.0f || val < 1.0f)
			{
				float r = val/100.0f;
				val = 1.0f + r * (30.0f - 1.0f);
			}

			turnSpeed = val; 
		}
		
		if ((str = XmlUtils.getChildText(child, KEYS[3])) != null) { offset = Integer.parseInt(str); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[32])) != null) { title = str; }
		
		if ((str = XmlUtils.getChildText(child, KEYS[21])) != null) { index = Integer.parseInt(str); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[36])) != null) { scaleX = Float.parseFloat(str); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[37])) != null) 
		{ 
			// scaleY lies within 0.2..2.5; a value outside that is read
			// as a per cent of that range.
			float val = Float.parseFloat(str);
			// For example, 1.0 is kept, while 50 gives r = 0.5 and a value of about 0.2 + 0.5 ×
			// 2.3 = 1.35.
			if (val > 2.5f || val < 0.19999999f)
			{
				float r = val/100.0f;
				val = 0.19999999f + r * (2.5f - 0.19999999f);
			}

			scaleY = val; 
		}
		
		if ((str = XmlUtils.getChildText(child, KEYS[5])) != null) { rotationSpeed = Float.parseFloat(str); }
		
		if ((str = XmlUtils.getChildText(child, KEYS[20])) != null) { pattern = str; }
		
		if ((str = XmlUtils.getChildText(child, KEYS[6])) != null) { layer = Integer.parseInt(str); }

		if ((str = XmlUtils.getChildText(child, KEYS[16])) != null) { opacity = Float.parseFloat(str); }

		// Cleared only after every child has been read, so an early return or a parse failure
		// before this point leaves the flag unchanged.
		usingDefaults = false;
	}
	
	/**
	 * MIN_DISTANCE_CM and MAX_DISTANCE_CM bound the scale in readSettings, both for the range
	 * check and for the per cent mapping.
	 */
	public static final int MIN_DISTANCE_CM = 20;
	public static final int MAX_DISTANCE_CM = 250;
	public static final int MIN_HEIGHT_CM = 20;
	public static final int MAX_HEIGHT_CM = 250;
	public static final int MIN_SPEED = 10;
	public static final int MAX_SPEED = 300;
	public static final int DEFAULT_STEP = 30;
	/**
	 * Element names used by writeSettings and readSettings, filled once by the static initializer;
	 * pattern also takes its default from this table.
	 */
	private static final String KEYS[];
	/**
	 * Shared instance, created in the static initializer only after KEYS is assigned.
	 */
	private static final ViewSettings INSTANCE;
	public static ViewSettings getInstance() { return INSTANCE; }

	/**
	 * Builds the name table from two blocks of chunks, each chunk starting with a character that
	 * gives its length. Each character is XORed with the block key combined with one of seven
	 * masks, chosen by the character's position modulo 7.
	 */
	static
	{
		// The keys are stored as two blocks of length-prefixed, XOR-encoded chunks.
		String keys[] = new String[39];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\035';
		int pos = -1;
		int key = 78;
		boolean secondBlock = false;
		while (true)
		{
			pos++;
			// The chunk is taken from just past its length character, which is why pos is moved
			// forward one place before the substring.
			char chars[] = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7) {
					case 0: mask = 30; break;
					case 1: mask = 75; break;
					case 2: mask = 7; break;
					case 3: mask = 108; break;
					case 4: mask = 19; break;
					case 5: mask = 45; break;
					default: mask = 16;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Names are interned so that equal names share a single String object.
			keys[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character straight after a chunk gives the length of the next chunk; the end of
			// the data finishes the current block.
			if (pos < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the first block, the data, the starting length and the key are replaced and
			// the loop runs once more; the end of the second block stops it.
			if (secondBlock)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\030';
			pos = -1;
			key = 3;
			secondBlock = true;
		}
		KEYS = keys;
		// Must follow the assignment to KEYS, because the field initialiser for pattern reads
		// KEYS[33], which fails while KEYS is still null.
		INSTANCE = new ViewSettings();
	}

	
	/**
	 * True until a setter or readSettings runs, and it gates writeSettings; the -1 returns of
	 * getPointerHeight and getRange depend on it as well.
	 */
	protected boolean usingDefaults = true;
	protected boolean visible = true;
	protected boolean reverse = false;

	protected boolean smooth = true;
	protected float scale = 1.0f;
	protected float smoothing = 0.1f;
	protected float maxSpeed = 10.0f;
	protected float acceleration = 2.0f;
	protected float sensitivity = 2.0f;  // per cent; getSensitivity returns it as a fraction
	protected float turnSpeed = 5.0f;
	protected float fov = 18.0f;
	protected String title = null;
	/**
	 * With -1 every bit is set, so isPovShown and isConeShown both return true until an index is
	 * set: -1 & 1 = 1 and -1 & 2 = 2.
	 */
	protected int index = -1;
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;
	protected float rotationSpeed = 8.0f;
	/**
	 * Needs KEYS to be built before any instance is created, which the static initializer ensures.
	 */
	protected String pattern = KEYS[33];
	protected int layer = -1;
	protected float opacity = 1.0f;
	protected int offset = 0;
}
