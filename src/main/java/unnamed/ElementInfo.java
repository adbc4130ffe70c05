/*
 * Holds the pick and selection state of one scene element, mostly as public fields plus a private
 * owner and parent hit. A static string table, filled once when the class loads, supplies
 * DEFAULT_NAME, the property names that toString hands to formatAttributes, and the log messages
 * written by setParent and setOwner. formatAttributes turns each name it recognizes into one
 * field's value and gives every other name a default entry.
 */
package unnamed;

import annotations.Nullable2;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Vector3;
import org.jogamp.java3d.Transform3D;

@Deprecated
public class ElementInfo {

	/**
	 * Both are created eagerly and never reassigned, so the getters return these same live
	 * objects.
	 */
	private PickState textStyle = new PickState();
	private PickState textLayout = new PickState();

	public PickState getTextStyle() {
		return this.textStyle;
	}

	public PickState getTextLayout() {
		return this.textLayout;

	}

	public static final String DEFAULT_NAME;


	public ElementInfo() {
	}

	/**
	 * Filled only by the static block; the fixed indices used below assume all 26 slots are set.
	 */
	private static final String[] STRINGS;

	// Decodes the string table: segments of the first data string use key 117, those of the second key 17
	static {
		String[] decoded = new String[26];
		int count = 0;
		String data = "";
		int length = data.length();
		// Sets the length of the first segment; each later length is read from the character just
		// after the previous segment.
		char segmentLength = '\u0013';
		int index = -1;
		int key = 117;
		// Walks the segments of the current data string, then switches once to the second string
		// with key 17 and stops after that.
		while(true) {
			index++;
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int position = 0;
			do {
				int mask;
				// The mask cycles with period 7 over character positions and is XORed with the
				// current key.
				switch(position % 7) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 106;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 93;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 70;
						break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while(position < chars.length);
			decoded[count++] = new String(chars).intern();
			// Moves past the segment; if still inside the data, the character there is the next
			// length, and the index++ at the loop top steps over it.
			if((index += segmentLength) < length) {
				segmentLength = data.charAt(index);
				continue;
			}
			if(key == 17) {
				break;
			}
			data = "";
			length = data.length();
			segmentLength = ')';
			index = -1;
			key = 17;
		}
		STRINGS = decoded;
		// Runs after STRINGS is assigned, so the entry read here is already filled.
		DEFAULT_NAME = STRINGS[21];
	}



	public int[] indices = null;
	public Object value = null;
	public boolean visible = false;

	@Nullable2
	private Element3 owner = null;
	public Object data = null;
	public GroupNode group = null;
	public Transform3D transform = new Transform3D();
	public Point32 position = new Point32();
	@Nullable2
	private PickHit parentRef = null;

	public Point32 origin = null;
	public String label = null;
	public Object payload = null;
	public Vector3 direction = null;
	/**
	 * The selection is built with no appearance; isBoundsEmpty treats a null selection as not
	 * empty.
	 */
	public Selection selection = new Selection((Appearance2) null);
	public double opacity = 0;
	public double rotation = 0;
	public double scale = 1.0;
	public boolean selected = false;
	public boolean enabled = true;
	public boolean locked = false;
	public Element3 reference;
	@Nullable2
	public SceneNode node = null;

	public Action2 action = null;

	@Nullable2
	public Point32 getPosition() {
		// Derived from the parent hit's scene node, not from the position field, and null when
		// there is no parent.
		if(getParent() != null) {
			return getParent().getSceneNode().toPoint();
		}
		return null;
	}

	@Nullable2
	public PickHit getParent() {
		return this.parentRef;
	}

	public ElementInfo setParent(PickHit parent) {
		// Logs only when Defaults2.ENABLED is set and a parent is given.
		if(Defaults2.ENABLED && parent != null) {
			Log.LOGGER.debug(new StringBuilder(STRINGS[16]).append(parent).toString());
		}
		// Stores a new PickHit built from the argument instead of the argument itself; null clears
		// the parent.
		this.parentRef= (parent != null ? new PickHit(parent) : null);
		return this;
	}

	@Override
	public String toString() {
		// Nine table entries; their order fixes the order of the output.
		String[] propNames = new String[] { STRINGS[21], STRINGS[11], STRINGS[19], STRINGS[6], STRINGS[17], STRINGS[0], STRINGS[18], STRINGS[10], STRINGS[15] };


		StringBuilder stringBuilder = new StringBuilder();



		for(var ef : this.formatAttributes(propNames)) {
			// Each entry is preceded by table entry 8, so the result also starts with it.
			stringBuilder.append(STRINGS[8]).append(ef);
		}

		return stringBuilder.toString();

	}

	public List<String> formatAttributes(String[] propertyNames) {
		List<String> formattedProperties = new ArrayList<>();

			for(String propertyName : propertyNames) {
				// This is kept when the name matches no branch or when the field a branch reads is
				// null.
				String value = STRINGS[5];

				if(propertyName.equals(STRINGS[25])) {
					Element3 owner = this.getOwner();
					if(owner != null) {
						value = owner.getName();
					}
				} else if(propertyName.equals(STRINGS[4])) {
					if(selection != null) {
						value = selection.toString();
					}
				} else if(propertyName.equals(STRINGS[1])) {
					value = Boolean.toString(this.selected);
				} else if(propertyName.equals(STRINGS[3])) {
					if(reference != null) {
						value = reference.getName();
					}
				} else if(propertyName.equals(STRINGS[14])) {
					if(group != null) {
						value = group.getGroup().getName();
					}
				} else if(propertyName.equals(STRINGS[20])) {
					value = Boolean.toString(this.locked);
				} else if(propertyName.equals(STRINGS[2])) {
					if(this.getParent() != null) {
						value = this.getParent().toString();
					}
				} else if(propertyName.equals(STRINGS[12])) {
					value = this.position.toString();
				} else if(propertyName.equals(STRINGS[13])) {
					if(action != null) {
						value = action.getDisplayName();
					}
				} else if(propertyName.equals(STRINGS[24])) {
					if(textStyle != null) {
						value = this.textStyle.toString();
					}
				} else if(propertyName.equals(STRINGS[23])) {
					if(textLayout != null) {
						value = this.textLayout.toString();
					}
				}
				// Joining the name, an empty string and the value with spaces leaves two spaces
				// between them: "a" and "b" give "a  b".
				formattedProperties.add(String.join(" ",
						propertyName, "", (value)));
			}
		return formattedProperties;
	}

	public boolean isBoundsEmpty() {
		return this.selection == null ? false : this.selection.isEmpty();
	}

	public boolean hasOwner() {
		return this.owner != null;
	}

	public void setOwner(@Nullable2 Element3 newOwner) {
		this.owner = newOwner;

		// Logs at error level on every owner change while enabled, with separate messages for a
		// GroupNode owner, any other owner and null.
		if(Defaults2.ENABLED) {
			if(this.owner != null) {
				Element3 localOwner = this.owner;
				if(localOwner instanceof GroupNode) {
					GroupNode castedOwner = (GroupNode) localOwner;
					Log.LOGGER.error(new StringBuilder(STRINGS[22]).append(castedOwner.getGroup().getName()).toString());
				} else {
					Log.LOGGER.error(new StringBuilder(STRINGS[9]).append(this.owner.describe()).toString());
				}
			} else {
				Log.LOGGER.error(STRINGS[7]);
			}
		}
	}

	@Nullable2
	public Element3 getOwner() {
		return this.owner;
	}
}
