package unnamed;

import java.util.EventListener;

public interface PanListener extends EventListener {
}
