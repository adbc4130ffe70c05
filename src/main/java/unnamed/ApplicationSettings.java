package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ApplicationSettings extends ProjectReader
{
    private Date lastModified = null;
    private String name = "", title = "", author = "", description = null;
    public static final Path workPath;
    public static final String TYPE_KEY;
    private static final String[] strings;
    private AppSettings2 cache;

    private LicenseManager2 cacheEntry = null;
    private ApplicationSettings template = null;
    private File sourceFile = null,
            targetFile = null;
    protected boolean ready = false,
            dirty = false;
    protected String label = null,
            root = null,
            base = null,
            locale = null;
    private Boolean exists = null;

    public void setReady(boolean flag)
    {
        ready = flag;
    }

    /** Whether the project is a protected one: its licence entry or its template was applied. */
    @Override
    public boolean isReady()
    {
        return ready;
    }

    private void setDirty(boolean bl)
    {
        dirty = bl;
    }

    private void setRoot(String string)
    {
        root = string;
    }

    private void setBase(String string)
    {
        base = string;
    }

    public void setLocale(String string)
    {
        locale = string;
    }

    public void setLabel(String string)
    {
        label = string;
    }

    public boolean isUsable()
    {
        return ready || exists();
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public String getRootName()
    {
        return root;
    }

    public String getBase()
    {
        return base;
    }

    public String getLocale()
    {
        return locale;
    }

    public String getLabel()
    {
        return label;
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    public void setLastModified(Date date)
    {
        lastModified = date;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String string)
    {
        title = string;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String string)
    {
        author = string;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String string)
    {
        description = string;
    }

    public File getSourceFile()
    {
        return sourceFile;
    }

    public void setSourceFile(File file)
    {
        sourceFile = file;
    }

    public File getTargetFile()
    {
        return targetFile;
    }

    public void setTargetFile(File file)
    {
        targetFile = file;
    }

    public ApplicationSettings(String string, Path path)
    {
        super(string, path, false);
    }

    public ApplicationSettings(String string, Path path, boolean bl)
    {
        super(string, path, bl);
    }

    public ApplicationSettings(Path path)
    {
        this("", path);
    }

    public ApplicationSettings(String string)
    {
        this((Path) null);
        cache = null;
        try
        {
            parseSource(string);
            String string2 = readRaw();
            if (!string2.contains(""))
            {
                Log.logger.error(strings[17] + string2 + "");
                return;
            }
            if (!string2.equals(""))
            {
                setOwner(string2);
                String[] stringArray = string2.split(Pattern.quote(""));
                block2:
                {
                    if (stringArray.length <= 0) break block2;
                    setId(stringArray[0]);
                    if (!readLabel().equals("")) return;
                    setOwner(stringArray[1]);
                    setVersion(stringArray[2]);
                    String string3 = stringArray[3];
                    String string4 = string3.length() > 3 ? string3.substring(0, 4) : string3,
                            string5 = string3.length() > 9 ? string3.substring(4, 10) : "",
                            string6 = string3.length() > 10 ? string3.substring(10, string3.length()) : "";
                    setBuild(string5);
                    setDetails((Object) string6);
                    return;
                }
                Log.logger.error(strings[11] + string2 + "");
            }
            return;
        } catch (Exception exception)
        {
            Log.logger.error(strings[11] + readRaw() + "");
            return;
        }
    }

    @Override
    public boolean exists()
    {
        if (exists == null)
        {
            exists = checkInstalled();
        }
        return exists;
    }

    @NonNull
    private Boolean checkInstalled()
    {
        File file = AppContext.locate((Viewport) this);
        File file2 = AppContext.locateBackup(this, false);
        if (file.exists())
        {
            if (cacheEntry == null)
            {
                Log.logger.warn(strings[26] + file.toString() + strings[7]);
            }
            return true;
        }
        if (file2.exists())
        {
            return false;
        }
        Log.logger.warn(strings[0] + file2.toString() + strings[30]);
        return false;
    }

    @Override
    public InputStream openStream(InputStream inputStream) throws CryptoException
    {
        if (exists())
        {
            return AesCipher.decryptStream(getDisplayName(), inputStream);
        }
        return inputStream;
    }

    @Override
    public int hashCode()
    {
        return (this.getClass().getCanonicalName() + strings[8] + getPath()).hashCode();
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof ApplicationSettings)
        {
            String string = this.key;
            ApplicationSettings applicationSettings = (ApplicationSettings) object;
            if (CollectionUtil.isBlank(string) || !string.equals(applicationSettings.getKey(false))
                    || !this.getPath().equals(applicationSettings.getPath()))
            {
                return false;
            }
            return true;
        }
        return false;
    }

    public AppSettings2 getCache()
    {
        return cache;
    }

    public AppSettings2 ensureCache()
    {
        if (cache == null)
        {
            initCache(defaultPath);
        }
        setStaleFlag(false);
        return cache;
    }

    @Override
    public void prepare(boolean isLocal, boolean includeHidden, boolean includeLazy,
                       @Nullable2 BackgroundTask updateToken, int depth)
    {
        ensureCache();
        super.prepare(isLocal, includeHidden, includeLazy, updateToken, depth);
    }

    public boolean initCache(Path fileImporter)
    {
        if (CollectionUtil.isNullPath(fileImporter))
        {
            return false;
        }
        cache = new AppSettings2(fileImporter.toFile(), true, isSpecial());
        if (hasCacheFile())
        {
            loadFromCache(false);
            File file = getCacheFile();
            if (!Settings2Check.INSTANCE.isAvailable(file))
            {
                Log.logger.info(strings[6] + file);
                if (isSpecial())
                {
                    saveTo(defaultPath, SaveKind.SITE_MYP);
                    return true;
                }
                saveTo(defaultPath, SaveKind.MYP);
            }
        }
        return true;
    }

    private boolean validateFile(File file)
    {
        if (CollectionUtil.isNullFile(file))
        {
            return false;
        }
        if (Settings2Check.INSTANCE.isAvailable(file))
        {
            return true;
        }
        Log.logger.info(strings[22] + file);
        if (file.exists() && !FileUtils2.isAccessible(file))
        {
            Log.logger.warn(strings[14] + file);
            return false;
        }
        return true;
    }

    public File getCacheFile()
    {
        if (cache == null)
        {
            return null;
        }
        return cache.getFile();
    }

    public boolean hasCacheFile()
    {
        if (getCacheFile() != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public String expandVariables(String string)
    {
        if (cache == null)
        {
            return string;
        }
        Iterator iterator = cache.getSettingsA().getMap().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                iterator = cache.getSettingsB().getMap().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Object k = entry.getKey();
                    Object v = entry.getValue();
                    if (!(k instanceof String) || !(v instanceof String)) continue;
                    string = string.replace("" + (String) k + "", (String) v);
                }
                return super.expandVariables(string);
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            Object k = entry.getKey();
            Object v = entry.getValue();
            if (!(k instanceof String) || !(v instanceof String)) continue;
            string = string.replace("" + (String) k + "", (String) v);
        } while (true);
    }

    @Override
    public String getSetting(String string)
    {
        String string2 = string;
        switch (string.hashCode())
        {
            case -971477137:
            {
                if (!string2.equals(strings[24])) break;
                return getCurrentValue();
            }
            case -461689289:
            {
                if (!string2.equals(strings[15])) break;
                return String.valueOf(DateTimes.parseWithPattern(this.getSpec(), strings[27]));
            }
        }
        return super.getSetting(string);
    }

    @Override
    public void setValue(String key, String value)
    {
        String string2 = key;
        switch (key.hashCode())
        {
            case -1201678255:
            {
                if (!string2.equals(strings[20])) break;
                setMeta(value);
                return;
            }
            case -971477137:
            {
                if (!string2.equals(strings[19])) break;
                setMeta(value);
                return;
            }
            case -461689289:
            {
                if (!string2.equals(strings[25])) break;
                setStringValue(value);
                return;
            }
            case 1911252889:
            {
                if (!string2.equals(strings[4])) break;
                setStringValue(value);
                return;
            }
        }
        super.setValue(key, value);
    }

    public boolean isSecured()
    {
        if (BugReporter.isAvailable(this))
        {
            return true;
        }
        return false;
    }

    /** The folder of the settings file; the project's folder where it has none yet. */
    public Path getCacheDir()
    {
        File file = getCacheFile();
        return file != null && file.getParentFile() != null ? file.getParentFile().toPath() : getWorkPath();
    }

    /** The path of the settings file; empty where there is none. */
    public String getFilePath()
    {
        File file = getCacheFile();
        return file != null ? file.getPath() : "";
    }

    /** The name of the project's folder. */
    public String getFolderName()
    {
        Path path = getWorkPath();
        return path != null && path.getFileName() != null ? path.getFileName().toString() : "";
    }

    /** When the settings file was created; null where there is none. */
    public Date getCreatedDate()
    {
        File file = getCacheFile();
        if (file == null || !file.exists())
        {
            return null;
        }
        try
        {
            return new Date(Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis());
        }
        catch (IOException e)
        {
            return new Date(file.lastModified());
        }
    }

    public String getApplicationName()
    {
        return BuildInfo.getProductName();
    }

    public String getApplicationVersion()
    {
        return BuildInfo.getVersionInfo();
    }

    /** The address that bug reports go to, as set under {@code report.address}. */
    public String getReportAddress()
    {
        return getSetting("report.address");
    }

    public String getInstallDirectory()
    {
        return ResourceLocator.getBasePath();
    }

    /** The folder of the application's data, made where {@code create} and it is missing. */
    public Path getDataDirectory(boolean create)
    {
        if (create)
        {
            BuildInfo.basePath.toFile().mkdirs();
        }
        return BuildInfo.basePath;
    }

    public String getLookAndFeel()
    {
        return AppConfig2.getThemeName();
    }

    /** The most memory the application may use, in MB. */
    public long getMemoryLimit()
    {
        return Runtime.getRuntime().maxMemory() / (1024 * 1024);
    }

    public String getJavaVersion()
    {
        return System.getProperty("java.version");
    }

    public String getSize()
    {
        return getSetting("size");
    }

    public String getFormat()
    {
        return getSetting("format");
    }

    /** The resolution of the screen, in dots per inch; 0 where there is no screen. */
    public int getDpi()
    {
        return GraphicsEnvironment.isHeadless() ? 0 : Toolkit.getDefaultToolkit().getScreenResolution();
    }

    public boolean existsOnDisk()
    {
        Path path = getPath();
        if (!CollectionUtil.isNullPath(path))
        {
            File file = path.toFile();
            if (file.exists())
            {
                return true;
            }
        }
        return false;
    }

    private void loadFromCache(boolean bl)
    {
        if (cache == null)
        {
            return;
        }
        if (cache.getFile() == null || !cache.getFile().exists())
        {
            return;
        }
        if (bl)
        {
            cache.refresh();
            cache.reload();
        }
        String string2 = cache.getHeader();
        setOwner(cache.getRootPath());
        setVersion(cache.getLocaleCode());
        setSize(cache.getLabelText());
        setUpdated(cache.getUpdatedDate());
        setOwnerId((Object) cache.getOwnerIdValue());
        setPlatform(cache.getPlatformValue());
        setVariant(cache.getVariantValue());
        setDescription(cache.getAuthorValue());
        setTitle(cache.getTitleValue());
        setBuild(cache.getBuildValue());
        if (!isSpecial())
        {
            setLanguage(cache.getLanguageValue());
        }
        setChannel(cache.getChannelValue());
        setDetails((Object) cache.getDetailsValue());
        setGroup(cache.getGroupValue());
        setFlags(cache.getFlagsValue());
        setMode2(cache.getMode2Value());
        setSync(cache.getSyncValue());
        setFormat(cache.getFormatValue());
        setEncoding(cache.getEncodingValue());
        setCompressed(cache.getCompressedValue());
        setMeta((Object) cache.getMetaValue());
        setIndex(cache.getIndexValue());
        setRevision(cache.getRevisionValue());
        setRevisionDate(DateTimes.toDate((Object) cache.getRevisionDateValue()));
        setMeta(cache.getMetaTwo());
        setStaleFlag(cache.getStaleValue());
        setPinned(cache.getPinnedValue());
        setLastMessage(string2);
    }

    @Override
    public AccessState getAccess()
    {
        boolean bl = Application2.getFlag(Application2::isEditingEnabled, false);
        if (bl)
        {
            return AccessState.ENABLED;
        }
        return AccessState.READ_ONLY;
    }

    public boolean saveTo(Path file, SaveKind path)
    {
        File file2 = file.resolve(path.getName()).toFile();
        AppSettings2 settings2 = new AppSettings2(file2, false, isSpecial());
        if (!hasRemoteRef())
        {
            String string = resolveSurvey(SurveyKind.MY_SURVEY);
            Log.logger.info(strings[13] + string);
            setLastMessage(string);
        }
        if (settings2.save(this, file2, path))
        {
            refreshPath(file);
            return true;
        }
        return false;
    }

    /** The name under which the survey of {@code kind} that the project belongs to is known. */
    private String resolveSurvey(SurveyKind kind)
    {
        return kind + ": " + getKey(true);
    }

    private void refreshPath(Path file)
    {
        if (isSpecial())
        {
            AppSettings.flush();
        }
        else
        {
            validateFile(file.resolve(AppSettings.getFileName()).toFile());
        }
    }

    @Override
    public boolean commit(@NonNull BackgroundTask task)
    {
        if (!super.commit(task))
        {
            return false;
        }
        String string = getKey(true);
        task.getOutput().log(strings[18] + string);
        this.setLastMessage(string);
        setAccess(AccessState.READ_ONLY);
        this.saveDefault();
        return true;
    }

    @Override
    public boolean saveDefault()
    {
        return saveTo(defaultPath, SaveKind.MYP);
    }

    public String getDisplayName()
    {
        if (Debug.isEnabled() && getLocale() == null)
        {
            return strings[21];
        }
        return getLocale() + (getLabel() != null ? getLabel() : "");
    }

    public ApplicationSettings getTemplate()
    {
        return template;
    }

    public void applyTemplate(ApplicationSettings genericTemplate)
    {
        template = genericTemplate;
        setReady(true);
        setTargetFile(genericTemplate.getTargetFile());
        cacheEntry = null;
        setDirty(genericTemplate.isDirty());
        setRoot(genericTemplate.getRootName());
        setBase(genericTemplate.getBase());
        setLocale(genericTemplate.getLocale());
        setPinned(true);
    }

    @Override
    public boolean activate(Input dt) throws ActivationException
    {
        if (dt instanceof AppSettings)
        {
            LicenseChecker licenseChecker = new LicenseChecker(null, dt, this);
            if (!licenseChecker.isValidated())
            {
                throw new ActivationException(this);
            }
            applyCacheEntry(licenseChecker.getLicenseInfo());
            return true;
        }
        return false;
    }

    public LicenseManager2 getCacheEntry()
    {
        return cacheEntry;
    }

    public void applyCacheEntry(LicenseManager2 cacheEntry)
    {
        this.cacheEntry = cacheEntry;
        if (cacheEntry != null)
        {
            setReady(true);
            setSourceFile(cacheEntry.getPrimaryFile());
            setDirty(cacheEntry.isOffline());
            setLabel(cacheEntry.getSupportCode());
            setRoot(String.valueOf(cacheEntry.getLicenseFile()));
            setBase(String.valueOf(cacheEntry.getBackupFile()));
            setLocale(cacheEntry.getSourcePath());
        }
    }

    public static ApplicationSettings forPath(Path path, boolean bl)
    {
        File file = path.toFile();
        boolean bl2 = file.exists();
        Path path2 = !file.isDirectory() && bl2 ? path.getParent() : path;
        if (FolderNode.isValidDirectory(path2))
        {
            return new FolderNode(path2);
        }
        ApplicationSettings settings = new ApplicationSettings(path2);
        if (bl)
        {
            settings.ensureCache();
        }
        return settings;
    }

    public void setStale(boolean bl)
    {
        stale = bl;
    }

    public final boolean hasRemoteRef()
    {
        if (CollectionUtil.isBlank(this.key))
        {
            return false;
        }
        return !strings[12].equals(this.key);
    }

    @Override
    protected void loadState(@NonNull Command source, @Nullable2 BaseState state)
    {
        if (state == null)
        {
            return;
        }
        Settings settings = state.getSettings();
        Object command = settings.getObject(strings[28]);
        if (!(command instanceof FileAttempt))
        {
            command = source.getPath() == null ? null : FileAttempt.find(source.getPath(), source.i());
        }
        Object object = command;
        if (object instanceof FileAttempt)
        {
            FileAttempt fileAttempt = (FileAttempt) object;
            settings.put(strings[2], fileAttempt);
            String key = fileAttempt.getFile().toString();
            settings.put(strings[3], (Object) key);
            state.setFileName(fileAttempt.getName(false));
            state.set(ItemKeys.MODIFIED_TIME, fileAttempt.getModified(false).getTime(), false);
            state.set(ItemKeys.AUTHOR_NAME, (Object) fileAttempt.getOwner(), false);
            state.set(ItemKeys.CREATED_TIME, fileAttempt.getModified(false).getTime(), true);
            state.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);
            long timeStamp = state.getTimestamp();
            if (state.getCount() == 1)
            {
                timeStamp = state.get(0).getTimestamp();
            }
            fileAttempt.setTimestamp(timeStamp);
            fileAttempt.setStatus(AttemptStatus.UP_TO_DATE);
            registerCallback(fileAttempt);
            Log.logger.debug(strings[16]);
            Log.logger.debug(strings[29]);
            ProgressRow progressRow = (ProgressRow) settings.getObject(strings[23]);
            if (progressRow != null)
            {
                progressRow.setPercent(Float.valueOf(100.0f));
                EventDispatcher2 modalDispatcher2 = Application2.getAppContext().getDialogs();
                LabelPanel labelPanel = new LabelPanel(modalDispatcher2);
                labelPanel.setText(strings[9]);
                modalDispatcher2.register(progressRow, labelPanel);
                modalDispatcher2.show(labelPanel);
            }
        }
    }

    private boolean registerCallback(@NonNull FileAttempt fileAttempt)
    {
        Command command;
        if ((command = fileAttempt.getCommand()) != null)
        {
            Path path = command.getPath();
            Application2.getAppContext().getRegistry().addListener(commandChange ->
            {
                if (commandChange.isCompleted())
                {
                    return;
                }
                Command command2 = commandChange.getCommand();
                if (path.equals(command2.getPath()))
                {
                    command.update(command2.getId(), true);
                }
            });
        }
        return false;
    }

    @Override
    public void finish2()
    {
        super.finish2();
        List<FileAttempt> fileAttempts = Application2.getAppContext().
                getFileTable().filterEntries(this, false, true);
        if (!CollectionUtil.isEmptyCollection((Collection) fileAttempts))
        {
            for (FileAttempt fileAttempt : fileAttempts)
            {
                Command command = fileAttempt.getCommand();
                if (command == null) continue;
                command.finishCommand();
            }
        }
    }

    @Override
    public void finish3()
    {
        super.finish3();
        this.writeIndex();
    }

    private void writeIndex()
    {
        String string = ConfigHolder.getLabelH();
        Path path = getWorkPathOf().resolve(strings[5]);
        File file = new File(path.toString());
        List<FileAttempt> fileAttempts = Application2.getAppContext().getFileTable().filterEntries(this, false, true);
        ArrayList<Command> cmds = new ArrayList<>();
        for (FileAttempt fileAttempt : fileAttempts)
        {
            Command command = fileAttempt.getCommand();
            if (command == null || command.getFileName() == null) continue;
            cmds.add(command);
        }
        ResourceCache.write(cmds, file, string);
    }

    @Override
    public boolean saveDefaultAlt()
    {
        return saveAs(SaveKind.MYP, getPath());
    }

    public boolean saveAs(SaveKind path, Path file)
    {
        File file2 = file.resolve(path.getName()).toFile();
        AppSettings2 settings2 = new AppSettings2(file2, false, isSpecial());
        settings2.setFlag(LaunchKind.SECUREDLAUNCHFILE.getCode());
        return settings2.save(this, file2, path);
    }

    @NonNull
    public Map<String, String> getSettings()
    {
        if (getCache() != null)
        {
            return getCache().getSettingsB().getValues();
        }
        return new HashMap<String, String>();
    }

    // Decodes the string table: each encoded block is a run of length-prefixed segments
    static
    {
        String[] stringArray = new String[31];
        int count = 0;
        String string = "";
        int n = string.length();
        char c = '\u000e';
        int n2 = -1;
        boolean lastPart = false;
        while (true)
        {
            n2++;
            String string2 = string.substring(n2, n2 + c);
            char[] cArray = string2.toCharArray();
            int n8 = cArray.length;
            int n7 = 0;
            do
            {
                char c3;
                switch (n7 % 7)
                {
                    case 0:
                    {
                        c3 = 'J';
                        break;
                    }
                    case 1:
                    {
                        c3 = '&';
                        break;
                    }
                    case 2:
                    {
                        c3 = '9';
                        break;
                    }
                    case 3:
                    {
                        c3 = '\u0010';
                        break;
                    }
                    case 4:
                    {
                        c3 = '\u0018';
                        break;
                    }
                    case 5:
                    {
                        c3 = 'w';
                        break;
                    }
                    default:
                    {
                        c3 = 'T';
                        break;
                    }
                }
                cArray[n7] = (char) (cArray[n7] ^ (100 ^ c3));
                n7++;
            } while (n7 < n8);
            stringArray[count++] = new String(cArray).intern();
            if ((n2 += c) < n)
            {
                c = string.charAt(n2);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            string = "";
            n = string.length();
            c = '\u001d';
            n2 = -1;
            lastPart = true;
        }
        strings = stringArray;
        TYPE_KEY = strings[10];
        workPath = Paths.get(strings[1]);
    }
}
