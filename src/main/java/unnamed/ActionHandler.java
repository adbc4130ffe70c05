/*
 * Decides, for the current user, how file attempts are shown and acted on, and fires the
 * validation, refusal and ask-for-validation events for them. The constructor reads a list of
 * folder paths from the settings and the current user's validation mode, and later calls depend on
 * both. The mode and user name drive the permission checks, the response each outcome maps to, and
 * the button that updateButton configures. Events go through the context's dispatcher and its
 * table, and the table entry for an attempt is refreshed after a copy or a refusal export.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Shared by the methods below: paths stays fixed after construction, and mode keeps its USER
 * default when no paths are configured.
 */
public class ActionHandler implements ActionPolicy  {

	private final Application2 context;
	private final Input settings;
	private final List<Path> paths;
	private File file;
	private String userName;
	private ValidationMode mode = ValidationMode.USER;
	private WatchedFileHandler owner;

	public ActionHandler(WatchedFileHandler handler, @NonNull Input settings,
			final CachedEntry lkEntry, @NonNull final Application2 context) {
		this.context = Objects.requireNonNull(context);
		this.settings = Objects.requireNonNull(settings);
		this.owner = handler;
		final List<Path> pp = new ArrayList<>();
		// The settings key comes from the strings table; each listed entry becomes one Path, in
		// list order.
		final List<String> strings = settings.getList(ActionHandler.strings[5]);

		for (int i = 0; i < strings.size(); i++) {
			pp.add(Paths.get(strings.get(i)));
		}

		this.paths = Collections.unmodifiableList(pp);
		// With no paths, construction ends here, so file and userName stay null and mode stays
		// USER.
		if (paths.isEmpty()) {
			if (Log.logger  != null)Log.logger.error(ActionHandler.strings[13]);
			return;
		}
		file = getFirstPath().toFile();
		userName = Input.getInstance().getUserName();
		// The lookup value is upper-cased before valueOf, so any case of a constant name is
		// accepted; a value matching no constant throws IllegalArgumentException.
		mode = ValidationMode.valueOf(lkEntry.getValue(userName).toUpperCase());
		switch (mode) {
		case USER:
			break;
		case VALIDATION:
			break;
		case UNDEFINED:
			break;
		}
	}

	

	/**
	 * Creates the event, opens it, registers it with the table for this attempt, then closes it;
	 * the listener is added between begin and end.
	 */
	public void askForValidation(final FileAttempt attempt) {
		final EventKind kind = EventKind.ASK_FOR_VALIDATION;

		final EventDispatcher2 dispatcher = context.getDispatcher();
		final AttemptEvent event = dispatcher.createEvent(kind, attempt);
		dispatcher.begin(event);
		context.getTable().addListener(attempt, event);
		dispatcher.end(event);	

	}

	/**
	 * Copies the attempt's file into the first configured folder, resolved through Input, and
	 * keeps the file date through the true flag of copyFileToDirectory. A failed copy is only
	 * logged at debug level, and the table entry is refreshed either way.
	 */
	public void copyToFolder(final FileAttempt entry) {

		try {			
			final String folderPath = getFirstPath().toString();
			final String  path = Input.getInstance().resolve(folderPath, false);		
			final File folder = new File(path);
			final File targetFile = new File(entry.getPathString());	
			FileUtils.copyFileToDirectory(targetFile, folder, true);
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
		}
		context.getTable().updateEntryAsync(entry, entry.getStatus());
		
	}

	public void processRefusal(final FileAttempt attempt) {

		// The message combines fixed texts, the Refused state and the attempt's handle, and is
		// handed to the export dialog below.
		final String throwMsg =  new StringBuilder(strings[21]).append(DocumentState.Refused).append(
				strings[18]).append(strings[24]).append(attempt.getHandle()).toString();
		try {

			Files.createTempDirectory(FilenameUtils.getBaseName(attempt.getPath().toString()));
			Document2 doc = null;
			// With no document or no state, the method returns early and does not refresh the
			// table entry.
			doc = attempt.getDocument(true);


			if (doc == null) {
				Log.logger.error(strings[17]);
				return; 
			}
			final BaseState state = doc.getState();
			if (state == null) {
				Log.logger.error(strings[17]); 
				return; 
			}

			final String fileName = attempt.getFolderName();	      
			final Path oDirectory = Input.getInstance().getReportPath();
			final String userName = attempt.getUserName();
			final String affectedItem = attempt.getOwnerName();


			final SaveResult saveResult = ReportExporter.exportWithDialog(null,
					state, Input.getInstance(), fileName, 
					oDirectory, userName, "",
					affectedItem,attempt, true, throwMsg);

			// Only a FILEOK result announces a global change on the state; any other response
			// shows an error dialog.
			if (saveResult.getResponse() == Response.FILEOK) {
				state.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);
			} else {
				JOptionPane.showMessageDialog(null, Translator.translate(strings[1]), Translator.translate(strings[20]), JOptionPane.ERROR_MESSAGE);

			}


		} catch (final IOException e1) {
			Log.logger.error(new StringBuilder(strings[4]).append(e1.toString()).toString());
		}

