package unnamed;

import java.awt.dnd.DropTarget;

class DropHandler extends DropTarget {
}
