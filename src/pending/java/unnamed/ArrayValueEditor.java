package unnamed;

public class ArrayValueEditor<T> implements Action3 {
}
