/*
 * Runs the application as a text console instead of windows: a static factory chooses this mode
 * from the command line arguments. Prompts and confirmations go through the process console when
 * one exists, and through standard input and output otherwise. The text it prints comes from a
 * table of strings unpacked once when the class loads. After runApplication hands the project to a
 * background task, initialize starts two threads that share a bounded queue and a running flag.
 * One thread reads lines into the queue and the other polls it and executes each command, until
 * stop clears the flag and interrupts both.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Console front end that overrides AddonManager's hooks, so prompts become text reads and messages
 * become text writes.
 */
public class ConsolePrompt extends AddonManager {
   /**
    * Always true, so the code uses it as a literal true and its negation as false, as in
    * isEnabledByDefault and stop.
    */
   private static final boolean enabled = true;
   private boolean running;
   /**
    * Typed lines, filled by the reader thread and drained by the command thread; created in
    * startThreads.
    */
   private BlockingQueue<String> inputQueue;
   /**
    * Reader thread at index 0 and command thread at index 1; null until startThreads runs.
    */
   private Thread[] workers;
   private static final String[] strings;

   static {
      // The two calls fill this table back to back, and the second one starts at the index the
      // first one returns.
      String[] decoded = new String[33];
      int next = decodeChunks(decoded, 0, "", '\u0011', 21);
      decodeChunks(decoded, next, "", ')', 55);
      strings = decoded;
   }

   /**
    * Unpacks length-prefixed chunks of a packed string, each character masked with the given key.
    * @return the next free index in the target array
    */
   private static int decodeChunks(String[] target, int index, String packed, int firstLength, int key) {
      int position = 0;
      int chunkLength = firstLength;

      while (true) {
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int i = 0;

         do {
            // Each character is XORed with the key combined with a mask that depends on its
            // position, so equal characters at different positions can unpack differently.
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
         } while (i < chars.length);

         // Interned so that equal entries share one instance.
         target[index++] = new String(chars).intern();
         position += chunkLength;
         if (position >= packed.length()) {
            return index;
         }

         // Only the first chunk's length comes from the argument; each later length is the single
         // character stored just before that chunk, which is then skipped.
         chunkLength = packed.charAt(position);
         position++;
      }
   }

   /**
    * Picks one of seven fixed values by index modulo 7, so the mask repeats every seven
    * characters: index 9 gets the same value as index 2.
    */
   private static int mask(int index) {
      switch (index % 7) {
         case 0:
            return 85;
         case 1:
            return 29;
         case 2:
            return 56;
         case 3:
            return 79;
         case 4:
            return 96;
         case 5:
            return 99;
         default:
            return 23;
      }
   }

   /**
    * Determines if the application should run in console mode based on the command line arguments.
    * @param args command line arguments
    * @return a factory that creates a `ConsolePrompt` instance if console mode is requested, otherwise null
    */
   public static Supplier<ConsolePrompt> forArgs(String[] args) {
      // Arguments are checked in order and the first one that matches either string wins; with no
      // match, including an empty array, the method returns null.
      for (String arg : args) {
         if (strings[1].equalsIgnoreCase(arg)) {
            return ConsolePrompt::new;
         }

         if (strings[17].equalsIgnoreCase(arg)) {
            return ConsolePrompt::new;
         }
      }

      return null;
   }

   @Override
   public void report(Messages message, Messages details, Severity severity, Icon icon) {
      // Details are printed before the main message, and confirm then waits for a key; its result
      // is ignored.
      if (details != null) {
         this.printLine(details.toString());
      }

      this.confirm(message.toString());
   }

