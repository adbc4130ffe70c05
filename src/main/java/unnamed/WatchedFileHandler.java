package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.util.ArrayList;
import java.util.List;

/**
 * Central handler responsible for processing file system events, managing file
 * attempts, and coordinating validation workflows.
 *
 * <p>This class extends {@link BaseFileWatcher} by providing:</p>
 * <ul>
 *   <li>File filtering and acceptance logic</li>
 *   <li>Integration with {@link FileTable} for tracking attempts</li>
 *   <li>Validation orchestration through {@link ActionHandler}</li>
 *   <li>Event dispatching for UI notifications</li>
 * </ul>
 *
 * <p>The handler determines the type of file event (creation, modification, deletion)
 * and triggers appropriate actions based on the {@link ValidationMode}.</p>
 */
public class WatchedFileHandler extends BaseFileWatcher {
    /**
     * Validation logic coordinator.
     * Null if validation is not enabled.
     */
    @Nullable
    private ActionHandler validator;

    /**
     * Current validation mode.
     */
    @NonNull
    private final ValidationMode validationMode;

    /**
     * Decoded string table of this class.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int position = -1;
        int keyBase = 112;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 19;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyBase ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Switches to the second encoded block
            data = "";
            dataLength = data.length();
            chunkLength = '\u000e';
            position = -1;
            keyBase = 117;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    @Override
    protected String getKind() {
        return STRINGS[6];
    }

    /**
     * Constructs a file handler with validation mode from settings
     * @param application Application instance
     * @throws IOException if initialization fails
     */
    public WatchedFileHandler(@NonNull Application2 application) throws IOException {
        super(application);

        // Retrieves the validation mode from application settings
        CachedEntry entry = (CachedEntry) Input.getInstance().get((Object) STRINGS[12]);
        String mode = null;
        if (entry != null) {
            Object value = entry.getValue();
            if (value != null) {
                mode = value.toString();
            }
        }
        if (mode != null) {
            ValidationMode validationMode = ValidationMode.valueOf(mode);
            switch (validationMode) {
                case DEFAULT:
                    this.validationMode = ValidationMode.DEFAULT;
                    break;
                case VALIDATION:
                    this.validationMode = ValidationMode.VALIDATION;
                    this.validator = new ActionHandler(this, Input.getInstance(), entry, this.application);
                    break;
                case MANDATORYVALIDATION:
                    this.validationMode = ValidationMode.MANDATORYVALIDATION;
                    this.validator = new ActionHandler(this, Input.getInstance(), entry, this.application);
                    break;
                default :
                    this.validationMode = validationMode;
                    if (Log.logger != null) {
                        Log.logger.error(STRINGS[11] + validationMode);
                    }
            }
        } else {
            this.validationMode = ValidationMode.DEFAULT;
        }
    }

    /**
     * Handles a file system event by validating and registering the file.
     *
     * <p>This method:</p>
     * <ol>
     *   <li>Checks if the file is accepted</li>
     *   <li>Verifies file readability</li>
     *   <li>Upserts the file into the {@link FileTable}</li>
     *   <li>Processes the resulting {@link FileAttempt}</li>
     * </ol>
     *
     * @param file the file to process
     * @param kind the type of file system event
     * @return the result of file processing
     */
    @Override
    protected UploadResult handleFileEvent(@NonNull File file, WatchEvent.Kind<Path> kind) {
        // Checks if the file should be processed
        if (!accepts(file)) {
            return UploadResult.SKIP;
        }
        FileTable fileTable = application.getFileTable();

        // An existing file that cannot be read fails
        if (!file.canRead() && file.exists()) {
            Log.logger.error(STRINGS[8], file);
            return UploadResult.FAIL;
        }

        FileAttempt fileAttempt = fileTable.upsertEntry(file.toPath(), null);

        // Processes the file attempt if present
        if (fileAttempt != null) {
            processAttempt(fileAttempt, false);
        } else {
            Log.logger.debug(STRINGS[2], file);
        }
        return UploadResult.SUCCESS;
    }

    private FileResult resolveFile(File file) {
        return null;
    }

    /**
     * Processes WatchKey events and dispatches them for handling.
     * Only the given path (if any) is handled, each path once.
     *
     * @param key the watch key containing events
     * @param name the only path to handle, or null for all paths
     */
    @Override
    protected void processWatchKey(WatchKey key, @Nullable Path name) {
        // List to keep track of processed paths and avoid duplicate events
        List<Path> watchablePath = new ArrayList<>();

        // Retrieves the list of events registered since last poll
        java.util.List<WatchEvent<?>> watchEvents = key.pollEvents();

        for (WatchEvent<?> watchEvent: watchEvents) {
            Object contextObject = watchEvent.context();

            if (contextObject instanceof Path) {
                Path contextPath = ((Path) contextObject);
                Path watchablePathObject = (Path) key.watchable();
                Path currentWatchablePath = watchablePathObject.resolve(contextPath);

                // Noise cleaning; processes each path only once
                if ((name == null || currentWatchablePath.equals(name)) && !watchablePath.contains(currentWatchablePath)) {
                    this.dispatchEvent(watchEvent, currentWatchablePath);
                    watchablePath.add(currentWatchablePath);
                }
            }
        }
    }

