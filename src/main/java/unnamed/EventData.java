package unnamed;

public class EventData {
    private Object value = null;
    private Object first = null;
    private Object second = null;

    public EventData(Object value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * @return the first
     */
    public Object getFirst() {
        return first;
    }

    /**
     * @return the second
     */
    public Object getSecond() {
        return second;
    }

    /**
     * @param first the first to set
     */
    public void setFirst(Object first) {
        this.first = first;
    }

    /**
     * @param second the second to set
     */
    public void setSecond(Object second) {
        this.second = second;
    }
}
