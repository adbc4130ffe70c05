package unnamed;

import java.util.function.Consumer;

// Progress listener that ignores all updates.
class NoOpProgressListener implements Consumer<Float> {
    @Override
    public void accept(Float progress) {
    }
}
