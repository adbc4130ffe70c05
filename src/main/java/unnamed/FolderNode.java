package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder node holding copies of the child and item entries of its cache
 *
 */
class FolderNode extends ApplicationSettings implements Observable2
{
	private static final String errorNoRoot;

	private List<DeferredFactory> childList;
	private List<FolderItem> itemList;

	static
	{
		final char[] chars = "".toCharArray();
		final int length = chars.length;
		int index = 0;
		int key = 72;
		int decodeFlag;

		if (length <= 1)
		{
			decodeFlag = 0;
		}
		else
		{
			decodeFlag = 1;
		}

		while (true)
		{
			if (decodeFlag == 0)
			{
				// xor one character with the key and a position-dependent salt
				int xorKey = key;
				int position = index;

				while (true)
				{
					final char original = chars[position];
					final int salt;

					switch (index % 7)
					{
						case 0:
							salt = 73;
							break;
						case 1:
							salt = 26;
							break;
						case 2:
							salt = 13;
							break;
						case 3:
							salt = 44;
							break;
						case 4:
							salt = 12;
							break;
						case 5:
							salt = 65;
							break;
						default:
							salt = 12;
							break;
					}

					chars[position] = (char) (original ^ (xorKey ^ salt));
					index++;

					if (key != 0)
					{
						break;
					}

					xorKey = key;
					position = key;
				}

				decodeFlag = 1;
				continue;
			}

			if (length <= index)
			{
				errorNoRoot = new String(chars).intern();
				break;
			}

			decodeFlag = 0;
		}
	}

	/**
	 * Create the folder node and copy the entries of its cache
	 *
	 * @param dirPath the folder path
	 */
	protected FolderNode(final Path dirPath)
	{
		super(dirPath);
		childList = new ArrayList<>();
		itemList = new ArrayList<>();

		final var cache = ensureCache();

		if (cache == null)
		{
			Log.logger.error(errorNoRoot);
		}
		else
		{
			childList.addAll(cache.getChildEntries());
			itemList.addAll(cache.getItemEntries());
		}
	}

	/**
	 * Get a list of child nodes
	 *
	 * @return copy of the child list
	 */
	@Override
	public List<DeferredFactory> getChildren()
	{
		return new ArrayList<>(childList);
	}

	/**
	 * Get a list of items
	 *
	 * @return copy of the item list
	 */
	@Override
	public List<FolderItem> getItems()
	{
		return new ArrayList<>(itemList);
	}

	/**
	 * Check whether settings can be opened from the given directory
	 *
	 * @param folderName the directory to check
	 * @return the validity state
	 */
	public static boolean isValidDirectory(final Path folderName)
	{
		return AppSettings2.open(folderName.toFile(), true)!=null;
	}

	@Override
	public void refresh()
	{
		getCache().setLoaded(false);
	}

	@Override
	public boolean equals(final Object obj)
	{
		return obj instanceof FolderNode && super.equals(obj);

	}
}
