/*
 * Assembles a diagnostic report from application settings, build info and the shared reporter
 * state, then hands it to the desktop browser as a formatted URI. The static initializer builds a
 * string table once and then derives appName and resets the user fields and state from it. Every
 * later method looks up its text by index in that table, so the table must exist before anything
 * else runs. sendReport builds the body line by line and passes it to openBrowser, which encodes
 * title and body with urlEncode and asks Desktop to browse the result.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class BugReporter {
    public static final String appName;
    private AppSettings settings = null;
    private static String userName;
    private static String userEmail;
    private static ReporterState state;
    public ReportCollector collector;
    private static final String[] strings;

    static {
        // The table must be assigned before the next line, which reads entry 21 from it.
        strings = decodeStrings();
        appName = BugReporter.strings[21];
        BugReporter.userName = "";
        BugReporter.userEmail = "";
        // The state starts as UNDEFINED; getState exposes it and sendReport writes its label into
        // the report.
        BugReporter.state = ReporterState.UNDEFINED;
    }


    public static ReporterState getState() {
        return BugReporter.state;
    }

    public BugReporter(final AppSettings settings) {
        this.settings = settings;
        this.collector = new ReportCollector();
    }

    /**
     * A null manager gives false without calling anything. Otherwise a ready manager, or any
     * non-null result from AppContext.find(manager, false), gives true.
     */
    public static boolean isAvailable(final Viewport manager) {
        if (manager == null) {
            return false;
        }
        if (manager.isReady()) {
            return true;
        }
        if (AppContext
                .find(manager, false) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the body is built and openBrowser returns without throwing, whatever
     * boolean openBrowser itself returns.
     */
    private boolean sendReport() {
        final ApplicationSettings appSettings = ActionDispatcher
                .getInstance().getService(
                        ApplicationSettings.class);
        // The address and most report fields come from the ApplicationSettings service, not from
        // the AppSettings instance held by this object.
        final String emailAddress = appSettings.getReportAddress();
        final String title = BugReporter.strings[9];
        try {
            String body = "";
            body = body + BugReporter.strings[19] + appSettings.getApplicationName() + BugReporter.strings[24];
            body += "\n";
            body = body + BugReporter.strings[16] + BuildInfo.getVersionInfo()
                    + BugReporter.strings[23] + BuildInfo.getBuildDate();
            body += "\n";
            body += "\n";
            body = body + BugReporter.strings[18];
            body = body + BugReporter.strings[17] + appSettings.getInstallDirectory() + "\n";
            body = body + BugReporter.strings[13] + appSettings.getDataDirectory(true) + "\n";
            body = body + BugReporter.strings[6] + AppSettings.getLanguage() + "\n";
            body = body + BugReporter.strings[0] + appSettings.getLookAndFeel() + "\n";
            body = body + BugReporter.strings[12] + appSettings.getMemoryLimit() + "\n";
            body = body + BugReporter.strings[14] + appSettings.getJavaVersion() + "\n";
            body = body + BugReporter.strings[2]
                    + appSettings.getApplicationName()
                    + BugReporter.strings[11] + appSettings.getApplicationVersion() + "\n";
            body = body + BugReporter.strings[7]
                    + appSettings.getTitle()
                    + BugReporter.strings[15] + appSettings.getDescription()
                    + "\n";
            // Only this line uses the instance passed to the constructor, so a null settings fails
            // here; the catch below logs that failure and the method returns false.
            body = body + BugReporter.strings[8] + this.settings.getStatusReport() + "\n";
            body = body + BugReporter.strings[5] + BugReporter.state.getLabel()
                    + "\n";
            body = body + BugReporter.strings[22];
            body += "\n";
            body = body + BugReporter.strings[10];
            body += "\n";
            openBrowser(emailAddress, title, body);
            return true;
        } catch (Exception ex) {
            Log.logger.error(BugReporter.strings[20] + ex.getMessage());
        }
        return false;
    }

    /**
     * Only title and body are URL-encoded; emailAddress goes into the format unchanged. Returns
     * false when Desktop is unsupported or lacks BROWSE. A malformed result makes new URI throw
     * URISyntaxException to the caller.
     */
    public static boolean openBrowser(final String emailAddress, final String title, final String body) throws IOException, URISyntaxException {
        final String fmt = BugReporter.strings[4];
        final String str = String.format(fmt, new Object[]{emailAddress, urlEncode(title), urlEncode(body)});
        Desktop deskTop = null;
        try {
            if (Desktop.isDesktopSupported()) {
                deskTop = Desktop.getDesktop();
            }
            if (deskTop != null && deskTop.isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(str));
                return true;
            }
            return false;
        } catch (IOException exc) {
            throw exc;
        }
    }

    /**
     * Encodes with the charset named by table entry 3. An unsupported charset is wrapped in an
     * unchecked RuntimeException, so callers need not declare it.
     */
    private static final String urlEncode(final String x) {
        try {
            return URLEncoder.encode(x, BugReporter.strings[3]).replace("", BugReporter.strings[1]);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // Builds the string table: each segment is split into length-prefixed parts,
    // every part XOR-masked with a per-segment key and a rolling 7-value mask.
    private static String[] decodeStrings() {
        // Holds 25 entries, so the parts across both segments must not exceed 25.
        final String[] table = new String[25];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 15;
        int index = -1;
        int key = 41;
        boolean lastSegment = false;
        while (true) {
            // The pre-increment skips the character holding the part length. For example, the
            // first part covers positions 0 to 14, index then becomes 15, the length is read from
            // charAt(15), and the next part starts at 16.
            final char[] chars = data.substring(++index, index + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0: mask = 63; break;
                    case 1: mask = 9; break;
                    case 2: mask = 105; break;
                    case 3: mask = 66; break;
                    case 4: mask = 13; break;
                    case 5: mask = 15; break;
                    default: mask = 25; break;
                }
                // The effective XOR value is key ^ mask. At pos 0 with key 41 and mask 63 it is
                // 22, and pos 7 wraps back to mask 63.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal entries share one instance.
            table[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastSegment) {
                return table;
            }
            // The second segment restarts with key 3 and an initial part length of 4. lastSegment
            // makes the loop return once that segment's parts run out.
            data = "";
            dataLength = data.length();
            partLength = 4;
            index = -1;
            key = 3;
            lastSegment = true;
        }
    }
}
