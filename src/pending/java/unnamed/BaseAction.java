package unnamed;

import java.awt.event.ActionListener;

abstract class BaseAction implements ActionListener {
}
