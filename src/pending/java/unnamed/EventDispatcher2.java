package unnamed;

public class EventDispatcher2 {
}
