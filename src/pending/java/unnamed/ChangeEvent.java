package unnamed;

public class ChangeEvent {
}
