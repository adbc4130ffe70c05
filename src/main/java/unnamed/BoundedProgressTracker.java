/*
 * Supplies the fixed total behind ProgressTracker2's position and percent logic, and only accepts
 * a new total above the current position. It reports no parent node, so getParentTracker yields
 * null.
 */
package unnamed;

/**
 * Progress tracker with a fixed total that can only be raised above the current position.
 **/

public class BoundedProgressTracker extends ProgressTracker2{

	protected int total;

	public BoundedProgressTracker(int total){
		// A total below one is rejected, which keeps getPercent's divisor positive.
		if(total < 1)
			throw new IllegalArgumentException(overflowMessage);

		this.total = total;
	}

	@Override
	public int getTotal(){
		return total;
	}

	@Override
	public boolean setTotal(int newTotal){
		// Example: at position 5, setTotal(5) returns false and setTotal(6) succeeds.
		if(newTotal <= this.getPosition())
			return false;

		this.total = newTotal;
		return true;
	}

	@Override
	public RangeModel getParentNode(){
		return null;
	}

	private static final String overflowMessage = decode("");

	// the string is stored XOR-encoded
	private static String decode(String encoded){
		final char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
			chars[i] = (char)(chars[i] ^ (74 ^ mask(i % 7)));
		return new String(chars).intern();
	}

	private static int mask(int index){
		switch(index){
			case 0:
				return 18;
			case 1:
				return 91;
			case 2:
				return 48;
			case 3:
				return 34;
			case 4:
				return 85;
			case 5:
				return 37;
			default:
				return 26;
		}
	}
}
