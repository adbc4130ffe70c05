// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.ArrayList;
import java.util.List;

/** A B-rep shape and the shapes it is made of. */
public class ModelData_Shape {
	/** Iterates the shapes of one type within a shape, depth first. */
	public static class Iterator {
		private final List<ModelData_Shape> found = new ArrayList<>();
		private int next;

		public Iterator(ModelData_Shape shape, ModelData_ShapeType type) {
			collect(shape, type);
		}

		private void collect(ModelData_Shape shape, ModelData_ShapeType type) {
			if (shape.type == type) {
				found.add(shape);
			}
			for (ModelData_Shape child : shape.children) {
				collect(child, type);
			}
		}

		public boolean HasNext() {
			return next < found.size();
		}

		public ModelData_Shape Next() {
			return found.get(next++);
		}
	}

	private final ModelData_ShapeType type;
	private final ModelData_Shape[] children;

	protected ModelData_Shape(ModelData_ShapeType type, ModelData_Shape... children) {
		this.type = type;
		this.children = children;
	}
}
