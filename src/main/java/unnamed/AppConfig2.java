/*
 * Installs a Swing look and feel chosen from a fixed set of themes, found by name, label or index.
 * Name or label lookup finds a position in the parallel themeNames and themeLabels arrays, turns
 * it into a LookAndFeelTheme and hands it to applyTheme. applyTheme configures the matching
 * JTattoo theme class, installs the look and feel, saves the choice through ThemePreferences,
 * updates currentTheme, refreshes initialized addon frames and sets a few UIManager values. All
 * keys, values and class names come from the strings table, so every use depends on the static
 * initializer having run first.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class AppConfig2 {

    private static final String prefix;
    /**
     * Both arrays follow the same order, and applyTheme reads themeNames at getIndex(), so this
     * order must match the enum's index numbering.
     */
    public static final String[] themeNames;
    public static final String[] themeLabels;

    /**
     * Public and mutable; starts as the ALUMINIUM name and is overwritten whenever applyTheme gets
     * past its switch without an exception.
     */
    public static String currentTheme;
    /**
     * When not empty, getThemeName returns this instead of currentTheme; this class only ever sets
     * it to the empty string.
     */
    private static String themeOverride;
    /**
     * Lookup table filled once by the static initializer; methods refer to its entries by index.
     */
    private static final String[] strings;

    static {
        // Unpacks the encoded string table: each chunk is prefixed by its length
        // and XOR-decoded with a rolling mask.
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 2;
        // Starting at -1 lets the pos++ at the top of the loop land on 0, so the first chunk has
        // no length prefix and uses the initial chunkLength of 2.
        int pos = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            pos++;
            // Each pass takes chunkLength chars after the length char that pos++ just skipped.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles through seven values by position: the ninth char (j = 8) uses
                // the case 1 mask because 8 % 7 is 1.
                switch (j % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // While chars remain, the char at pos is the next chunk's length, read as a number.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // A first segment that runs out switches to the second below; a second segment that
            // runs out ends decoding.
            if (lastPart) {
                break;
            }
            // The second segment restarts with its own chunk length and key, and lastPart makes
            // its end the final exit.
            packed = "";
            packedLength = "".length();
            chunkLength = '+';
            pos = -1;
            key = 8;
            lastPart = true;
        }
        strings = decoded;
        prefix = strings[19];
        themeNames = new String[]{
                LookAndFeelTheme.AERO.getName(),
                LookAndFeelTheme.FAST.getName(),
                LookAndFeelTheme.MCWIN.getName(),
                LookAndFeelTheme.ALUMINIUM.getName(),
                LookAndFeelTheme.GRAPHITE.getName(),
                LookAndFeelTheme.HIFI.getName(),
                LookAndFeelTheme.NOIRE.getName(),
                LookAndFeelTheme.TEXTURE.getName(),
                LookAndFeelTheme.NIMBUS.getName()
        };
        themeLabels = new String[]{
                LookAndFeelTheme.AERO.getLabel(),
                LookAndFeelTheme.FAST.getLabel(),
                LookAndFeelTheme.MCWIN.getLabel(),
                LookAndFeelTheme.ALUMINIUM.getLabel(),
                LookAndFeelTheme.GRAPHITE.getLabel(),
                LookAndFeelTheme.HIFI.getLabel(),
                LookAndFeelTheme.NOIRE.getLabel(),
                LookAndFeelTheme.TEXTURE.getLabel(),
                LookAndFeelTheme.NIMBUS.getLabel()
        };
        currentTheme = LookAndFeelTheme.ALUMINIUM.getName();
        themeOverride = "";
    }

    /**
     * Returns a new empty Properties on each call, so every applyTheme call builds its own set.
     */
    private static Properties createProperties() {
        Properties props = new Properties();
        return props;
    }

    public static String getThemeName() {
        return "".equals(themeOverride) ? getCurrentTheme() : themeOverride;
    }

    private static String getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Applies a theme by name or label.
     *
     * @param theme the theme name or label
     */
    public static void applyThemeByName(String theme) {
        // Names are checked before labels, and the first match wins; a string that matches nothing
        // applies no theme and logs nothing.
        int counter = 0;
        for (String availableTheme : themeNames) {
            if (availableTheme.equals(theme)) {
                if (applyThemeIndex(counter)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages2.get(strings[7]) + theme);
                    }
                } else {
                    if (Log.logger != null) {
                        Log.logger.error(Messages2.get(strings[1]) + theme);
                    }
                }
                // Returning here skips both the remaining names and the whole label pass.
                return;
            }
            ++counter;
        }
        // Reset so the label pass counts positions from zero again.
        counter = 0;
        for (String label : themeLabels) {
            if (label.equals(theme)) {
                if (applyThemeIndex(counter)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages2.get(strings[15]) + theme);
                    }
                } else {
                    if (Log.logger != null) {
                        Log.logger.error(Messages2.get(strings[10]) + theme);
                    }
                }
                return;
            }
            ++counter;
        }
    }

    /**
     * Applies a theme by index.
     *
     * @param index the theme index
     */
    public static boolean applyThemeIndex(final int index) {
        // The index is turned into a theme by LookAndFeelTheme.fromIndex and passed to applyTheme.
        return applyTheme(LookAndFeelTheme.fromIndex(index));
    }

    public static boolean applyTheme(LookAndFeelTheme applyTheme) {

        // Cleared only by the default case or by a caught exception.
        boolean success = true;
        try {
            Properties props = createProperties();
            props.put(strings[14], strings[30]);
            props.put(strings[3], "");
            props.put(strings[28], strings[0]);
            props.put(strings[5], strings[25]);
            props.put(strings[22], strings[25]);
            props.put(strings[9], strings[23]);
            props.put(strings[4], strings[21]);
            props.put(strings[6], strings[25]);
            props.put(strings[20], strings[11]);
            props.put(strings[29], strings[12]);
            props.put(strings[8], strings[11]);
            // Each JTattoo case hands the shared properties to its theme class before installing
            // the look and feel by class name.
            switch (applyTheme) {
                case AERO:
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[27]);
                    break;
                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[26]);
                    break;
                case FAST:
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[32]);
                    break;
                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[24]);
                    break;
                case HIFI:
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[16]);
                    break;
                case MCWIN:
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[33]);
                    break;
                // Nimbus has no theme class here, so the properties go unused.
                case NIMBUS:
                    UIManager.setLookAndFeel(strings[13]);
                    break;
                case NOIRE:
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[17]);
                    break;
                case TEXTURE:
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[34]);
                    break;
                // This case only clears success; saving the theme, updating currentTheme and the
                // steps below still run.
                default:
                    success = false;
                    break;
            }

            ThemePreferences.storeTheme(applyTheme.toString());
            currentTheme = themeNames[applyTheme.getIndex()];

            // Refresh the component trees of initialized addons so they pick up the new look and feel
            AddonManager.forEachAddon((Consumer<AddonManager>) addon -> {
                // Only addons that are at least INITIALIZED and are AddonManager instances have
                // their frame component tree updated to the new look and feel.
                if (addon.getLifecycleState().isAtLeast(LifecycleState.INITIALIZED) && addon instanceof AddonManager) {
                    javax.swing.SwingUtilities.updateComponentTreeUI(((AddonManager) addon).getFrame());
                }
            });

            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(strings[35], strings[2]);

            // A ColorUIResource marks the value as supplied by the look and feel, so a later look
            // and feel install may replace it.
            UIManager.put(strings[18], new ColorUIResource(255, 247, 200));

            // createLineBorder with only a color gives a one-pixel border.
            Border lineBorder = BorderFactory.createLineBorder(new Color(0x4C4F53));
            UIManager.put(strings[31], lineBorder);

            // Tooltips stay visible for 15000 ms, that is 15 seconds.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception ex) {
            Log.logger.error(ex.getMessage());
            Log.logger.debug(Log.stackTraceText(ex));
            success = false;
        }

        return success;
    }
}
