package unnamed;

public class PatchSurface {
}
