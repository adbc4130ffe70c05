package unnamed;

public class RunningStateTask {
}
