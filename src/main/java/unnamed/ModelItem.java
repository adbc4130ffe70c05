/*
 * A selectable plan leaf, named by its inherited title, that keeps a list of ShapeMetadata
 * recording which diagrams show it. enable reuses the metadata for a diagram or makes one and
 * joins it; disable leaves and drops each match.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A leaf item of a plan, shown in the diagrams whose {@link ShapeMetadata} list it. */
public class ModelItem extends CacheValue implements ItemLeaf {
	private final List<ShapeMetadata> metadata = new ArrayList<>();
	private boolean selected;

	@Override
	public String getName() {
		return title;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean visit(Element3 diagram) {
		// Diagrams match by identity, not by equals.
		for (ShapeMetadata m : metadata) {
			if (m.getDiagram() == diagram) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void addMetadata(ShapeMetadata m) {
		if (!metadata.contains(m)) {
			metadata.add(m);
		}
	}

	@Override
	public void removeMetadata(ShapeMetadata m) {
		metadata.remove(m);
	}

	@Override
	public ShapeMetadata enable(Element3 diagram, boolean refresh) {
		for (ShapeMetadata m : metadata) {
			if (m.getDiagram() == diagram) {
				return m;
			}
		}
		ShapeMetadata m = new ShapeMetadata(null, diagram);
		m.addItem(this, refresh);
		addMetadata(m);
		return m;
	}

	@Override
	public void disable(Element3 diagram, boolean refresh) {
		// A copy is walked because removeMetadata shrinks the list; every match is dropped, not
		// just the first.
		for (ShapeMetadata m : new ArrayList<>(metadata)) {
			if (m.getDiagram() == diagram) {
				m.removeItem(this, refresh);
				removeMetadata(m);
			}
		}
	}
}
