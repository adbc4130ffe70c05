package unnamed;

public class ValueOption implements Action3 {
}
