package unnamed;

public class RenderUtil {
}
