/*
 * Static helpers about the running JVM and other OS processes. They read the current process id
 * from the runtime MXBean name, check whether a named process appears in the output of an
 * OS-specific command, and size a worker pool from the processor count. All text comes from a
 * string table built once in the static initializer. The private constructor throws, so the class
 * is never instantiated.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessUtils {
    private static final String[] strings;

    static {
        strings = decodeStrings();
    }

    private ProcessUtils() {
        throw new IllegalStateException(strings[4]);
    }


    /**
     * Returns 0 when the MXBean name is null or empty, or when its first piece does not parse as a
     * long; a parse failure is logged with the whole name.
     */
    public static long getProcessId() {
        final String nameOfRunningVM = ManagementFactory.getRuntimeMXBean().getName();
        long pid = 0;
        if (nameOfRunningVM != null && nameOfRunningVM.length() > 0) {
            try {
                pid = Long.parseLong(nameOfRunningVM.split("")[0]);
            } catch (Exception ex) {
                Log.logger.error(strings[8] + nameOfRunningVM);
            }
        }
        return pid;
    }

    public static boolean isProcessRunning(final String process) {
        // The configured commands matter only through their null check below; the command arrays
        // themselves come from the string table.
        final String[] configuredCommands = CommandConfig.getCommands();

        // The value is lowercased before the indexOf checks, so matching ignores the property's
        // case.
        final String osName = System.getProperty(strings[9]).toLowerCase();

        String[] commands = new String[]{
                strings[5],
                strings[17],
                strings[3]
        };

        // Without configured commands the process is reported as not running.
        if (osName.indexOf(strings[11]) >= 0 && configuredCommands != null) {
            // In this branch the process name is appended to the last argument, so the command
            // receives it; the other branch relies only on searching the output.
            commands = new String[]{
                    strings[13],
                    strings[14],
                    strings[12] + process + ""
            };
        } else if ((osName.indexOf(strings[6]) >= 0 || osName.indexOf(strings[2]) >= 0) && configuredCommands != null) {
            commands = new String[]{
                    strings[1],
                    strings[0],
                    strings[16]
            };
        } else {
            // An unmatched OS or missing configuration is logged with the process name and gives
            // false without starting anything.
            Log.logger.error(strings[15], process);
            return false;
        }

        return runAndSearch(process, commands);
    }

    /**
     * Returns true on the first stdout line containing the name with one space on each side. For
     * process "java", the line "12 java 3" matches, but "java 12" does not, because it has no
     * leading space. Only standard output is read.
     */
    private static boolean runAndSearch(final String process, final String[] commands) {
        Log.logger.debug(strings[7], String.join(" ", commands));

        BufferedReader reader = null;

        final ProcessBuilder processBuilder = new ProcessBuilder(commands);
        Process proc = null;
        try {
            proc = processBuilder.start();
        } catch (IOException e) {
            // A process that cannot start is logged with its stack trace and reported as not
            // running.
            Log.logger.error(Log.getStackTrace(e));
            return false;
        }

        try {
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains(" " + process + " ")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // Read failures are logged as warnings with the joined command, then fall through to
            // false.
            Log.logger.warn(strings[10] + String.join(" ", commands));
            Log.logger.warn(Log.getStackTrace(ex));
        }
        return false;
    }

    public static int getWorkerCount() {
        final Runtime run = Runtime.getRuntime();

        // Leaves two processors free but never goes below 1: 8 processors give 6, while 2 or 1
        // give 1.
        int workerCount = Math.max(run.availableProcessors() - 2, 1);

        return workerCount;
    }

    // Builds the string table: each segment is split into length-prefixed parts,
    // every part XOR-masked with a per-segment key and a rolling 7-value mask.
    private static String[] decodeStrings() {
        // Holds 18 entries, which bounds the total number of parts across both segments.
        final String[] table = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 5;
        int index = -1;
        int key = 127;
        boolean lastSegment = false;
        while (true) {
            // The first part is 5 characters starting at position 0; each later part begins one
            // past its length character.
            final char[] chars = data.substring(++index, index + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0: mask = 4; break;
                    case 1: mask = 51; break;
                    case 2: mask = 2; break;
                    case 3: mask = 81; break;
                    case 4: mask = 86; break;
                    case 5: mask = 65; break;
                    default: mask = 54; break;
                }
                // With key 127, pos 0 XORs with 127 ^ 4 = 123 and pos 1 with 127 ^ 51 = 76.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastSegment) {
                return table;
            }
            // The second segment uses key 66 and an initial part length of 4, then the loop
            // returns after its last part.
            data = "";
            dataLength = data.length();
            partLength = 4;
            index = -1;
            key = 66;
            lastSegment = true;
        }
    }

}
