package unnamed;

public class MaterialNode {
}
