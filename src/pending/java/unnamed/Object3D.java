package unnamed;

public class Object3D {
}
