// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.List;

/** The bodies of a B-rep representation. */
public class ModelData_BodyList {
	private final List<ModelData_Body> bodies;

	ModelData_BodyList(List<ModelData_Body> bodies) {
		this.bodies = bodies;
	}

	public long Size() {
		return bodies.size();
	}

	public ModelData_Body Access(long i) {
		return bodies.get((int) i);
	}
}
