package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import bench.ClContext;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

public class AppLauncher2 extends Pipeline2 {
    public static final String PATH_KEY;
    public static final String OUTPUT_KEY;
    public static final String CONFIG_KEY;
    public static final String LOG_KEY;
    public static final String SILENT_KEY;
    public static final String FORCE_KEY;
    public static final String SETTINGS_KEY;
    public static final String LANGUAGE_KEY;
    public static final String INSTALL_KEY;
    public static final String USER_KEY;
    public static final String DESKTOP_KEY;
    public static final String LOCALE_KEY;
    public static final String MODE_KEY;
    public static final String NAME_KEY;
    public static final String VALUE_KEY;
    public static final String TOKEN_KEY;
    public static final String FLAG_KEY;
    private static String installDirName;
    private static boolean debugEnabled;
    protected static RemoteViewerBridge remoteClient;
    private static AppLauncher2 instance;
    private static boolean remoteEnabled;

    public static final ExtensionHelper extension;
    protected static File licenceFile;

    private static final String[] strings;

    static {
        String[] decoded = new String[188];
        int count = decodeBlock(decoded, 0, "", '\n', 78);
        decodeBlock(decoded, count, "", '\u0002', 114);
        strings = decoded;
        LOCALE_KEY = strings[154];
        VALUE_KEY = strings[94];
        DESKTOP_KEY = strings[181];
        LOG_KEY = strings[185];
        MODE_KEY = strings[145];
        SETTINGS_KEY = strings[113];
        FORCE_KEY = strings[123];
        OUTPUT_KEY = strings[73];
        SILENT_KEY = strings[146];
        INSTALL_KEY = strings[10];
        NAME_KEY = strings[107];
        PATH_KEY = strings[67];
        LANGUAGE_KEY = strings[81];
        TOKEN_KEY = strings[156];
        FLAG_KEY = strings[183];
        USER_KEY = strings[127];
        CONFIG_KEY = strings[92];
        installDirName = ResourceLocator.getBasePath();
        debugEnabled = false;
        extension = new FileExtension(strings[21]);
    }