    /**
     * Processes a FileAttempt based on its status and outcome.
     * FileAttempts marked "UP_TO_DATE" will trigger no event notification.
     *
     * @param fileAttempt the FileAttempt to process
     * @param askForAction indicates if user should be prompted for an action
     * @return true if the attempt was handled, false otherwise
     */
    public boolean processAttempt(FileAttempt fileAttempt, boolean askForAction) {
        // Default return value
        boolean requiresUISync = false;

        FileTable fileTable = application.getFileTable();
        switch (fileAttempt.getStatus(askForAction)) {
            case NEW:
                // New file entry
                if (fileAttempt.getOutcome() != null && validationMode.isEnabled()) {
                    // An outcome exists, a validation process is in place
                    switch (fileAttempt.getOutcome()) {
                        case PENDING:
                            if (validator != null && validator.isAllowed(fileAttempt)) {
                                if (validator.isValidationMode() && !validator.isForCurrentUser(fileAttempt)) {
                                    // Saves the attempt
                                    fileTable.applyAction(fileAttempt, fileAttempt.getAction());
                                    // Validation demand refers to this file attempt
                                    validator.askForValidation(fileAttempt);
                                    return true;
                                }
                                EventDispatcher2 dispatcher = Application2.getInstance().getDispatcher();
                                dispatcher.dispatch(new Object[] {STRINGS[9] + fileAttempt.getName() + STRINGS[10]});
                                return true;
                            }
                            return false;
                        case REFUSED:
                            if (validator != null && validator.isAllowed(fileAttempt)) {
                                validator.refuse(fileAttempt);
                                return true;
                            }
                            return false;
                        case VALIDATED:
                            if (validator != null && validator.isAllowed(fileAttempt)) {
                                validator.validate(fileAttempt);
                                return true;
                            }
                            return false;
                        default:
                            // No known outcome
                            Log.logger.error(STRINGS[3] + fileAttempt.getDescription() + STRINGS[13]);
                            return false;
                    }
                }
                // Files in the default root are not announced
                if (fileAttempt.getLocation() == Input.getInstance().getDefaultRoot()) {
                    return false;
                }
                this.notifyCreated(fileAttempt);
                return false;

            case OUTDATED:
                // Modified file entry
                if (fileAttempt.getOutcome() != null && validationMode.isEnabled()) {
                    switch (fileAttempt.getOutcome()) {
                        case PENDING: {
                            if (validator.isValidationMode() && !validator.isForCurrentUser(fileAttempt)) {
                                // Saves the attempt
                                fileTable.applyAction(fileAttempt, fileAttempt.getAction());
                                // Validation demand refers to this file attempt
                                validator.askForValidation(fileAttempt);
                                return true;
                            }
                            EventDispatcher2 dispatcher = Application2.getInstance().getDispatcher();
                            dispatcher.dispatch(new Object[] {STRINGS[0] + fileAttempt.getName() + STRINGS[5]});
                            return true;
                        }
                        case REFUSED: {
                            if (validator != null && validator.isAllowed(fileAttempt)) {
                                if (validator.isForCurrentUser(fileAttempt)) {
                                    validator.refuse(fileAttempt);
                                    return true;
                                }
                                EventKind eventKind = EventKind.REFUSAL_IS_SENT;
                                EventDispatcher2 dispatcher = application.getDispatcher();
                                AttemptEvent attemptEvent = dispatcher.createEvent(eventKind, fileAttempt);
                                attemptEvent.setText(STRINGS[1]);
                                dispatcher.dispatch(attemptEvent);
                                FileTable table = application.getFileTable();
                                table.addListener(fileAttempt, attemptEvent);
                                return true;
                            }
                            break;
                        }
                        case VALIDATED:
                            if (validator != null && validator.isForCurrentUser(fileAttempt)) {
                                validator.validate(fileAttempt);
                                return true;
                            }
                            break;
                        default:
                            // No known outcome
                            Log.logger.error(STRINGS[7] + fileAttempt.getDescription() + STRINGS[4]);
                            return false;
                    }
                } else {
                    this.notifyModified(fileAttempt);
                }
                return false;

            case DELETED:
                // Triggers a deletion event unless a validation is still awaited
                if (!fileAttempt.needsValidation() || fileAttempt.getOutcome() != null) {
                    if (validator != null) {
                        requiresUISync = validator.isAllowed(fileAttempt);
                        if (validator.isForCurrentUser(fileAttempt) && fileAttempt.getOutcome() == AttemptOutcome.REFUSED) {
                            requiresUISync = false;
                        }
                    } else {
                        requiresUISync = true;
                    }
                }
                if (requiresUISync) {
                    Viewport viewport = fileAttempt.getViewport();
                    RecordIndex index = null;
                    if (viewport != null) {
                        index = viewport.getRecordIndex();
                    }
                    if (index != null) {
                        Document2 document = index.findById(org.apache.commons.lang3.math.NumberUtils.toLong(fileAttempt.getId(), -1L));
                        if (document != null) {
                            BaseState state = document.getState();
                            if (state != null) {
                                state.refreshView();
                            }
                        }
                    }
                    notifyFinalized(fileAttempt);
                }
                return requiresUISync;

            case ERROR:
                return false;

            default:
                return false;
        }
    }

