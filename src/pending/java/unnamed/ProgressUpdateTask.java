package unnamed;

public class ProgressUpdateTask {
}
