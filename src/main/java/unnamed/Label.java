package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of the faces of a mesh, as a layer of an exported model.
 */
public class Label {

	public final String name;
	public final List<Polygon2> polygons = new ArrayList<>();

	public Label(String name) {
		this.name = name;
	}

	public void add(Polygon2 polygon) {
		polygons.add(polygon);
	}

	/**
	 * Same as add; both append, so the faces keep their order.
	 */
	public void addPolygon(Polygon2 polygon) {
		add(polygon);
	}
}
