/*
 * Keeps decoded images in a reference-counted store keyed by id, so callers share one copy per id.
 * Each public method checks the static synchronous flag and, when it equals STATE_READY, runs its
 * private do-method while holding this object's lock; otherwise it calls the do-method directly.
 * Loading from a path or URL goes through ImageIo and then doPut, which stores the image with a
 * count of one. Acquire methods raise the count of an existing entry, and release lowers it,
 * dropping the entry at zero. The static initializer fills messages and sets synchronous to 1 when
 * the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * A simple Image Cache for thread safety and reference counting of images.
 */
public class ImageCache
{
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	/**
	 * Mutable and shared by all instances; the static initializer sets it to 1, which is
	 * STATE_READY, so locking is on from class load.
	 */
	public static int synchronous;
	private RefCountStore store = new RefCountStore();

	/**
	 * Takes no lock and leaves the reference count unchanged; an unknown id gives null.
	 */
	public BufferedImage get(String id)
	{
		// first fetch image
		if(store.contains(id))
			return (BufferedImage) store.getValue(id);
		return null;
	}

	public BufferedImage load(String id, String path)
	{
		if(synchronous == STATE_READY) // STATE_READY
		{
			synchronized(this)
			{
				return doLoad(id, path);
			}
		}
		else
		{
			return doLoad(id, path);
		}
	}

	/**
	 * A read failure is only logged and leaves the store unchanged, so the caller gets null.
	 */
	private BufferedImage doLoad(String id, String path)
	{
		// Load image from path
		BufferedImage tex = null;
		try
		{
			tex = ImageIo.readImage(path);
		}
		catch(Exception e)
		{
			Log.logger.error(messages[4] + path + messages[3]);
		}
		if(tex != null)
		{
			return doPut(id, tex);
		}
		else
		{
			return tex; // Texture is null
		}
	}

	public BufferedImage put(String id, BufferedImage image)
	{
		if(synchronous == STATE_READY) // STATE_READY
		{
			synchronized(this)
			{
				return doPut(id, image);
			}
		}
		else
		{
			return doPut(id, image);
		}
	}

	/**
	 * A null image is never stored; a new entry starts with count STATE_READY, which is 1.
	 */
	private BufferedImage doPut(String id, BufferedImage image)
	{
		if(image == null)
		{
			return null;
		}
		else
		{
			store.put(id, image, Integer.valueOf(STATE_READY));
			return image;
		}
	}

	public BufferedImage loadUrl(String id, URL url)
	{
		if(url == null)
		{
			return null;
		}
		if(synchronous == STATE_READY) // STATE_READY
		{
			synchronized(this)
			{
				return doLoadUrl(id, url);
			}
		}
		else
		{
			return doLoadUrl(id, url);
		}
	}

	/**
	 * Calls the public put, so with locking on the same lock is taken again; Java monitors are
	 * reentrant, so this does not block.
	 */
	private BufferedImage doLoadUrl(String id, URL url)
	{
		if(url == null)
			return null;
		BufferedImage tex = null;
		try
		{
			tex = ImageIo.readImage(url);
		}
		catch(Exception e)
		{
			String dirTest = null;

			try
			{
				dirTest = url.toURI().toString();
			}
			catch(Exception e1)
			{
				Log.logger.error(messages[6] + url.toString() + messages[1]);
			}
			if(dirTest != null)
				Log.logger.error(messages[0] + dirTest + messages[11]);
		}

		if(tex != null)
		{
			put(id, tex);
		}
		return tex;
	}

	public void release(String id)
	{
		if(synchronous == STATE_READY) // STATE_READY
		{
			synchronized(this)
			{
				doRelease(id);
			}
		}
		else
		{
			doRelease(id);
		}
	}

	private void doRelease(String id)
	{
		if(!store.contains(id))
			return;
		int x = Integer.valueOf((Integer) store.getCount(id)).intValue();
		x = x - 1;
		// Example: count 1 becomes 0, so the entry is removed rather than kept at zero.
		if(x <= 0)
		{
			store.remove(id);
			return;
		}
		store.setCount(id, Integer.valueOf(x));
	}

	public BufferedImage acquire(String id, String path)
	{
		if(synchronous == STATE_READY) // STATE_READY
		{
			synchronized(this)
			{
				return doAcquire(id, path);
			}
		}
		else
		{
			return doAcquire(id, path);
		}
	}

	/**
	 * If the load fails nothing is stored and get returns null.
	 */
	private BufferedImage doAcquire(String id, String path)
	{
		if(store.contains(id))
		{
			int x = Integer.valueOf((Integer) store.getCount(id)).intValue();
			x = x + 1;
			store.setCount(id, Integer.valueOf(x));
		}
		else
		{
			doLoad(id, path);
		}
		return get(id);
	}

	public BufferedImage acquireImage(String id, BufferedImage image)
	{
		if(synchronous == STATE_READY) // STATE_READY
		{
			synchronized(this)
			{
				return doAcquireImage(id, image);
			}
		}
		else
		{
			return doAcquireImage(id, image);
		}
	}

	private BufferedImage doAcquireImage(String id, BufferedImage image)
	{
		if(store.contains(id))
		{
			int x = Integer.valueOf((Integer) store.getCount(id)).intValue();
			x = x + 1;
			store.setCount(id, Integer.valueOf(x));
		}
		else
		{
			doPut(id, image);
		}
		// Returns the argument rather than the stored image, even when the id already existed.
		return image;
	}

	public String describe(Dimension minDimension)
	{
		String list = messages[10];
		for(int i = 0; i < store.size(); i++)
		{
			String key = (String) store.keyAt(i);
			// The next test keeps an entry if either side reaches the minimum; with a 64x64
			// minimum, a 32x100 image is listed and a 32x32 one is skipped.
			BufferedImage img = (BufferedImage) store.getValue(key);

			// skip images smaller than the given dimension in both directions
			boolean ok = (img == null) || (minDimension == null) || (img.getWidth() >= minDimension.getWidth() || img.getHeight() >= minDimension.getHeight());
			if(ok)
			{
				key = key + messages[12] + ((Integer) store.getCount(key)).intValue() + messages[2];

				if(img == null)
					key = key + messages[5];
				else
					key = key + messages[9] + img.getWidth() + messages[8] + img.getHeight() + messages[7];

				list = list + "\n" + key;
			}
		}
		return list;
	}

	@Override
	public String toString()
	{
		return describe(null);
	}

	/**
	 * Builds messages by XORing each character of encoded chunks with a key and a mask chosen by
	 * the character's position modulo 7; the second pass uses a different key, and each decoded
	 * string is interned.
	 */
	static
	{
		// Decodes the message strings
		String[] decoded = new String[13];
		int i = 0;
		String s = "";
		int sl = s.length();
		char c = 24;
		int o = -1;
		int key = 120;
		boolean last = false;

		while(true)
		{
			o++;
			char[] data = s.substring(o, o + c).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch(j % 7)
				{
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 103;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 112;
					break;
				}
				data[j] ^= key ^ mask;
				j++;
			}
			while(j < data.length);

			decoded[i++] = new String(data).intern();
			if((o += c) < sl)
			{
				c = s.charAt(o);
				continue;
			}
			if(last)
				break;
			s = "";
			sl = s.length();
			c = ' ';
			o = -1;
			key = 36;
			last = true;
		}
		messages = decoded;
		synchronous = 1;
	}

	private static final String[] messages;
}
