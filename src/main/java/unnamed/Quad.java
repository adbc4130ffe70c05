/*
 * Holds four untyped values: the constructor sets the first two, which have no setters afterwards,
 * while the third and fourth start null and change only through their setters.
 */
package unnamed;

/**
 * Simple holder for two values fixed at construction and two settable values.
 */
public class Quad {
	private Object first = null;
	private Object second = null;
	
	private Object third = null;
	private Object fourth = null; 

	public Object getFirst() {
		return first;
	}
	
	public Object getSecond() {
		return second;
	}
	
	public Object getThird() {
		return third;
	}
	
	public Object getFourth() {
		return fourth;
	}	

	public void setThird(Object third) {
		this.third = third;
	}
	
	public void setFourth(Object fourth) {
		this.fourth = fourth;
	}

	/**
	 * Either argument may be null, since no check is made here.
	 */
	public Quad(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}
