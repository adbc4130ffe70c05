package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

/**
 * A file of a project that can be selected; it also makes the commands that load imported files and writes
 * the index of those commands.
 */
public class ResourceCache implements Command2 {

	private final ProjectReader project;
	private final Path path;

	public ResourceCache(ProjectReader project, Path path) {
		this.project = project;
		this.path = path;
	}

	public ProjectReader getProject() {
		return project;
	}

	public Path getPath() {
		return path;
	}

	/**
	 * @return a new command that loads the imported file at {@code path}
	 */
	public static Command createCommand(Path path, ProjectDataType type, ProjectReader reader) {
		Command command = new Command(path, FileResult.ImportedFiles);
		// The label is the file name alone, without its directories.
		command.label = path.getFileName().toString();
		command.project = reader;
		return command;
	}

	/**
	 * Writes the index of the commands: the header line, then one line per command with its id, origin code,
	 * path and name, separated by tabs.
	 */
	public static void write(List<Command> commands, File file, String header) {
		// The writer creates or empties the file and writes UTF-8 whatever the platform default.
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			if (header != null) {
				out.println(header);
			}
			for (Command command : commands) {
				// Fields are joined by tabs with no quoting, one command per line.
				out.println(command.getId() + "\t" + command.i().getCode() + "\t" + command.getPath() + "\t" + command.getName());
			}
		} catch (IOException e) {
			// Only a failure to open the file lands here, because PrintWriter keeps later write
			// errors to itself. Nothing is thrown to the caller.
			Log.logger.error(Log.format(e));
		}
	}
}
