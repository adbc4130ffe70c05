/*
 * Holds one mutable value for a fixed Element2 key and the StateOwner given at construction; the
 * value starts as null until setValue replaces it.
 */
package unnamed;

public class Binding2 {
  private Element2 key;
  private Object value = null;
  private StateOwner owner;

  public Binding2(Element2 key, StateOwner o) {
    this.key = key;
    owner = o;
  }

  public Element2 getKey() {
    return key;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object newValue) {
    value = newValue;
  }

  public StateOwner getOwner() {
    return owner;
  }
}
