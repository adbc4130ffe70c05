package unnamed;

public class RenderJob {
}
