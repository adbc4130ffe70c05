package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The settings' controls take the path of a normal run. */
class SettingsReadBackTest {

    @Test
    void boundControlsTakeTheirUsualPathInANormalRun() {
        // VectorSpinnerPanel tells its listeners, and PointToolPanel reports success, only while this flag is set
        assertTrue(Binding.secondaryFlag());
        assertFalse(Binding.primaryFlag());
    }
}
