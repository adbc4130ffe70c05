package unnamed;

import java.awt.event.MouseAdapter;

class ImageMouseListener extends MouseAdapter {
}
