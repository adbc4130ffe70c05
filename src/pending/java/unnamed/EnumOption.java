package unnamed;

public class EnumOption<E> implements Action3 {
}
