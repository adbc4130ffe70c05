package unnamed;

public class ProjectFile {
}
