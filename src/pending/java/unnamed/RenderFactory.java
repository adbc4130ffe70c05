package unnamed;

public class RenderFactory {
}
