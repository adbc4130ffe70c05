package unnamed;

public interface TaskEventHandler {
}
