package unnamed;

public class ProjectReader extends Viewport {
}
