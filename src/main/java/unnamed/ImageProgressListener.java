/*
 * Bridges Image I/O read events from one ImageReader to a PageRenderer. Each image progress
 * callback scales the reader's percentage, reports it to the renderer for the given task, and can
 * then abort the reader. Sequence, thumbnail and abort events are only logged, using prefixes from
 * a message array built at class load from length-prefixed, XOR-masked segments. The callbacks for
 * single-image start and completion do nothing.
 */
package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ImageProgressListener implements IIOReadProgressListener {
	final PageRenderer owner;
	/**
	 * Scales the reader's 0 to 100 percentage, so 50 percent with a scale of 0.5 is reported as
	 * 25.
	 */
	private final float progressScale;
	private final BackgroundTask task;
	/**
	 * When true, every progress callback reports first and then calls abort on the reader.
	 */
	private final boolean abortAfterProgress;
	private final ImageReader reader;
	private static final String[] messages;

	static {
		// Eleven slots, filled by two passes that start with different segment lengths and seeds.
		String[] tmp = new String[11];
		int idx = 0;
		String raw = "";
		int len = raw.length();
		char key = 18;
		int pos = -1;
		int seed = 14;
		boolean secondPart = false;
		while (true) {
			pos++;
			String part = raw.substring(pos, pos + key);
			char[] chars = part.toCharArray();
			int i = 0;
			// every character is XORed with the seed and a key that repeats every seven characters
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 100;
					break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
				i++;
			} while (i < chars.length);
			String txt = new String(chars).intern();
			tmp[idx++] = txt;
			pos += key;
			if (pos < len) {
				key = raw.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			raw = "";
			len = raw.length();
			key = 13;
			pos = -1;
			seed = 67;
			secondPart = true;
		}
		messages = tmp;
	}

	ImageProgressListener(PageRenderer renderer, float f, BackgroundTask workerTask, boolean bool,
			ImageReader imageReader) {
		owner = renderer;
		progressScale = f;
		task = workerTask;
		abortAfterProgress = bool;
		reader = imageReader;
	}

	@Override
	public void imageComplete(ImageReader source) {

	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		float adjusted = percentageDone * progressScale;
		// Reports against the renderer's startProgress, with the second argument always true.
		owner.reportProgress(task, true, owner.startProgress, adjusted, messages[4]);
		if (abortAfterProgress) {
			reader.abort();
		}

	}

	@Override
	public void imageStarted(ImageReader source, int imageIndex) {

	}

	@Override
	public void readAborted(ImageReader theReader) {
		Log.logger.info(new StringBuilder(messages[9]).append(theReader).toString());
	}

	@Override
	public void sequenceComplete(ImageReader source) {
		Log.logger.info(new StringBuilder(messages[0]).append(source).toString());
	}

	@Override
	public void sequenceStarted(ImageReader source, int minIndex) {
		Log.logger
				.info(new StringBuilder(messages[3]).append(source).append(messages[7]).append(minIndex).toString());
	}

	@Override
	public void thumbnailComplete(ImageReader source) {
		Log.logger.info(new StringBuilder(messages[10]).append(source).toString());
	}

	@Override
	public void thumbnailProgress(ImageReader source, float percentageDone) {
		Log.logger.info(
				new StringBuilder(messages[2]).append(source).append(messages[1]).append(percentageDone).append("").toString());
	}

	@Override
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
		Log.logger.info(new StringBuilder(messages[5]).append(source).append(messages[6]).append(thumbnailIndex)
				.append(messages[8]).append(imageIndex).toString());
	}

}
