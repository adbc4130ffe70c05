package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The settings that the dialogs store are read back where the program starts its views. */
class SettingsReadBackTest {

    @AfterEach
    void forgetDisplaySettings() throws Exception {
        Preferences.userNodeForPackage(DisplayPreferences.class).node("display").clear();
    }

    @Test
    void displaySettingsConfirmedComeBackEachUnderItsOwnKey() {
        // as SettingsDialog stores them on OK: the point correction's, then the window's
        DisplayPreferences.setShift(2.5);
        DisplayPreferences.setSmoothingLevel(SmoothMode.SMOOTH.ordinal());
        DisplayPreferences.setRange(7);
        DisplayPreferences.setViewMode(1);
        DisplayPreferences.setViewFlag(true);
        DisplayPreferences.setSmoothing(0.25f);
        DisplayPreferences.setCorrection(0.75f);
        DisplayPreferences.setSecondaryViewMode(2);

        assertEquals(2.5, DisplayPreferences.getShift());
        assertEquals(SmoothMode.SMOOTH.ordinal(), DisplayPreferences.getSmoothingLevel());
        assertEquals(7, DisplayPreferences.getRange());
        assertEquals(1, DisplayPreferences.getViewMode());
        assertTrue(DisplayPreferences.getViewFlag());
        assertEquals(0.25f, DisplayPreferences.getSmoothing());
        assertEquals(0.75f, DisplayPreferences.getCorrection());
        assertEquals(2, DisplayPreferences.getSecondaryViewMode());
    }

    @Test
    void boundControlsTakeTheirUsualPathInANormalRun() {
        // VectorSpinnerPanel tells its listeners, and PointToolPanel reports success, only while this flag is set
        assertTrue(Binding.secondaryFlag());
        assertFalse(Binding.primaryFlag());
    }
}
