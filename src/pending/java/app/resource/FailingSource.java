package app.resource;

import java.io.IOException;

import annotations.NonNull;
import unnamed.ExtensionHelper;
import unnamed.UnsupportedFeatureException;
import unnamed.ViewContext;

/**
 * A resource that is not supported; constructing one always fails.
 */
public class FailingSource extends Resource
{
	FailingSource (@NonNull Resource s, @NonNull ViewContext vc)
	{
		super (s.context);
		
		throw new UnsupportedFeatureException();

	}

	
	@Override
	public ExtensionHelper getFileSet()
	{
		return null;
	}


	@Override
	public String getLocation()
	{
		return null;
	}


	@Override
	public StorageType getKind()
	{
		return null;
	}


	@Override
	protected StreamHolder openStreamImpl() throws IOException
	{
		return null;
	}


	@Override
	public long lengthOf (boolean binary)
	{
		return -1;
	}


	@Override
	protected <G> boolean sameAs (CacheEntry<G> other)
	{
		return false;
	}


	@Override
	public String toString()
	{
		return null;
	}


	@Override
	public boolean refresh (boolean assumePresence)
	{
		return false;
	}


	@Override
	public Locator getLocator ()
	{
		throw new UnsupportedFeatureException();
	}

}
