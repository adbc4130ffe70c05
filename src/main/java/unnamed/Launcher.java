package unnamed;

import java.io.IOException;
import java.io.PrintStream;

/**
 * {@code Launcher} is the application entry point. It loads the required native libraries and
 * starts the application.
 */
public class Launcher
{
    private static String arg;
    /**
     * Loads the native libraries, exiting on failure, and then starts the application.
     * 
     * @param args The command line arguments.
     */
    public static void main(String[] args)
    {
        System.out.println(strings[5]);
        try
        {
            if (!ModelImporter.loadNativeLibraries())
            {
                throw new UnsatisfiedLinkError(strings[2]);
            }
            
             System.loadLibrary(strings[7]);
        }
        catch (UnsatisfiedLinkError e)
        {
            System.err.println(strings[9]);
            e.printStackTrace(System.err);
            pauseForExit();
            System.exit(1);
        }
        catch (Error e)
        {
            System.err.println(strings[4]);
            e.printStackTrace(System.err);
            pauseForExit();
            System.exit(2);
        }

        System.out.println(strings[1]);
        try
        {
            System.loadLibrary(strings[11]);
        }
        catch (UnsatisfiedLinkError e)
        {
            System.err.println(strings[3] + e);
            e.printStackTrace(System.err);
            pauseForExit();
            System.exit(1);
        }
        catch (Error e)
        {
            System.err.println(strings[6]);
            e.printStackTrace(System.err);
            pauseForExit();
            System.exit(2);
        }

        new Startup(args);
        System.out.println(strings[0]);
        System.out.println();
        System.out.println(strings[10]);
        // the console prompt reads standard input itself
        if (!Debug.isActive() && !(Application2.getInstance() instanceof ConsolePrompt))
        {
            pauseForExit();
        }
        if (Guard.getCurrent() != null)
        {
            setArg("");
        }
    }

    private static void pauseForExit()
    {
        try
        {
            System.out.println(strings[8]);
            System.in.read();
        }
        catch (IOException e)
        {
            Log.logger.debug(Log.describe(e));
        }
    }

    /**
     * @param arg the value to store
     */
    public static void setArg(String arg)
    {
        Launcher.arg = arg;
    }

    /**
     *  @return the stored value
     */
    public static String getArg()
    {
        return arg;
    }
    private static final String[] strings;

    static {
        String[] values = new String[12];
        int valuesIndex = 0;
        setArg(null);
        // the table is stored in two encoded parts; the first block's length is given,
        // every later block is prefixed by its length
        String encoded = "";
        int count = encoded.length();
        char delta = '\u0019';
        int c = -1;
        int key = 5;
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
                    mask = 19;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 101;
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
            delta = '\u0006';
            c = -1;
            key = 94;
            lastPart = true;
        }
        strings = values;
    }

}
