// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.ArrayList;
import java.util.List;

/** An assembly: a node holding instances of parts and other assemblies. */
public class ModelData_Assembly extends ModelData_SceneGraphElement {
	private final List<ModelData_Instance> instances = new ArrayList<>();

	public ModelData_Assembly(Base_UTF16String name) {
		super(name);
	}

	public static int GetTypeId() {
		return 1;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public void AddInstance(ModelData_Instance instance) {
		instances.add(instance);
	}

	/** Enters the assembly, walks its instances if the visitor asks for them, and leaves it. */
	@Override
	public void Accept(ModelData_Model.VoidElementVisitor visitor) {
		if (visitor.VisitEnter(this)) {
			for (ModelData_Instance instance : instances) {
				instance.Accept(visitor);
			}
		}
		visitor.VisitLeave(this);
	}
}
