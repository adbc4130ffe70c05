package unnamed;

public class ContentSource<T extends Document2> {
}
