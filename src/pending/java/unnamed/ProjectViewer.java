package unnamed;

public class ProjectViewer {
}
