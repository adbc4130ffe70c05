package unnamed;

import java.io.IOException;
import java.util.Scanner;

/**
 * {@code SystemInfoReader} runs an external command and reads a value from its output.
 */
public class SystemInfoReader
{
    /**
     * Runs the command and returns the second token of its output.
     * 
     * @return The second output token, or null if the command failed.
     * @throws IOException if output cannot be read.
     */
    public static String readSystemOutput() throws IOException
    {
        String value = null;
        try
        {
            Process process = Runtime.getRuntime().exec(
                    new String[] { strings[0], strings[3], strings[2], strings[1] });
            process.getOutputStream().close();
            Scanner scanner = new Scanner(process.getInputStream());
            scanner.next(); // skip the first token.
            value = scanner.next();
            scanner.close();
        }
        catch (Exception e)
        {
            Log.logger.error(e);
        }
        return value;
    }
    private static final String[] strings;

    static {
        String[] values = new String[4];
        int valuesIndex = 0;
        // the table is stored in two encoded parts; the first block's length is given,
        // every later block is prefixed by its length
        String encoded = "";
        int count = encoded.length();
        char delta = '\u0004';
        int c = -1;
        int key = 41;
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
                    mask = 85;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 13;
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
            delta = '\u0003';
            c = -1;
            key = 51;
            lastPart = true;
        }
        strings = values;
    }

}