    // decodes a block of length-prefixed, xor-masked strings into the table
    private static int decodeBlock(String[] target, int count, String blob, int chunkLength, int seed) {
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ maskFor(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= blob.length()) {
                return count;
            }
            chunkLength = blob.charAt(position);
        }
    }

    private static int maskFor(int index) {
        switch (index % 7) {
            case 0:
                return 51;
            case 1:
                return 79;
            case 2:
                return 78;
            case 3:
                return 58;
            case 4:
                return 18;
            case 5:
                return 8;
            default:
                return 119;
        }
    }

    protected static RemoteViewerBridge getRemoteClient() {
        if (remoteClient == null) {
            remoteClient = new RemoteViewerBridge();
        }
        return remoteClient;
    }

    protected AppLauncher2() {
        instance = this;
    }

    public static void main(String[] args) {
        AppLauncher2 builder = new AppLauncher2();
        run(builder, args);
    }

    @Override
    protected void apply(ExitCode code) {
        if (code != ExitCode.SUCCESS) {
            boolean shouldCleanup = code == ExitCode.USER_ABORT
                    || (code == ExitCode.LICENCE_REJECTED)
                    || code == ExitCode.NOTALLOAWED_BYADMIN;
            if (shouldCleanup) {
                deleteLicenceFile();
            }
            System.exit(code.ordinal());
        }
    }

    @Override
    protected AddonManager parse(String[] args) {
        prepareLogDir();
        if (ConsolePrompt.forArgs(args) != null) {
            return new ConsolePrompt();
        }

        Supplier<? extends AddonManager> controller = () -> new AddonManager();

        Supplier<? extends AddonManager> prompt = ConsolePrompt.forArgs(args);
        if (prompt != null) {
            AddonManager ui = prompt.get();
            return ui;
        }

        AddonManager ui = controller.get();
        return ui;
    }

    @Override
    protected ExitCode build(Application2 app, String[] args) {
        app.init();

        Path libraryDir = null;

        if (Debug.isEnabled()) {
            try {
                Properties buildInfo = new Properties();
                buildInfo.load(getClass().getClassLoader().getResourceAsStream(strings[33]));
                Properties versionInfo = new Properties();
                versionInfo.load(Application2.class.getClassLoader().getResourceAsStream(strings[93]));
                Properties gitInfo = new Properties();
                gitInfo.load(getClass().getClassLoader().getResourceAsStream(strings[19]));

                BuildInfo.loadAllInfo(versionInfo, buildInfo, gitInfo);
            } catch (IOException err) {
                Log.logger.debug(Log.toText(err));
            }
        } else {
            try {
                URL classPath = AppLauncher2.class.getProtectionDomain().getCodeSource().getLocation();
                URI uri = classPath.toURI();
                System.out.println(strings[105] + uri);

                Path path = Paths.get(uri);

                File library = path.toFile();
                System.out.println(strings[155] + library + "");

                try (JarFile jarFile = new JarFile(library)) {
                    java.util.jar.Manifest manifest = jarFile.getManifest();
                    BuildInfo.readManifest(manifest);

                } catch (IOException err) {
                    Log.logger.debug(Log.toText(err));
                }

            } catch (URISyntaxException err) {
                Log.logger.debug(Log.toText(err));
            }
        }

        System.out.println(strings[26] + String.join(strings[131], args));

        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String arg = args[i].toLowerCase();

                if (arg.equals(strings[162])) {
                    System.out.println(strings[68]);
                    libraryDir = Paths.get(args[++i]).toAbsolutePath();
                } else if (arg.equals(strings[150])) {
                    System.out.println(strings[46] + BuildInfo.getVersionInfo() + strings[18] + BuildInfo.getBuildDate());
                    return ExitCode.SUCCESS;
                }
            }
        }

        System.out.println(strings[89]);

        Log.currentLogFile = Log.createLogFile();

        try {
            return runProject(app, args, libraryDir);
        } catch (Exception err) {
            if (Log.logger != null) {
                Log.logger.error(Log.toText(err));
            } else {
                System.err.println(Log.toText(err));
            }

            app.showError(new Messages(strings[15], Log.toText(err)), new Messages(strings[5]), Severity.ERROR, null);
        }

        return ExitCode.FAILED;
    }

    private ExitCode runProject(Application2 app, String[] args, Path libraryDir) {
        Map<String, String> params = parseArgs(args);

        AppSettings project = AppSettings.getCurrent();

        if (params.containsKey(strings[179])) {
            project.setProjectFile(params.get(strings[94]));
        }

        if (params.containsKey(strings[97]) && params.containsKey(strings[170])) {

            if (ConsolePrompt.forArgs(args) != null) {
                String projectFile = params.get(strings[67]);
                Path projectPath = Paths.get(projectFile);
                Class<ApplicationSettings> applicationClass = ApplicationSettings.class;
                ProjectReader.registerProject(projectPath, applicationClass, ApplicationSettings.workPath);
            }
        }

        Messages2.initialize();

        Loader2.load();

        Log.logger.info(strings[32]);

        if (!checkRemote(params)) {
            Log.logger.info(strings[103]);
            return ExitCode.SUCCESS;
        }

        prepareLicenceFile(project, app);

        String themeName = AppConfig2.getThemeName();

        AppConfig2.applyThemeByName(themeName);

        // prepare the properties for the project
        setupProject(libraryDir, project);

        Path workPath = project.getWorkspacePath();
        project.store(workPath, strings[69]);

        if (Debug.isEnabled()) {
            project.store(project.getWorkspacePath(), strings[168]);
        }

        if (!checkInputs(app, project)) {
            return ExitCode.NOTALLOAWED_BYADMIN;
        }

        if (!checkOutputDir(app, project)) {
            return ExitCode.FAILED;
        }

        project.refresh();

        /* Input the languagecode */
        if (CollectionUtil.isEmpty(Input.getLanguageCode())) {
            String defaultLanguage = Locale.getDefault().getLanguage();

            if (project.needsLicenceDialog()) {
                LicenceDialog licenceDialog = new LicenceDialog(null, null, defaultLanguage);
                licenceDialog.setVisible(true);
                if (licenceDialog.accepted) {
                    // store the selected language for later usage:
                    Input.setLanguageCode(licenceDialog.licenceValue);
                }

            } else {
                OptionComboBox languageOptionBox = new OptionComboBox();
                languageOptionBox.selectByCode(defaultLanguage);
                Input.setLanguageCode(languageOptionBox.getSelectedCode());
            }
        }
        String languageCode = AppSettings.getLocaleCode();
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Messages2.setLocale(locale);

        Formats.applyLocale(locale);

        CollectionUtil.reset();

        Formats.refreshLocale(locale);

        System.out.println(strings[70] + locale.getLanguage());

        String projectName = project.getTitle();

        System.out.println(strings[77] + projectName);
        System.out.println(strings[11] + project.getVersion());
        String surveyName = project.getDisplayName();

        System.out.println(strings[54] + surveyName);

        System.out.println(strings[48] + System.getenv(strings[87]));

        System.out.println(strings[7] + project.getDisplayName());

        String token = project.getKey();

        Catalog catalog = new Catalog(projectName, token);

        bindSession(project, catalog);

        LicenseManager3 serviceHandler = loadLicence(project, params);

        if (serviceHandler != null && serviceHandler.isValid()) {

            ProjectReader reader = app.chooseProject(params, project, catalog);

            if (reader == null) {
                Log.logger.warn(strings[28]);
                return finish(ExitCode.USER_ABORT, serviceHandler);
            }

            if (params.containsKey(strings[124])) {
                Boolean flag = Boolean.valueOf(params.get(strings[181]));
                debugEnabled = flag;
            }


            Object output = ActionDispatcher.dispatch(reader, project, catalog);

            if (!(output instanceof ApplicationSettings)) {
                Log.logger.info(strings[90]);

                Log.logger.error(strings[22]);

                app.showError(new Messages(strings[14]), new Messages(strings[173]), Severity.ERROR, null);

                return finish(ExitCode.NO_PROJECT, serviceHandler);
            }

            ApplicationSettings applicationSettings = (ApplicationSettings) output;
            CachedEntry cache = applicationSettings.getCache() == null ? null : applicationSettings.getCache().toEntry();

            if (cache == null) {
                app.showError(new Messages(strings[176]),
                        new Messages(strings[45]),
                        Severity.ERROR, ResourceLocator.getDefaultIcon());

                return finish(ExitCode.PROJECT_SECURITY, serviceHandler);
            }

            /* Check if there is a conflict in tokens*/
            String providedToken = project.getKey();
            if (!cache.matchesKey(providedToken)) {
                app.showError(new Messages(strings[29]),
                        new Messages(strings[78]),
                        Severity.ERROR, ResourceLocator.getPlainIcon());

                return finish(ExitCode.PROJECT_SECURITY, serviceHandler);
            }

            project.store(strings[52], cache);

            List<String> languageCodes = cache.getLanguageCodes();
            project.store(strings[56], languageCodes);

            project.store(applicationSettings.getCacheDir(), strings[149]);

            CatalogItem catalogEntry = catalog.findEntry(surveyName, applicationSettings);

            catalogEntry.setWorkPath(applicationSettings.getWorkPath());

            catalogEntry.validate();

            applicationSettings.setLastModified(catalogEntry.getLastModified());

            Level level = Level.INFO;
            String defaultLogLevel = strings[128];
            String logFlag = params.getOrDefault(strings[91], defaultLogLevel);
            if (logFlag.equals(strings[110])) {
                level = Level.DEBUG;
                // check if debug argument is set, if yes, print additional information:
                Application2.debugMode = true;
            }
            Application2.setLogLevel(level);

            Path path = DiagnosticsExporter.exportDiagnostics(catalog, project, applicationSettings, level);

            Log.logger.info(strings[51] + String.join(strings[186], args));

            Log.logger.info(strings[58] + Application2.getRuntimeInfo().toString());

            reportUsage(params);
            registerStartup(params);

            finishProject(project, catalog, applicationSettings, path);

            Path outputPath = project.getOutputPath();
            catalog.exportXml(applicationSettings, false, project.getDisplayName(), outputPath);

            Path artifactPath = project.getArtifactPath(applicationSettings, false);
            FileBrowser.openFolder(artifactPath.toFile());

            copyArtifacts(args, project, catalog, applicationSettings);

            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');

            Path projectFilePath = project.getProjectPath(false);

            if (AppSettings.exists(projectFilePath)) {
                app.showError(new Messages(strings[158]),
                        new Messages(strings[178]),
                        Severity.ERROR, ResourceLocator.getDefaultIcon());

                return finish(ExitCode.DUPLICATE_PROJECT, serviceHandler);
            }

            ExitCode licenceCheckResult = checkLicenceFeatures(app, project, serviceHandler, applicationSettings);

            if (licenceCheckResult != ExitCode.SUCCESS) {
                return finish(licenceCheckResult, serviceHandler);
            }

            Log.logger.info(strings[4]);

            Log.recordFile(strings[63], Log.currentLogFile);
            Log.currentLogFile = Log.createLogFile();

            PluginLoader.create(app).loadPlugin(CadExchangePlugin.class.getName());

            ExitCode exitCode = app.runApplication(project, reader, params);

            if (exitCode == ExitCode.SUCCESS) {
                if (app instanceof AddonManager) {
                    AddonManager controller = (AddonManager) app;
                    getRemoteClient().setHandler(controller.getController());
                }
            }

            return exitCode;
        }

        return ExitCode.LICENCE_REJECTED;
    }

    private LicenseManager3 loadLicence(AppSettings project, Map<String, String> params) {
        LicenseManager3 licenceHandler = null;

        String licenceToken = readProjectId(project);

        if (!CollectionUtil.isEmpty(licenceToken)) {
            licenceHandler = new LicenseManager3(project, licenceToken);
            project.setLicence(licenceHandler);
        }

        /* if no stored token is found try to load licence directly */
        if (licenceHandler == null || !licenceHandler.isValid()) {
            String fileToken = findLicenceFile(project, params);
            if (fileToken != null) {
                licenceHandler = createLicenceFor(project, fileToken);
            } else {
                licenceHandler = createLicence(project);
            }
        }

        return licenceHandler;

    }

    private String readProjectId(AppSettings project) {
        if (project != null) {
            Path workPath = project.getWorkspacePath();
            Path candidate = workPath.resolve(strings[148]);
            try {
                String projectToken = FileUtils2.readText(candidate);
                Log.logger.info(strings[151], projectToken);
                return projectToken;
            } catch (IOException err) {
                Log.logger.debug(err.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }


    private ExitCode finish(ExitCode code, LicenseManager3 serviceHandler) {
        if (serviceHandler != null) {
            serviceHandler.closeCryptlex();
        }
        return code;
    }

    private String findLicenceFile(AppSettings project, Map<String, String> params) {
        if (params.containsKey(strings[156])) {
            return params.get(strings[156]);
        }

        try {
            Path folder = project.getWorkspacePath();
            Path path = folder.resolve(strings[134]);
            String token = FileUtils2.readText(path);
            Log.logger.info(strings[164]);
            return token;
        } catch (IOException err) {
            Log.logger.debug(err.getMessage());
        }

        return null;
    }

    private void setupProject(@Nullable2 Path libraryDir, @NonNull AppSettings project) {
        project.bindClass(AppLauncher2.class);

        if (libraryDir != null) {
            project.setDirectory(libraryDir.getParent().toString());
        }
    }


    private boolean checkOutputDir(Application2 app, AppSettings project) {
        String targetPath = project.getDirectory() + installDirName;
        File folderPath = new File(targetPath);
        boolean folderExists = folderPath.exists();
        if (!folderExists) {
            System.err.println(strings[180] + targetPath);
            String currentClassPath = System.getProperty(strings[95]);
            String escapedSpace = strings[120];
            String fixedClassPath = currentClassPath.replace(escapedSpace, " ");
            // look for the install directory on the class path instead:
            if (fixedClassPath.contains(installDirName)) {
                int index = fixedClassPath.indexOf(installDirName);

                String prefix = fixedClassPath.substring(0, index - 1);

                String possiblePath = prefix + "" + installDirName;

                folderPath = new File(possiblePath);
                folderExists = folderPath.exists();
            }
        }
        if (!folderExists) {
            app.showMessage(new Messages(strings[175], folderPath.getAbsolutePath()), new Messages(strings[160]), Severity.ERROR, null);
            return false;
        }

        return true;
    }

    private void reportUsage(Map<String, String> params) {
        String key = strings[37];
        String defaultValue = strings[16];
        String enabled = strings[128];
        String value = params.getOrDefault(key, defaultValue);
        if (!value.equals(enabled)) {
            ClContext.get().start();
        }
    }



    public static Optional<String> currentProcessCommand() {
        Optional<String> fileName = ProcessHandle.current()
                .info()
                .command();

        return fileName;
    }


    private void registerStartup(Map<String, String> params) {
        String userInput = strings[98];
        boolean autoStart = params.getOrDefault(userInput, strings[128]).equals(strings[128]);

        String fileName = currentProcessCommand().get();

        Log.logger.info(strings[36], fileName);

        try {
            String keyPath = strings[9];
            String regValue = Registry2.readValue(keyPath, fileName);
            if (CollectionUtil.isEmpty(regValue)) {
                Log.logger.info(strings[39]);

                if (autoStart) {
                    Log.logger.info(strings[61]);
                    String registryPath = strings[42];
                    Registry2.writeValue(registryPath, fileName, strings[8]);
                    Log.logger.info(strings[99], fileName);
                }
            }
            else {
                Log.logger.info(strings[25], regValue);
            }
        } catch (Exception err) {
            Log.logger.error(strings[129], Log.toText(err));
        }
    }

    private void finishProject(AppSettings project, Catalog catalog, ApplicationSettings applicationSettings, Path logFile) {

        project.setCatalog(catalog);
        if (!project.hasSource()) {
            project.setSource(applicationSettings);
        }

        project.markDirty();
        project.load();

        AppConfig2.applyThemeByName(project.getThemeName());
        project.setTarget(logFile);

        project.attach(applicationSettings);

        project.save();

    }

    private ExitCode checkLicenceFeatures(Application2 app, AppSettings project, LicenseManager3 serviceHandler, ApplicationSettings applicationSettings) {
        Log.logger.info(strings[118]);

        if (Feature.EVAL.isEnabled()) {
            Feature.EVAL.setEnabled(true);
        }

        if (!isLicenced(serviceHandler, applicationSettings, project)) {
            app.showMessage(new Messages(strings[41]),
                    new Messages(strings[60]),
                    Severity.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }

        if (Feature.SMART_ONLY.isEnabled()) {

            app.showMessage(new Messages(strings[166]),
                    new Messages(strings[160]),
                    Severity.ERROR, null);

            return ExitCode.LICENCE_REJECTED;
        }

        if (!Feature.ProtectedProjectReading.isEnabled()) {

            boolean unreadableProject = applicationSettings.isSecured();

            if (unreadableProject) {

                app.showMessage(new Messages(strings[31]),
                        new Messages(strings[115]),
                        Severity.ERROR, ResourceLocator.getPlainIcon());

                return ExitCode.LICENCE_REJECTED;
            }
        }

        if (!Feature.ProtectedProjectReading.isEnabled()) {

            if (applicationSettings.isReady()) {

                app.showMessage(new Messages(strings[47]),
                        new Messages(strings[184]),
                        Severity.ERROR, ResourceLocator.getPlainIcon());

                return ExitCode.LICENCE_REJECTED;
            }
        }

        if (!Feature.MSCREATOR.isEnabled()) {

            if (app.isRestricted()) {

                app.showMessage(new Messages(strings[79]),
                        new Messages(strings[144]),
                        Severity.ERROR, ResourceLocator.getPlainIcon());

                return ExitCode.LICENCE_REJECTED;
            }
        }

        return ExitCode.SUCCESS;
    }

    protected boolean isLicenced(LicenseManager3 serviceHandler, ApplicationSettings surveyModelHandler, AppSettings project) {
        return serviceHandler.isValid();
    }

    protected LicenseManager3 createLicence(AppSettings project) {
        LicenseManager3 serviceHandler = new LicenseManager3(project, Product.MYSURVEYAPPLICATION);

        project.setLicence(serviceHandler);

        serviceHandler.validate(false);

        if (serviceHandler.isValid()) {
            return serviceHandler;
        }

        if (serviceHandler.getMode() == LicenceType.CRYPTLEX) {
            CryptlexHandler.handleActivation(null, project);
        }

        if (serviceHandler.isValid()) {
            return serviceHandler;
        }

        return null;
    }

    private LicenseManager3 createLicenceFor(AppSettings project, String value) {
        LicenseManager3 serviceHandler = new LicenseManager3(project, Product.MYSURVEYAPPLICATION, value, true);

        project.setLicence(serviceHandler);

        return serviceHandler;
    }

    protected void bindSession(AppSettings project, Catalog catalog) {
        catalog.loadFrom(project);
    }

    private boolean checkInputs(Application2 app, AppSettings project) {
        Path input = project.getSourcePath();

        if (CollectionUtil.isEmptyPath(input) || input.toFile().exists()) {

            if (CollectionUtil.isEmptyPath(input)) {
                return true;
            }

            Log.logger.info(strings[104] + input);
            return true;
        }

        Log.logger.info(strings[65] + input);

        app.showMessage(new Messages(project.getSourceTitle()),
                new Messages(project.getSourceMessage()),
                Severity.WARNING, null);

        Log.logger.info(strings[13]);

        return false;
    }

    // copies the project to an artifact folder when run in non-debug mode:
    private void copyArtifacts(String[] args, AppSettings project, Catalog catalog, ApplicationSettings applicationSettings) {

        if (Debug.isEnabled()) {
            return;
        }

        if (debugEnabled) {

            Log.logger.info(strings[12]);

            return;
        }

        if (!project.isAutoLoad()) {
            Log.logger.info(strings[102]);

            return;
        }
        String fileName = project.getFileName();

        Path destination = Paths.get(project.getDirectory(), fileName);

        try {
            String logFileDir = strings[96];
            String logFileName = applicationSettings.getFolderName();
            String logFileExt = strings[35];
            String logFilePath = logFileDir + logFileName + logFileExt;

            String targetDirName = strings[75];
            String tempDir = System.getProperty(targetDirName);
            String reportDir = strings[62];
            Path targetPath = Paths.get(tempDir, reportDir);

            Path output = null;

            boolean destinationValid = false;

            try {
                output = Paths.get(project.getOutputDir(applicationSettings));
            } catch (Exception err) {
                Log.logger.error(strings[135] + project.getOutputDir(applicationSettings));
            }

            if (!CollectionUtil.isEmptyPath(output)) {
                destinationValid = true;

                if (!output.toFile().exists()) {
                    destinationValid = output.toFile().mkdirs();
                }
            }

            if (!destinationValid) {
                Log.logger.error(strings[6] + output + strings[64]);
                output = targetPath;
            }

            int argumentCount = args.length;

            for (int i = 0; i < argumentCount; i++) {
                if (strings[43].equals(args[i])) {
                    if (i < argumentCount - 1) {
                        destination = Paths.get(args[i + 1]);
                        i++;
                    }
                }
            }

            Log.logger.info(strings[159] + destination + strings[86] + output);

            Path expandedOutputPath = output.resolve(logFilePath);

            ArchiveWriter archive = ArchiveWriter.forFile(destination.toFile());

            archive.setBaseDir(destination.getParent());
            archive.setProperty(strings[182], applicationSettings.getWorkPath().toString());
            archive.addPath(destination);

            ArchiveWriter destinationHandler = ArchiveWriter.forArchive(expandedOutputPath);

            Log.logger.info(strings[71] + destination + strings[20] + expandedOutputPath);

            if (destinationHandler != null) {
                Log.logger.info(strings[82] + destinationHandler.getName() + strings[40] + destinationHandler.getVersion());
            }

            boolean written = archive.writeTo(expandedOutputPath);

            if (!written) {
                Log.logger.error(strings[80]);
                return;
            }
            Log.logger.info(strings[125]);

        } catch (IOException err) {
            Log.logger.error(strings[101]);
            Log.logger.error(Log.toText(err));
        }
    }

    public static File licenceFileFor(Path root) {

        long processId = ProcessUtils.getProcessId();
        String baseName = processId + "";

        String suffix = extension.getSuffix();

        String fileName = baseName + suffix;

        File licenceFile = root.resolve(fileName).toFile();
        return licenceFile;
    }

    public static boolean cleanOldFiles(Path outputPath) {

        if (CollectionUtil.isEmptyPath(outputPath) || !outputPath.toFile().exists()) {

            // skip/ignore, folder not exists
            Log.logger.warn(strings[83]);

            return false;
        }

        FilenameFilter filenameFilter = (dir, name) -> {
            return name.toLowerCase().endsWith(extension.getSuffix());
        };

        File[] files = outputPath.toFile().listFiles(filenameFilter);

        // check if was not possible to list files in this path
        if (files == null) {

            Log.logger.warn(strings[172]);

            return false;
        }

        boolean staleFilesRemoved = false;

        for (File file : files) {

            String pid = FilenameUtils.getBaseName(file.getName());

            boolean processRunning = ProcessUtils.isProcessRunning(pid);

            if (!processRunning) {

                // process is not running
                Log.logger.warn(strings[17] + file);

                // remove obsolete file
                boolean deleted = file.delete();
                if (!deleted) {

                    Log.logger.error(strings[126] + file);
                }

                staleFilesRemoved = true;
            }
        }

        if (Debug.isEnabled()) {
            if (staleFilesRemoved) {

                Log.logger.error(strings[66]);

                return false;
            }
        }

        return staleFilesRemoved;
    }

    private static boolean prepareLicenceFile(AppSettings project, Application2 app) {
        Path dataPath = project.getOutputPath();

        boolean unreadableFilesFound = cleanOldFiles(dataPath);

        if (unreadableFilesFound && !Feature.SafeMode.isEnabled()) {

            String question = strings[171];

            if (app.askYesNo(new Messages(question), new Messages(strings[38]), Severity.QUESTION)) {

                Feature.SafeMode.setEnabled(true);
            }
        }

        File tmpLicenceFile = licenceFileFor(dataPath);
        licenceFile = tmpLicenceFile;

        Log.logger.debug(strings[100] + licenceFile);

        if (!FileUtils2.isReadable(licenceFile)) {

            Log.logger.error(strings[143]);
            return false;

        }
        // delete the licence file when the application closes:
        Application2.addCloseAction(event -> deleteLicenceFile(), new DefaultTarget(strings[130]));

        return true;
    }

    public static boolean deleteLicenceFile() {

        Log.logger.info(strings[50] + licenceFile);

        if (licenceFile == null) {
            return false;
        }

        // nothing to delete, return with success:
        if (!licenceFile.exists()) {
            return true;
        }

        return licenceFile.delete();
    }

    protected boolean checkRemote(Map<String, String> params) {
        boolean result = remoteEnabled ? runRemoteCheck(params) : true;

        return result;
    }

    private boolean runRemoteCheck(Map<String, String> params) {

        try {

            if (getRemoteClient().connect()) {

                System.out.println(strings[161]);

                boolean handled = getRemoteClient()
                        .call(params);

                if (handled) {
                    return false;
                }

                do {
                    Thread.sleep(500);

                } while (getRemoteClient().connect());

                return true;
            }

            System.out.println(strings[49]);
            return true;

        } catch (RemoteException err) {
            return true;

        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            Log.logger.error(strings[3]);

            return false;
        }
    }

    private static Map<String, String> parseArgs(String[] args) {

        Map<String, String> params = new HashMap<>();

        if (!CollectionUtil.isEmpty(args)) {

            if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
                params.put(PATH_KEY, args[0]);

                return params;
            }

            Map<String, String> options = parseOptions(args);

            return options;
        }

        return params;
    }

    private static Map<String, String> parseOptions(String[] args) {
        Map<String, String> params = new HashMap<>();

        for (int i = 0; i < args.length; i++) {

            String arg = args[i];
            String option = arg.toLowerCase();

            if (option.equals(strings[67]) || option.equals(strings[142]) || option.equals(strings[152])
                    || option.equals(strings[136]) || option.equals(strings[141])) {

                if (i < args.length - 1) {
                    i++;
                    params.put(PATH_KEY, args[i]);
                    params.put(DESKTOP_KEY, strings[174]);
                }

            } else if (option.equals(strings[108]) || option.equals(strings[147])) {

                params.put(FLAG_KEY, strings[174]);

            } else if (option.equals(strings[30])) {

                params.put(DESKTOP_KEY, strings[174]);

            } else if (option.equals(strings[76]) || option.equals(strings[121]) || option.equals(strings[187])
                    || option.equals(strings[163]) || option.equals(strings[140])) {

                if (i < args.length - 1) {
                    i++;
                    params.put(strings[53], args[i]);
                }

            } else if (option.equals(strings[23])) {

                if (i < args.length - 1) {
                    i++;
                    params.put(strings[57], args[i]);
                }

            } else if (option.equals(strings[167])) {

                remoteEnabled = true;

            } else if (option.equals(strings[138])) {

                Feature.POCFeatures.setEnabled(true);

            } else if (option.equals(strings[133])) {

                Feature.SafeMode.setEnabled(true);

            } else if (option.equals(strings[169])) {

                StartupFlag.setEnabled(true);

            } else if (option.equals(strings[59])) {

                try {
                    if (i < args.length - 2) {
                        i++;
                        double first = CollectionUtil.parseNumber(args[i].replace("", ""));
                        i++;
                        double second = CollectionUtil.parseNumber(args[i].replace("", ""));
                        params.put(strings[1], String.format(strings[44],
                                CollectionUtil.round(first, 5), CollectionUtil.round(second, 5)));
                    }
                } catch (Throwable err) {
                    System.err.print(Log.toText(err));
                    System.err.println();
                }

            } else if (option.equals(strings[2])) {

                params.put(LANGUAGE_KEY, strings[174]);

            } else if (option.equals(strings[0])) {

                params.put(INSTALL_KEY, strings[174]);

            } else if (option.equals(strings[27])) {

                params.put(LOCALE_KEY, strings[174]);

            } else if (option.equals(strings[111])) {

                try {
                    if (i < args.length - 3) {
                        i++;
                        double first = CollectionUtil.parseNumber(args[i].replace("", ""));
                        i++;
                        double second = CollectionUtil.parseNumber(args[i].replace("", ""));
                        i++;
                        double third = CollectionUtil.parseNumber(args[i].replace("", ""));
                        params.put(strings[177], String.format(strings[112], CollectionUtil.round(first, 5),
                                CollectionUtil.round(second, 5), CollectionUtil.round(third, 5)));
                    }
                } catch (Throwable err) {
                    System.err.print(Log.toText(err));
                    System.err.println();
                }

            } else if (option.equals(strings[72]) || option.equals(strings[122])) {

                if (i < args.length - 1) {
                    String projectName = args[++i];

                    params.put(VALUE_KEY, "" + projectName);

                } else {
                    System.out.println(CollectionUtil.format(strings[106], new Object[]{arg}));
                }

            } else if (option.equals(strings[116]) || option.equals(strings[34])) {

                if (i < args.length - 1) {
                    String projectName = args[++i];

                    params.put(VALUE_KEY, projectName);
                } else {
                    System.out.println(CollectionUtil.format(strings[119], new Object[]{arg}));
                }

            } else if (option.equals(strings[165]) || option.equals(strings[109])) {

                params.put(strings[117], strings[174]);

            } else if (option.equals(strings[84]) || option.equals(strings[132]) || option.equals(strings[74])) {

                params.put(MODE_KEY, strings[174]);

            } else if (option.equals(strings[139]) || option.equals(strings[153])) {

                if (i < args.length - 1) {
                    params.put(TOKEN_KEY, args[++i]);
                } else {
                    params.put(TOKEN_KEY, "");
                }
            }
        }

        return params;
    }

    public static void reportController(AddonManager controller) {
        instance.onControllerReady(controller);
    }

    protected void onControllerReady(AddonManager controller) {
        // stub, overwrite/delegate as needed
    }

    public static void shutdown() {
        getRemoteClient()
                .disconnect();

        if (instance != null) {
            instance.onStart();
        }

    }

    protected void onStart() {
        Log.logger.info(strings[24]);
    }

    protected String getProductName() {
        return strings[85];
    }

    protected void prepareLogDir() {

        String userDir = System.getenv(strings[157]);

        Path baseLogDir = Paths.get(userDir, strings[137], strings[114]);

        File logDir = baseLogDir.toFile();

        boolean abandoned = logDir.exists();

        if (!abandoned) {

            abandoned = logDir.mkdirs();

            if (!abandoned) {

                System.err.println(strings[88] + logDir);

                return;
            }
        }
        String name = getProductName();

        Level level = Level.DEBUG;

        Path logFile = Log.initialize(baseLogDir, name, level);

        DiagnosticsExporter.logSessionInfo(null);

        if (logFile == null) {
            System.err.println(strings[55]);
        }
    }
}
