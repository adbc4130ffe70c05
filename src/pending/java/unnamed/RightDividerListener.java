package unnamed;

import java.awt.event.MouseAdapter;

class RightDividerListener extends MouseAdapter {
}
