package unnamed;

import java.util.Observable;
import java.util.Observer;

public class ProgressTracker extends Observable
{
	/** Create tracker, registering the observer if given. */
	public ProgressTracker(Observer observer)
	{
		if (observer != null)
		{
			this.addObserver(observer);
		}
	}

	/** Total counter. */
	private long total = 0L;

	/** @return the total */
	public long getTotal()
	{
		return total;
	}

	/** Set the total and notify observers. */
	public void setTotal(long total)
	{
		this.total = total;
		notifyChanged();
	}

	/** Current progress. */
	private int count = 0;

	/** @return the count */
	public int getCount()
	{
		return count;
	}

	/** Amount of processed items. */
	private long processed = 0L;

	/** @return the processed */
	public long getProcessed()
	{
		return processed;
	}

	/** Amount of skipped items. */
	private long skipped = 0L;

	/** @return the skipped */
	public long getSkipped()
	{
		return skipped;
	}

	/** Update display. */
	public void notifyChanged()
	{
		setChanged();
		notifyObservers();
	}

	/**
	 * Add to the amount of processed items and the amount of skipped items.
	 */
	public void addProgress(long success, long skipped)
	{
		this.processed += success;
		this.skipped += skipped;
	}
}
