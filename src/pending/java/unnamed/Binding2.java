package unnamed;

public class Binding2 {
  private ErrorEntry key;
  private Object value = null;
  private BindingOwner owner;

  public Binding2(ErrorEntry key, BindingOwner o) {
    this.key = key;
    owner = o;
  }

  public ErrorEntry getKey() {
    return key;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object newValue) {
    value = newValue;
  }

  public BindingOwner getOwner() {
    return owner;
  }
}
