/*
 * Marks a resource kind that cannot be used: the constructor runs the parent constructor with the
 * source's environment cast to Context and then always throws UnsupportedFeatureException, so
 * callers never receive an instance, while the other overrides return null, false or -1 and
 * getLocator throws the same exception.
 */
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
		// The parent constructor has to run before the throw, so it still receives the source's
		// environment.
		super ((Context) s.getEnvironment());
		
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
	public StorageType getType()
	{
		return null;
	}


	@Override
	protected StreamHolder createHandle() throws IOException
	{
		return null;
	}


	@Override
	public long getSizeHint (boolean considerExists)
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
	public boolean checkExists (boolean invalidateCached)
	{
		return false;
	}


	@Override
	public Locator getLocator ()
	{
		throw new UnsupportedFeatureException();
	}

}
