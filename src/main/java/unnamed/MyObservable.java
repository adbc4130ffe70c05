package unnamed;

import java.util.Observable;

/**
 * An observable that stands as the target of an entry that has no object of its own.
 */
public class MyObservable extends Observable
{
	private final Object source;

	public MyObservable( Object source )
	{
		this.source = source;
	}

	@Override
	public String toString()
	{
		// This shows the source's text, or "null" where there is no source.
		return String.valueOf( source );
	}
}
