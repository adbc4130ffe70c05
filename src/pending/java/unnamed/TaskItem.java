package unnamed;

public class TaskItem {
}