    /**
     * Notifies listeners of file creation event.
     *
     * @param fileAttempt the created file attempt
     */
    public void notifyCreated(FileAttempt fileAttempt) {
        if (this.application == null) return;
        EventKind eventKind = EventKind.CREATION;
        EventDispatcher2 dispatcher = application.getDispatcher();
        AttemptEvent attemptEvent = dispatcher.createEvent(eventKind, fileAttempt);
        dispatcher.dispatch(attemptEvent);
        FileTable table = application.getFileTable();
        table.addListener(fileAttempt, attemptEvent);
        dispatcher.publish(attemptEvent);
    }

    /**
     * Notifies listeners of file modification event.
     *
     * @param fileAttempt the modified file attempt
     */
    public void notifyModified(FileAttempt fileAttempt) {
        if (this.application == null) return;
        EventKind eventKind = EventKind.MODIFICATION;
        EventDispatcher2 dispatcher = application.getDispatcher();
        AttemptEvent attemptEvent = dispatcher.createEvent(eventKind, fileAttempt);
        dispatcher.dispatch(attemptEvent);
        FileTable table = application.getFileTable();
        table.addListener(fileAttempt, attemptEvent);
        dispatcher.publish(attemptEvent);
    }

    /**
     * Notifies listeners when a file attempt is finalized or deleted.
     *
     * @param fileAttempt the concerned file attempt
     */
    public void notifyFinalized(FileAttempt fileAttempt) {
        if (this.application == null) return;
        EventKind eventKind = null;

        if (validator != null && fileAttempt.getOutcome() != null) {
            if (fileAttempt.getOutcome() == AttemptOutcome.VALIDATED) {
                eventKind = EventKind.FINALIZE_VALIDATION;
            }
            else if (fileAttempt.getOutcome() == AttemptOutcome.REFUSED) {
                eventKind = EventKind.FINALIZE_REFUSAL;
            }
        }
        else {
            eventKind = EventKind.DELETION;
        }

        if (eventKind != null) {
            EventDispatcher2 dispatcher = application.getDispatcher();
            AttemptEvent attemptEvent = dispatcher.createEvent(eventKind, fileAttempt);
            dispatcher.dispatch(attemptEvent);
            FileTable table = application.getFileTable();
            table.addListener(fileAttempt, attemptEvent);
            dispatcher.publish(attemptEvent);
        }
    }

    @Nullable
    public ActionHandler getValidator() {
        return validator;
    }

    public boolean hasValidator() {
        if (validator != null) {
            return true;
        }
        return false;
    }

    public ValidationMode getValidationMode() {
        return validationMode;
    }

    /**
     * Updates the state of the corresponding {@link Document2}.
     *
     * @param at {@link FileAttempt} whose document state is updated
     * @param askForAction request for a user's action (otherwise
     *                     the status is only read)
     */
    public void updateState(FileAttempt at, boolean askForAction) {
        Response response = Response.NONE;

        // Retrieves the mapped status
        ActionPolicy actionPolicy = this.getValidator();
        if (askForAction && actionPolicy != null) {
            response = actionPolicy.getState(at);
        }
        if (response == Response.NONE) {
            switch (at.getStatus(askForAction)) {
                case OUTDATED, NEW:
                    response = Response.NEEDUPDATE;
                    break;
                case DELETED:
                case ERROR:
                    response = Response.ERROR;
                    break;
                case UP_TO_DATE:
                    response = Response.OK;
                    break;
                default:
                    response = Response.NONE;
                    break;
            }
        }

        // Apply state on document
        Document2 document = at.getDocument(askForAction);
        BaseState state = null;
        if (document != null) {
            state = document.getState();
        }
        if (!askForAction && state != null) {
            state.apply(response, at.getOutcome() == null ? FileResult.Subscriptions : FileResult.ValidationProcess);
            state.apply(ChangeType.GROUP_MODIFIED_LIGHT, false);
        }
    }

    /**
     * Checks if a file should be processed.
     *
     * @param file the file to check
     * @return true if the file should be processed, false otherwise
     */
    protected boolean accepts(@Nullable File file) {
        return FileNameSanitizer.INSTANCE.isValid(file);
    }
}
