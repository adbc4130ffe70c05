package unnamed;

import java.awt.event.MouseAdapter;

class LeftDividerListener extends MouseAdapter {
}
