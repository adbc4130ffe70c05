package unnamed;

public class GanttTask {
}
