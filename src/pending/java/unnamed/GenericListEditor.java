package unnamed;

public class GenericListEditor<T> {
}
