package unnamed;

public class TaskNode {
}
