/*
 * Represents a byte range of a file as a cache resource. The constructor stores the file, the
 * range spec and the filter, then calls checkExists(true) to fill the cached valid flag.
 * createHandle relies on isAvailable to choose between a slice stream over this source and an
 * empty in-memory handle. Sizes come from the spec, not from the file on disk.
 */
package app.resource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import unnamed.ExtensionHelper;
import unnamed.FileSpec;

/**
 * A resource backed by a file.
 */
public class FileSource extends Resource
{
	@NonNull protected FileSpec spec;
	@NonNull protected File file;
	@NonNull ExtensionHelper filter;
	/**
	 * Cached result of the last checkExists(true) call, returned unchanged by checkExists(false).
	 */
	private boolean valid;

   
	FileSource(Context n,
			@NonNull File f,
			@NonNull FileSpec s, 
			@NonNull ExtensionHelper flt)
	{
		super (n);
		
		spec = Objects.requireNonNull(s);
		file = Objects.requireNonNull(f);
		filter = Objects.requireNonNull(flt);
		
		valid = checkExists(true);
	}


	@Override
	@NonNull
	public ExtensionHelper getFileSet()
	{
		return filter;
	}

	
	@Override
	public String getLocation()
	{
		return file.toString();
	}


	@Override
	public StorageType getType()
	{
		return StorageType.FILE;
	}
	
	
	@Override
	protected StreamHolder createHandle() throws IOException
	{
		return isAvailable() ?
			new SliceStreamSource (this) :
			MemoryResource.createEmptyHandle();
	}
	

	@Override
	public long getSizeHint (boolean considerExists)
	{
		// The flag is ignored, so the hint is the spec's length even when the file is absent.
		return spec.length();
	}
	
	
	@Override
	public long getSize()
	{
		return spec.length();
	}
	
	
	@Override
	protected <G> boolean sameAs(CacheEntry<G> other)
	{
		// Two sources match only if both are FileSource with equal file, filter and spec; any
		// other entry type gives false.
		if (other instanceof FileSource)
		{
			FileSource casted = (FileSource) other;
			
			if (!file.equals(casted.file))
				return false;
			if (!filter.equals(casted.filter))
				return false;
			if (!spec.equals(casted.spec))
				return false;
			
			return true;
		}
		
		return false;
	}
	

	@Override
	public String toString()
	{
		 return super.toString() + separator + spec.start() + "" + spec.end() + "";	
	}

	
	@Override
	public boolean checkExists(boolean assumePresence) 
	{
		if (assumePresence)
			valid = file.exists() && file.length() >= spec.end();
		
		return valid;
	}

	
	@Override
	public Locator<Path> getLocator()
	{
  		return new FileLocator<>(LocationType.GENERIC, file.toPath(), spec, filter); 
   	}

	private static final String separator;
	
	static
	{
		separator = decode("", 93);
	}

	
	private static String decode(String packed, int key)
	{
		char[] chars = packed.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
		return new String(chars).intern();
	}

	
	private static int mask(int i)
	{
		switch (i % 7)
		{
			case 0:
				return 8;
			case 1:
				return 51;
			case 2:
				return 105;
			case 3:
				return 117;
			case 4:
				return 83;
			case 5:
				return 74;
			default:
				return 52;
		}
	}
}
