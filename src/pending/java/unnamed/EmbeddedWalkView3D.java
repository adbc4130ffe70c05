package unnamed;

public class EmbeddedWalkView3D {
}
