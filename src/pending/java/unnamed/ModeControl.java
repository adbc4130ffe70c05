package unnamed;

public class ModeControl implements Action3 {
}
