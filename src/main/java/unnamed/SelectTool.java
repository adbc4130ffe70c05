/*
 * Collects PickHit selections and returns the first one as its result. Objects pass accepts when
 * they are a CommandTarget or a PickHit with a root. toModelValue turns a CommandTarget into a
 * click PickHit at its resolved pointer position. addNode inserts picks into the inherited items
 * list, which getFirstHandle and computeResult then read from index zero.
 */
package unnamed;

import annotations.Nullable2;
import geometry.Point32;

import java.util.List;

public class SelectTool extends BaseTool {

	@Override
	public List<ClassHolder> getDescriptors() {
		return CollectionUtil.listOf(new ClassHolder[] { new ClassHolder(PickHit.class, getLabel(), null) });
	}

	@Override
	public Messages getLabel() {
		return new Messages(strings[1]);
	}

	@Override
	public String getTypeName() {
		return "";
	}
	
	@Override
	public boolean accepts(Object object) {
		// CommandTarget objects pass without further checks; toModelValue later converts them into
		// a PickHit.
		if (object instanceof CommandTarget) {
			return true;
		}
		if (object instanceof PickHit) {
			return ((PickHit) object).getRoot() != null;
		}
		return false;
	}

	@Override
	protected boolean selectsImmediately() {
		return true;
	}

	@Override
	protected boolean addNode(PickHit pickHit) {
		// Any exception from insert is logged with its stack trace and swallowed, so this method
		// reports true even when insertion fails.
		try {
			insert(pickHit);
		} catch (Exception ex) {
			Log.logger.error(Log.formatStackTrace(ex));
		}
		return true;
	}
	
	@Nullable2
	public PickHit getFirstHandle() {
		// Only index zero is examined: an empty list or a first item that is not a PickHit yields
		// null, even when later items are picks.
		if (!items.isEmpty()) {
			Marker3 item = items.get(0);
			if (item instanceof PickHit) {
				return (PickHit) item;
			}
		}
		return null;
	}

	@Override
	public Object computeResult() {
		final PickHit hit = getFirstHandle();
		if (hit != null) {
			Log.logger.debug(strings[0] + hit);
		}
		return hit;
	}

	@Override
	public Marker3 toModelValue(Object subject) {
		// The pointer position is passed through the reader's resolvePoint with false and wrapped
		// as a MOUSE_CLICK pick; any other subject falls back to the parent conversion.
		if (subject instanceof CommandTarget) {
			final CommandTarget model = (CommandTarget) subject;
			final Point32 a = model.getPointer().getPosition();
			final Point32 b = model.getReader().resolvePoint(a, false);
			return new PickHit(new CandidateWrapper(b), MouseAction.MOUSE_CLICK);
		}
		return super.toModelValue(subject);
	}
	
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 16;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 25;
						break;
					case 4:
						mask = 122;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 9;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (109 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
			} else {
				strings = decoded;
				break;
			}
		}
	}
}
