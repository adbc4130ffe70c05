package unnamed;

public class FinishedStateTask {
}
