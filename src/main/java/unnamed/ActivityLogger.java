package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * {@code ActivityLogger} appends records to a record file in the workspace directory.
 */
public class ActivityLogger {
    private ActivityLogger() {
    }

    /**
     * Appends a record for the given id to the record file.
     * 
     * @param workspace The workspace settings.
     * @param message The id written to the record.
     * @param codes The codes to write, or null.
     * @return true if the record was written.
     */
    public static boolean appendRecord(AppSettings workspace, String message, long[] codes) {
        return appendToFile(workspace, codes, null, message);
    }

    /**
     * Appends a record for the given application settings to the record file.
     * 
     * @param workspace The workspace settings.
     * @param app The application settings that provide the record id.
     * @param codes The codes to write, or null.
     * @return true if the record was written.
     */
    public static boolean appendRecordFor(AppSettings workspace, ApplicationSettings app,
            long[] codes) {
        if (app == null || app.getFilePath().equals(""))
        {
            return false;
        }
        Date modified = app.getLastModified();
        String id = app.getLocale();
        if (id == strings[0])
        {
            id = FileUtils2.resolvePath(app.getFilePath()).toString();
        }
        return appendToFile(workspace, codes, modified, id);
    }

    private static boolean appendToFile(AppSettings workspace, long[] codes, Date modified,
            String id) {
        Catalog catalog = workspace.getCatalog();
        String dir = workspace.getDirectory();
        File path = new File(dir);
        String separator = "";
        String docName = catalog.getLabel() + separator + workspace.getName() + separator + id;
        File autosave = new File(dir, docName + strings[4]);
        Log.logger.debug(String.format(strings[2], autosave.getAbsolutePath()));
        if (!ensureDirectory(path) || !writeRecord(workspace, modified, id, codes, autosave,
                catalog, workspace.getName()))
        {
            Log.logger.error(String.format(strings[3], autosave.getAbsolutePath()));
            return false;
        }
        return true;
    }

    private static boolean ensureDirectory(File dir) {
        return (dir.exists() ? true : dir.mkdirs());
    }

    private static boolean writeRecord(AppSettings workspace, Date modified, String id,
            long[] codes, File autosave, Catalog catalog, String docName) {
        String shortDate = DateTimes.formatShortDateNow();
        boolean isSuccess = (codes != null);
        String separator = "";
        String contents = "";
        if (!isSuccess)
        {
            String model = (workspace.getLicenseManager() != null ? workspace.getLicenseManager().getProductType().getName() : EdfType.UNDEFINED.getName());
            contents = shortDate + separator + catalog.getPath() + separator + docName + separator
                    + model + separator + id;
        }
        if (isSuccess)
        {
            String details = String.format(strings[1], codes[0], codes[1], codes[2], codes[3]);
            contents = separator + shortDate + separator + details;
        }
        // try to save file, fail silently
        try (PrintWriter p = new PrintWriter(
                new BufferedWriter(new FileWriter(autosave.getAbsolutePath(), true))))
        {
            if (!isSuccess)
            {
                p.println("");
            }
            p.print(contents);
        }
        catch (IOException e)
        {
            return false;
        }
        return true;
    }

    private static final String[] strings;

    static {
        String[] values = new String[5];
        int valuesIndex = 0;
        // the table is stored in two encoded parts; the first block's length is given,
        // every later block is prefixed by its length
        String encoded = "";
        int count = encoded.length();
        char delta = '\t';
        int c = -1;
        int key = 56;
        boolean lastPart = false;
        for (;;)
        {
            c++;
            String block = encoded.substring(c, c + delta);
            // decrypt single block
            char[] chars = block.toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 2;
                    break;
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                i++;
            }
            while (i < chars.length);
            values[valuesIndex++] = new String(chars).intern();
            // next encoded block
            c += delta;
            if (c < count)
            {
                delta = encoded.charAt(c);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            encoded = "";
            count = encoded.length();
            delta = '\u001c';
            c = -1;
            key = 75;
            lastPart = true;
        }
        strings = values;
    }

}
