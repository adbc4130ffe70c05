package unnamed;

import java.util.EventObject;

public class PanEvent extends EventObject {
}