   /**
    * With a console it reads a single character and returns true unless the stream has ended; a
    * read error is logged and gives false.
    */
   private boolean confirm(String message) {
      Console console = System.console();
      if (console != null) {
         this.printLine(message);

         try {
            return console.reader().read() != -1;
         } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
         }
      } else {
         return StreamPrompts.confirm(System.in, message, System.out);
      }
   }

   /**
    * Collects characters up to a newline and returns them trimmed. At end of stream it returns the
    * collected text, or null if nothing was read: input "ab" followed by end of stream yields
    * "ab", and an empty stream yields null, which ends readInputLoop.
    */
   private String readLine(String promptText) throws IOException {
      this.printLine(promptText);
      Console console = System.console();
      if (console != null) {
         this.printLine(promptText);
         StringBuilder builder = new StringBuilder();

         while (true) {
            int c = console.reader().read();
            if (c != -1) {
               char ch = (char) c;
               if (ch == '\n') {
                  return builder.toString().trim();
               }

               builder.append(ch);
            } else {
               return builder.length() > 0 ? builder.toString().trim() : null;
            }

            Thread.yield();
         }
      } else {
         return StreamPrompts.readLine(System.in);
      }
   }

   private void printLine(String message) {
      if (System.console() != null) {
         System.console().printf(strings[20], message);
      } else {
         System.out.println(message);
      }
   }

   private void printText(String message) {
      if (System.console() != null) {
         System.console().printf(strings[27], message);
      } else {
         System.out.print(message);
      }
   }

   @Override
   public boolean isSupported() {
      // Sets a system property before touching GraphicsEnvironment, then reports on one line
      // whether a console is attached; the result is always true.
      System.setProperty(strings[0], strings[22]);
      GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsEnvironment.isHeadless();
      if (System.console() != null) {
         this.printLine(strings[32]);
      } else {
         this.printLine(strings[25]);
      }

      return enabled;
   }

   @Override
   public boolean promptYesNo(Messages message, Messages details, Severity severity) {
      if (details != null) {
         this.printLine(details.toString());
      }

      try {
         // A null reply from readLine becomes "" through Objects.toString, so end of input is
         // handled like an empty answer.
         String line = Objects.toString(this.readLine(new Messages(strings[26], message).toString()), "").toLowerCase();
         // The reply is sorted by its hash and then confirmed with equals; only a reply that
         // passes that check reaches the return of true, and any other reply, or a read error,
         // gives false.
         switch (line.hashCode()) {
            case 111:
               if (line.equals("")) {
                  break;
               }

               return false;
            case 110403:
               if (line.equals(strings[10])) {
                  break;
               }

               return false;
            case 119527:
               if (line.equals(strings[11])) {
                  break;
               }

               return false;
            case 121:
               if (line.equals("")) {
                  break;
               }

               return false;
            default:
               return false;
         }

         return enabled;
      } catch (IOException e) {
         this.printLine(Log.describe(e));
         return false;
      }
   }

   @Override
   public boolean isEnabledByDefault() {
      return !enabled;
   }

   @Override
   protected ProgressView createHandler(AppSettings settings, String title, ApplicationSettings session) {
      return new ConsoleProgressView(this);
   }

   /**
    * Runs the console on the chosen project: a task readies the project, its progress shown by the console's handler,
    * and the prompt takes the commands.
    */
   @Override
   public ExitCode runApplication(AppSettings project, ProjectReader reader, Map<String, String> params) {
      this.setTarget(reader);
      this.getViewports().add(reader);
      // The session is null when the reader is not an ApplicationSettings.
      ApplicationSettings session = reader instanceof ApplicationSettings ? (ApplicationSettings) reader : null;
      ProgressView handler = this.createHandler(project, project.getTitle(), session);
      // initialize runs the superclass setup for this task and then starts the console threads;
      // the method returns SUCCESS whatever the task's outcome.
      this.initialize(new BackgroundTask() {
         @Override
         public Integer doInBackground() {
            super.doInBackground();
            handler.setStatus(reader.getDisplayName());
            reader.prepare(true, false, false, this, 0);
            handler.setProgress(1.0);
            handler.hideWindow();
            return 0;
         }
      });
      return ExitCode.SUCCESS;
   }

   @Override
   protected ApplicationSettings selectPath(AppSettings config, Catalog catalog, ApplicationSettings session) {
      ApplicationSettings result = null;
      String answer = "";

      try {
         List<CatalogItem> entries = catalog.getEntries();
         Path defaultPath = FileUtils2.DEFAULT_PATH;
         if (!CollectionUtil.isEmpty(entries)) {
            defaultPath = entries.get(0).getProjectPath();
         }

         if (!CollectionUtil.isEmpty(defaultPath)) {
            answer = this.readLine(new Messages(strings[8], defaultPath).toString());
         } else {
            answer = this.readLine(new Messages(strings[31]).toString());
         }

         if ("".equalsIgnoreCase(answer)) {
            int number = 1;

            for (CatalogItem entry : entries) {
               this.printLine(String.valueOf(number++) + strings[14] + entry.getPath());
            }

            String choice = this.readLine(new Messages(strings[24]).toString());
            if (!PathUtils.isBlank(choice)) {
               answer = choice;
            } else {
               // Numbers are 1-based and 1 is the fallback given to parseOr: a choice of "2" gives
               // index 1, the second entry, and an index out of range leaves the answer unchanged.
               int index = ParseUtil.parseOr(choice, 1) - 1;
               if (index >= 0 && index < entries.size()) {
                  answer = entries.get(index).getPath().toString();
               }
            }
         }

         // A missing answer falls back to the default path.
         if (CollectionUtil.isNullOrEmpty(answer)) {
            answer = defaultPath.toString();
         }

         ApplicationSettings chosen = ApplicationSettings.forPath(Paths.get(answer), enabled);
         catalog.getOrCreateEntry(config, chosen); // the catalog knows the project, as the project dialog has it
         return chosen;
      } catch (InvalidPathException e) {
         this.printLine(strings[2] + answer + strings[6]);
         return this.selectPath(config, catalog, session);
      } catch (IOException e) {
         return result;
      }
   }

   @Override
   public boolean isActive() {
      return super.isActive();
   }

   @Override
   public void initialize(BackgroundTask task) {
      // The superclass setup comes first, and the worker threads start only after the status line
      // is printed.
      super.initialize(task);
      this.printLine(strings[19]);
      this.startThreads();
   }

   @Override
   public void stop() {
      super.stop();
      // Clearing the flag ends both loops at their next check, and the interrupt acts on a thread
      // blocked in a call that responds to interrupts.
      this.running = !enabled;

      for (Thread worker : this.workers) {
         worker.interrupt();
      }
   }

   private void processInput() {
      while (this.running) {
         // poll does not block, so this loop spins and yields until a line arrives or running
         // turns false.
         String command = this.inputQueue.poll();
         if (command != null) {
            this.handleCommand(command.trim());
         }

         Thread.yield();
      }
   }

   private void handleCommand(String command) {
      // The trimmed command is compared, ignoring case, with four fixed words, and anything else
      // is echoed back as unknown. The third word exits the process with status 1 when the addon
      // is not active.
      if (strings[18].equalsIgnoreCase(command)) {
         this.printLine(strings[13] + BuildInfo.getVersionInfo());
      } else if (strings[3].equalsIgnoreCase(command)) {
         Viewport viewport = ActionDispatcher.getDispatcher().getViewport();
         this.printLine(strings[15] + viewport.getName());
         this.printLine(strings[12] + viewport.getWorkPath().toString());
         if (viewport.isReady()) {
            this.printLine(strings[21]);
         }
      } else if (strings[16].equalsIgnoreCase(command)) {
         if (this.isActive()) {
            this.confirm(strings[5]);
         } else {
            this.showMessage(Messages.ERROR_TITLE, new Messages(strings[28]), Severity.ERROR, null);
            System.exit(1);
         }
      } else if (strings[4].equalsIgnoreCase(command)) {
         this.printLine(strings[29]);
      } else {
         this.printLine(strings[30] + command);
      }
   }

   private void readInputLoop() {
      while (this.running) {
         try {
            String line = this.readLine(strings[23]);
            // A null line means input has ended, so the reader stops even while running is still
            // true.
            if (line == null) {
               break;
            }
            // add throws IllegalStateException when 100 lines are already waiting.
            this.inputQueue.add(line);
         } catch (IOException e) {
            // A read error is logged and the loop keeps reading.
            Log.logger.error(Log.describe(e));
         }

         Thread.yield();
      }
   }

   private void startThreads() {
      this.inputQueue = new ArrayBlockingQueue<>(100);
      this.workers = new Thread[2];
      this.workers[0] = new Thread(this::readInputLoop);
      this.workers[1] = new Thread(this::processInput);
      this.workers[0].setName(strings[9]);
      this.workers[1].setName(strings[7]);
      // Set before the threads start so that both loops see true on their first check.
      this.running = enabled;

      for (Thread worker : this.workers) {
         worker.start();
      }
   }
}
