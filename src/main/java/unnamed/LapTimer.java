package unnamed;

import annotations.Nullable2;

/**
 * Reports elapsed time to a log with a custom or implied message.
 */
public class LapTimer
{
	private static String[] stringTable;

	protected long startTime;
	
	private static final String[] messages;
	
	public LapTimer() {
		this.startTime = System.currentTimeMillis();
	}
	
	public long lap(@Nullable2 final String message) {
		return this.lapIfOver(message, 0L);
	}
	
	public long lapIfOver(@Nullable2 final String message, final long threshold) {
		final long currentTimeMillis = System.currentTimeMillis();
		final long elapsed = currentTimeMillis - this.startTime;
		if (elapsed >= threshold) {
			this.report(elapsed, message);
		}
		return currentTimeMillis;
	}
	
	public long elapsedMillis() {
		return System.currentTimeMillis() - this.startTime;
	}
	
	public long restart(@Nullable2 final String message) {
		return this.restartIfOver(message, 0L);
	}
	
	public long restartIfOver(@Nullable2 final String message, final long threshold) {
		return this.startTime = this.lapIfOver(message, threshold);
	}
	
	protected void report(final long elapsed, @Nullable2 String message) {
		if (message == null) {
			message = LapTimer.messages[1];
		}
		Log.logger.warn(new StringBuilder().append(message).append(LapTimer.messages[0]).append(Log.formatDuration(elapsed)).toString());
	}

    public static void setStringTable(String[] stringTable) {
        LapTimer.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    static {
        final String[] decoded = new String[2];
        int index = 0;
        LapTimer.setStringTable(new String[5]);
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        // each chunk is followed by the length of the next one
        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            LapTimer.decode(chars);
            decoded[index++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        messages = decoded;
    }

    // unmasks the characters in place, at least the first one
    private static void decode(final char[] chars) {
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0: {
                    mask = 106;
                    break;
                }
                case 1: {
                    mask = 98;
                    break;
                }
                case 2: {
                    mask = 13;
                    break;
                }
                case 3: {
                    mask = 70;
                    break;
                }
                case 4: {
                    mask = 120;
                    break;
                }
                case 5: {
                    mask = 49;
                    break;
                }
                default: {
                    mask = 4;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (116 ^ mask));
            index++;
        } while (index < chars.length);
    }
}
