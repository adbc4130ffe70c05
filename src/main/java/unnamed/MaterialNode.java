package unnamed;

/** A node of a tree that stands for a material. */
public interface MaterialNode {

	Material2 getMaterial();
}
