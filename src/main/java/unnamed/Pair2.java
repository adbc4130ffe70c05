/*
 * Holds up to four untyped values: the constructors set only the first two, while the third and
 * fourth start null and only their setters can fill them.
 */
package unnamed;

public class Pair2 {
    //Instance Variables
    private Object first = null;
    private Object second = null;
    private Object third = null;
    private Object fourth = null;


    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The second value stays null here, since no setter exists for it.
     */
    public Pair2(Object first) {
        this(first, null);
    }

    public Object getFirst() { return this.first; }
    public Object getSecond() { return this.second; }
    public Object getThird() { return this.third; }
    public Object getFourth() { return this.fourth; }

    public void setThird(Object third) { this.third = third; }
    public void setFourth(Object fourth) { this.fourth = fourth; }
}
