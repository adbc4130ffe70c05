package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

/**
 * Exports diagnostic information to help debug issues.
 * Includes build info, memory info, system properties and application configuration.
 */
public class DiagnosticsExporter {

    /** Line logged between sections. */
    private static final String SEPARATOR;
    private static final String[] strings;

    static {
        String[] decoded = new String[99];
        int count = decodeInto(decoded, 0, "", '\u0007', 99);
        decodeInto(decoded, count, "", '\u0005', 45);
        strings = decoded;
        SEPARATOR = strings[48];
    }

    /**
     * Splits a blob into length-prefixed chunks, decodes each one and stores it,
     * returning the next free index.
     */
    private static int decodeInto(String[] target, int count, String blob, int firstLength, int key) {
        int length = blob.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[count++] = decode(blob.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = blob.charAt(pos);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    /**
     * Exports diagnostic summary to file and logs it.
     */
    public static Path exportDiagnostics(Catalog library, AppSettings options, ApplicationSettings settings, Level logLevel) {
        Path diagPath = FileUtils2.defaultPath;
        try {
            // Export to file
            Path workDir = library.findEntry(options.getDisplayName(), settings).getProjectPath();
            diagPath = Log.writeTo(workDir.resolve(strings[72]), logLevel);
            
            // Also log it
            logDiagnostics(library, options, settings);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
        return diagPath;
    }
    
    /**
     * Logs diagnostic information at INFO level only.
     */
    public static void logDiagnostics(Catalog library, AppSettings options, ApplicationSettings settings) {
        logSystemInfo(options);
        logConfiguration(library, options, settings);
        Log.logger.info(strings[48]);
        logSessionInfo(settings);
        Log.logger.info(strings[48]);
        Log.logger.info(strings[6]);
    }
    
    /**
     * Logs build information, memory usage and system properties.
     */
    public static void logSystemInfo(AppSettings options) {
        // Application info
        String version = BuildInfo.getVersionInfo();
        String buildDate = BuildInfo.getBuildDate();
        String suffix = BuildInfo.getSuffix();
        
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[43]);
        String timestamp = dateFormat.format(new Date());
        timestamp = timestamp.replace("", "");
        timestamp = timestamp.replace("", "");
        
        // All diagnostic info goes to INFO level only
        Log.logger.info(strings[48]);
        Log.logger.info(strings[65] + timestamp);
        Log.logger.info(strings[13] + version + strings[83] + buildDate);
        Log.logger.info(strings[21] + suffix);
        Log.logger.info(strings[48]);
        
        // Memory Info
        Log.logger.info(strings[87]);
        long usedHeap = MemoryGuard.getUsedHeap();
        Log.logger.info(strings[91] + MemoryGuard.formatSize(usedHeap) + strings[7]);
        long peakHeap = MemoryGuard.getPeakHeap();
        Log.logger.info(strings[25] + MemoryGuard.formatSize(peakHeap) + strings[20]);
        
        // Runtime memory info
        String runtimeInfo =            
        strings[34] + 
        strings[79] + (Runtime.getRuntime().freeMemory() / (1024 * 1024)) +
        strings[76] + (Runtime.getRuntime().maxMemory() == Long.MAX_VALUE ? strings[36] : (Runtime.getRuntime().maxMemory() / (1024 * 1024))) +
        strings[14] + (Runtime.getRuntime().totalMemory() / (1024 * 1024));
        
        Log.logger.info(runtimeInfo);
        Log.logger.info(strings[48]);
        
        // System Info
        Log.logger.info(strings[12]);
        Log.logger.info(strings[24] + System.getProperty(strings[3]));
        Log.logger.info(strings[19] + System.getProperty(strings[2]));
        Log.logger.info(strings[9] + System.getProperty(strings[90]));
        Log.logger.info(strings[41] + System.getProperty(strings[15]));
        Log.logger.info(strings[57] + System.getProperty(strings[77]));
        Log.logger.info(strings[42] + System.getProperty(strings[92]));
        Log.logger.info(strings[98] + System.getProperty(strings[93]));
        Log.logger.info(strings[95] + System.getProperty(strings[84]));
        Log.logger.info(strings[28] + System.getProperty(strings[82]));
        Log.logger.info(strings[26] + System.getProperty(strings[39]));
        Log.logger.info(strings[74] + System.getenv(strings[46]));
        
        // Working directory
        if (options != null) {
            Log.logger.info(strings[51] + options.getDirectory());
        } else {
            Log.logger.info(strings[35]);
        }
        Log.logger.info(strings[48]);
        
        // Java System Properties
        Log.logger.info(strings[23]);
        Log.logger.info(strings[1] + System.getProperty(strings[52]));
        Log.logger.info(strings[73] + System.getProperty(strings[58]));
        Log.logger.info(strings[66] + System.getProperty(strings[69]));
        Log.logger.info(strings[80] + System.getProperty(strings[54]));
        Log.logger.info(strings[17] + System.getProperty(strings[38]));
        Log.logger.info(strings[56] + System.getProperty(strings[88]));
        Log.logger.info(strings[55] + System.getProperty(strings[32]));
        Log.logger.info(strings[40] + System.getProperty(strings[85]));
        Log.logger.info(strings[31] + System.getProperty(strings[49]));
        Log.logger.info(strings[70] + System.getProperty(strings[63]));
         
        // Command output section, switched off
        if (false) {
            String sysInfo = readCommandOutput();
            Log.logger.info(strings[48]);
            Log.logger.info(strings[96]);
            Log.logger.info(strings[62]);
            Log.logger.info(sysInfo);
            Log.logger.info(strings[48]);
        }
    }
    
    /**
     * Logs configuration information.
     */
    private static void logConfiguration(Catalog library, AppSettings options, ApplicationSettings settings) {
        if (options == null || library == null) {
            Log.logger.info(strings[64]);
            Log.logger.info(strings[47]);
            return;
        }
        
        // Options
        if (options.isReadOnly()) {
            Log.logger.info(strings[48]);
            Log.logger.info(strings[94]);
            Log.logger.info(strings[18]);
            Log.logger.info(strings[89]);
        }
        
        // Settings file location
        File settingsFile = AppSettings2.resolveFile(options.getCatalogDirectory(), library.getLabelFor(settings));
        Log.logger.info(strings[48]);
        Log.logger.info(strings[22]);
        Log.logger.info(strings[81] + settingsFile.getAbsolutePath());
        
        String enabled = library.isEnabled() ? 
                strings[75] : strings[45];
        String libraryInfo = 
                enabled + library.getPath() + 
                strings[78] + library.getLabel() + "";
        Log.logger.info(libraryInfo);
    }
    
    /**
     * Logs session information if available.
     */
    static void logSessionInfo(ApplicationSettings settings) {
        if (settings != null) {
            Log.logger.info(strings[29] + settings.getWorkPath());
            Log.logger.info(strings[50] + settings.getTitle());
            Log.logger.info(strings[11] + settings.getVersion());
            Log.logger.info(strings[86] + settings.getDescription());
            Log.logger.info(strings[4] + settings.getAuthor());
            Log.logger.info(strings[33] + settings.getCreatedDate());
            Log.logger.info(strings[61] + settings.getLastModified());
            Log.logger.info(strings[59] + settings.getSize());
            Log.logger.info(strings[71] + settings.getFormat());
            Log.logger.info(strings[5] + settings.getDpi());
        } else {
            Log.logger.info(strings[27]);
        }
    }
    
    private DiagnosticsExporter() {
        // Static utility class
    }
    
    /**
     * Runs a command that writes to a file and returns selected lines of that file.
     */
    public static String readCommandOutput() {
        String tempFile = strings[37];
        ProcessBuilder pb = new ProcessBuilder(strings[0], strings[16],                    strings[44], strings[60], tempFile);
        try {
            System.out.println(strings[10]); // Printed before the command starts
            pb.start().waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
            return null;
        }
        
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(tempFile))) {
            System.out.println(String.format(strings[8], tempFile)); // Debug line to show file being read
            String line;
            while ((line = br.readLine()) != null) {
                if (line.trim().startsWith(strings[30]) ) {
                    sb.append(line).append("\n");
                    sb.append(br.readLine()).append("\n");
                    String nextLine = br.readLine();
                    while ((nextLine = br.readLine()) != null && !nextLine.trim().startsWith(strings[97])) {
                        if (nextLine.trim().startsWith(strings[67])) {
                            // Skip this line
                        } else if (!nextLine.trim().startsWith(strings[53])) {
                            sb.append(nextLine).append("\n");
                        }
                    }
                    System.out.println(strings[68]);
                }
            }
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
            return null;
        }
        
        return sb.toString();
    }

}
