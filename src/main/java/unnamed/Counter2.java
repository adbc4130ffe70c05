/*
 * Wraps one int so a lambda can change it through a final reference; get/getValue and set/setValue
 * share that field.
 */
package unnamed;

/**
 * A mutable int, for counting inside lambdas.
 */
public class Counter2
{
	private int value;

	public Counter2(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public int get()
	{
		return value;
	}

	public void set(int value)
	{
		this.value = value;
	}

	public void increment()
	{
		value++;
	}
}
