package unnamed;

public class AttemptEvent {
}
