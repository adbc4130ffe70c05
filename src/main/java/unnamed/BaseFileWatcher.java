package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.stream.Stream;

/**
 * Watches one directory for created, modified and deleted files, on a daemon thread, and hands each event to
 * the subclass.
 */
public abstract class BaseFileWatcher {

    @NonNull
    protected final Application2 application;

    private final WatchService watchService;

    @Nullable
    private WatchKey watchKey;

    @Nullable
    private Path directory;

    protected BaseFileWatcher(@NonNull Application2 application) throws IOException {
        this.application = application;
        // The service must exist before switchDirectory, which registers with it.
        this.watchService = FileSystems.getDefault().newWatchService();
        Path root = Input.getInstance().getWatchRoot();
        // With no watch root nothing is watched until switchDirectory is called. The thread still
        // starts and waits.
        if (root != null) {
            switchDirectory(root.toFile());
        }
        Thread thread = new Thread(this::run, getKind());
        // A daemon thread does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    /** Name of this watcher, given to its thread. */
    protected abstract String getKind();

    /** Handles one event on a file of the watched directory. */
    protected abstract UploadResult handleFileEvent(@NonNull File file, WatchEvent.Kind<Path> kind);

    /** Handles the events of a key, only those on {@code name} when it isn't null. */
    protected abstract void processWatchKey(WatchKey key, @Nullable Path name);

    @SuppressWarnings("unchecked")
    protected void dispatchEvent(WatchEvent<?> event, Path path) {
        // OVERFLOW events name no file, so they are dropped; the events they stand for are lost.
        if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
            return;
        }
        handleFileEvent(path.toFile(), (WatchEvent.Kind<Path>) event.kind());
    }

    @Nullable
    public Path getDirectory() {
        return directory;
    }

    /** Watches {@code dir} instead of the directory watched so far. */
    public synchronized UploadResult switchDirectory(File dir) {
        Path path = dir.toPath().toAbsolutePath();
        // For the same absolute path nothing changes and SKIP is returned.
        if (path.equals(directory)) {
            return UploadResult.SKIP;
        }
        try {
            // The directory is created first so that register has something to watch.
            Files.createDirectories(path);
            WatchKey key = path.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
            // The old key is cancelled only after the new registration succeeded, so on failure
            // the old directory stays watched.
            if (watchKey != null) {
                watchKey.cancel();
            }
            watchKey = key;
            directory = path;
            return UploadResult.SUCCESS;
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return UploadResult.FAIL;
        }
    }

    /** Deletes the files left in {@code cache}, the folder itself staying. */
    public void cleanUp(Path cache) {
        // A null path, or one that is not a directory, is ignored.
        if (cache == null || !Files.isDirectory(cache)) {
            return;
        }
        try (Stream<Path> files = Files.list(cache)) {
            // Only regular files are deleted and subdirectories remain. The result of delete is
            // not checked, so a file that cannot be deleted stays without notice.
            files.filter(Files::isRegularFile).forEach(f -> f.toFile().delete());
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
        }
    }

    private void run() {
        while (true) {
            WatchKey key;
            try {
                key = watchService.take();
            } catch (InterruptedException | ClosedWatchServiceException e) {
                // The thread ends when it is interrupted or when the service is closed.
                return;
            }
            processWatchKey(key, null);
            // reset re-arms the key; without it no further events for that directory are queued. A
            // false result, as for a cancelled key, is ignored.
            key.reset();
        }
    }
}