		// Reached after a successful export, a failed export or an IOException, but not after the
		// early returns above.
		context.getTable().updateEntryAsync(attempt, attempt.getStatus());
		return;


	}

	/**
	 * Same begin, register, end sequence as askForValidation, with the VALIDATION kind.
	 */
	public void validate(FileAttempt attempt) {
		if (context == null) {
			return;
		}
		final EventKind kind = EventKind.VALIDATION;
		final EventDispatcher2 dispatcher = context.getDispatcher();
		final AttemptEvent event = dispatcher.createEvent(kind, attempt);
		dispatcher.begin(event);
		context.getTable().addListener(attempt, event);
		dispatcher.end(event);
	}

	/**
	 * Same sequence again, with the REFUSAL kind.
	 */
	public void refuse(FileAttempt attempt) {
		if (context == null) {
			return;
		}

		final EventKind kind = EventKind.REFUSAL;
		final EventDispatcher2 dispatcher = context.getDispatcher();
		final AttemptEvent event = dispatcher.createEvent(kind, attempt);
		dispatcher.begin(event);
		context.getTable().addListener(attempt, event);
		dispatcher.end(event);
	}



	/**
	 * List.get(0) throws IndexOutOfBoundsException when no paths were configured.
	 */
	public Path getFirstPath() {
		return paths.get(0);
	}

	public List<Path>  getPaths()
	{
		return paths;
	}

	/**
	 * A null attempt is logged and rejected; REFUSED, VALIDATED and PENDING are actionable, while
	 * UDEFINED and every other outcome are not.
	 */
	public boolean isActionable(final FileAttempt attempt)	  {
		if ( attempt == null) {
			Log.logger.error(new StringBuilder(strings[3]).append(attempt).append(strings[23]).toString());
			return false;
		}


		switch (attempt.getOutcome()) {
		case UDEFINED:
			return false;
		case REFUSED:
			return true;
		case VALIDATED:
			return true;
		case PENDING:
			return true;
		default:
			return false;
		}

	}

	/**
	 * In VALIDATION mode every attempt is allowed; in the other modes only the current user's own
	 * attempts are.
	 */
	public boolean isAllowed(final FileAttempt attempt) {
		if (mode ==ValidationMode.VALIDATION || isForCurrentUser(attempt)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean  isForCurrentUser(final FileAttempt attempt) {
		// Exact, case-sensitive String comparison of the stored user name with the attempt's.
		return userName.equals(attempt.getUserName()) ? true: false;
	}



	public boolean isValidationMode() {
		return mode.equals(ValidationMode.VALIDATION)? true : false;
	}

	public ValidationMode getMode() {
		return mode;
	}

	/**
	 * Fills the SHARE button from the attempt found at the selected path. It returns true when a
	 * label was set or the attempt is DELETED. An empty selection returns false before the state
	 * is locked.
	 */
	public boolean updateButton(final BaseState state) {
		final ButtonFactory bf = (ButtonFactory) state.getProperty(ActionType.SHARE);
		final String value = GroupSyncHelper.getStringValue(state.getSelectedValue());
		if (value == null || value.equals(""))
			return false;

		String name = null, text = null, uri  = null;

		final Path p = Paths.get(value);
		final FileAttempt attempt = context.getTable().findEntry(p);

		state.setLocked(true);
		ActionListener action = null;

		AccessState access = bf.access;
		// An attempt with a null outcome that is not DELETED falls through to the last branch,
		// like a missing attempt.
		if (attempt != null && attempt.getStatus() != AttemptStatus.DELETED
				&& attempt.getOutcome() != null
				) {


			final AttemptOutcome outcome = attempt.getOutcome();
			final String 	uriValidIncoming = strings[7];
			final String 	uriRefusedIncoming = strings[6];
			final String 	textValidIncoming = strings[12];
			final String 	textRefusedIncoming = strings[8];
			final String 	uriPendingIncoming = strings[16];
			final String 	textPendingIncoming = strings[14];

			final String 	uriValidOutgoing = strings[10];	
			final String 	uriRefusedOutgoing = strings[9];
			final String 	textValidOutgoing = strings[22];
			final String 	textRefusedOutgoing = strings[11];
			final String 	uriPendingOutgoing = strings[15];
			final String 	textPendingOutgoing = strings[19];

			Messages hint = Messages.EMPTY;
			switch (outcome) {
			case ERROR:
				break;
			// Own pending attempts get a disabled outgoing button; in validation mode another
			// user's pending attempt gets an enabled incoming button whose click marks it
			// answered. Otherwise no label is chosen.
			case PENDING:
				if (isForCurrentUser(attempt)) {
					access = AccessState.DISABLED;
					uri = uriPendingOutgoing;
					text = textPendingOutgoing;
					state.setResponse(Response.OUTPENDING, true);
				} else if (isValidationMode() && !isForCurrentUser(attempt)) {
					access = AccessState.ENABLED;
					uri = uriPendingIncoming;
					text = textPendingIncoming;
					state.setResponse(Response.INPENDING, true);
					hint = new Messages(strings[2]);
					action = event -> context.markAnswered(attempt);
				}
				break;
			case UDEFINED:
				break;
			// REFUSED and VALIDATED always disable the button. For example, another user's refused
			// attempt in VALIDATION mode gets the outgoing labels, OUTREFUSED and a helper action,
			// so the method returns true; outside that mode neither branch runs and it returns
			// false.
			case REFUSED:
				access = AccessState.DISABLED;
				if (isForCurrentUser(attempt)) {
					uri = uriRefusedIncoming;
					text = textRefusedIncoming;
					state.setResponse(Response.INREFUSED, true);
				} else if (isValidationMode() && !isForCurrentUser(attempt)) {
					uri = uriRefusedOutgoing;
					text = textRefusedOutgoing ;
					state.setResponse(Response.OUTREFUSED, true);
					action = GroupSyncHelper.createActionListener(attempt, context);
				}
				break;
			case VALIDATED:
				access = AccessState.DISABLED;
				if (isForCurrentUser(attempt)) {
					uri = uriValidIncoming;
					text = textValidIncoming;
					state.setResponse(Response.INVALIDATED, true);
				} else if (isValidationMode() && !isForCurrentUser(attempt)) {
					uri = uriValidOutgoing;
					text = textValidOutgoing ;
					state.setResponse(Response.OUTVALIDATED, true);
					// Clicking deletes the attempt's file, logs any failure, and then refreshes
					// the whole table even when the delete failed.
					action = (final ActionEvent e) -> {
						try {
							Files.delete(attempt.getPath());
						} catch (final IOException e1) {
							if (Log.logger !=null)Log.logger.error(new StringBuilder(strings[0]).append(attempt.getPathString()).append("\n").append(e1.toString()).toString());
						}
						context.getTable().updateAllAsync();
					};

				}
				break;
			}
			// The access value is written back even when no label was chosen and the method
			// returns false.
			bf.access = access;
			if (text != null && uri != null) {
				name = "";
				// The button gets size 16, an empty name, the chosen label and the hint, which
				// stays EMPTY except for incoming pending attempts.
				bf.withSize(sizeS).withName(name).withLabel(new Messages(text)).withTooltip(hint);
				if (action != null) {
					bf.setAction(ButtonFactory.action(action::actionPerformed));
				}
				return true;
			}
		} else if (attempt != null && attempt.getStatus() == AttemptStatus.DELETED) {
			return true;
		} else {
			bf.withName(null);		
		}
		return false;
	}

	@Override
	@NonNull
	public Response getState(final FileAttempt attempt) {
		// Maps each outcome to the same response that updateButton sets: own attempts give
		// OUTPENDING, INREFUSED or INVALIDATED, and other users' attempts give the opposite side.
		// A null outcome returns null; ERROR and UDEFINED give NONE.
		final AttemptOutcome outcome = attempt.getOutcome();
		if (outcome == null) {
			return null;
		}
		switch (outcome) {
		case ERROR:
			break;
		case PENDING:
			return isForCurrentUser(attempt) ? Response.OUTPENDING : Response.INPENDING;
		case UDEFINED:
			break;
		case REFUSED:
			return isForCurrentUser(attempt) ? Response.INREFUSED : Response.OUTREFUSED;
		case VALIDATED:
			return isForCurrentUser(attempt) ? Response.INVALIDATED : Response.OUTVALIDATED;
		default:
			break;

		}
		return Response.NONE;
	}  
	/**
	 * Text table of 25 entries, filled once by the static block and read by index for setting
	 * keys, log messages and labels.
	 */
	private final static String[] strings ;
	static {
		final String[] decoded = new String[25];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '&';
		int offset = -1;
		int key = 16;
		boolean lastPart = false;
		// Each chunk is XOR-ed character by character with the key combined with a mask that
		// cycles every seven characters; the character after a chunk gives the next chunk's
		// length.
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 76;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 49;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// The loop runs a second pass with another packed text, chunk length and key, and
			// stops after that pass.
			if (lastPart) {
				break;
			}
			// the second part has its own packed text and key
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u001b';
			offset = -1;
			key = 82;
			lastPart = true;
		}
		strings = decoded;

	}

	private  final static int sizeS = 16;
}
