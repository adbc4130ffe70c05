// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.ArrayList;
import java.util.List;

/** A model: the roots of its scene graph. */
public class ModelData_Model {
	/** Visits the scene graph elements; each method does nothing unless overridden, and every element is entered. */
	public static class VoidElementVisitor {
		public void Apply(ModelData_Part part) {
		}

		public boolean VisitEnter(ModelData_Assembly assembly) {
			return true;
		}

		public void VisitLeave(ModelData_Assembly assembly) {
		}

		public boolean VisitEnter(ModelData_Instance instance) {
			return true;
		}

		public void VisitLeave(ModelData_Instance instance) {
		}
	}

	private final List<ModelData_SceneGraphElement> roots = new ArrayList<>();

	public void AddRoot(ModelData_SceneGraphElement root) {
		roots.add(root);
	}

	/** Walks the scene graph from each root in turn. */
	public void Accept(VoidElementVisitor visitor) {
		for (ModelData_SceneGraphElement root : roots) {
			root.Accept(visitor);
		}
	}
}
