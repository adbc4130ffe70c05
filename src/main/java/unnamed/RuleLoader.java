/*
 * Holds one shared rule configuration: load parses a rule file into a ScriptParser, makes it the
 * current configuration and, when its settings are ready, notifies the registered listeners, while
 * reset clears the message sink and the parser's symbols. The accessors return an empty stream, an
 * EmptyColumnListener or null when no parser or context is loaded. Static helpers turn OUT_PM,
 * OUT_BUBBLE and SET_FLAG columns into RuleResult objects, looking rules up through
 * getInstance().findRule. Several steps branch on ScriptParser.currentEncoding() being null or
 * not.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import labels.LABEL_P;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Singleton that loads the custom rule file and resolves OUT and SET_FLAG columns against the loaded rules.
 */
public class RuleLoader
{
   /**
    * Assigned once, at the end of the static block, from entry 6 of the string table.
    */
   public static final String label;
   /**
    * Created on the first getInstance call and reused after that.
    */
   private static RuleLoader instance;

   /**
    * Replaced by every load that gets a parser back, even if its settings turn out not ready.
    */
   protected @Nullable ScriptParser current;
   /**
    * Created in the constructor, so getMessages never returns null.
    */
   private AttemptEvent messages;
   protected boolean enabled;

   /**
    * True only when a parser is loaded and that parser has a settings context.
    */
   boolean hasConfig()
   {
      return current == null || current.getContext() == null ? false : true;
   }

   public @NonNull ColumnListener getRoot()
   {
      // Callers never get null; without a config they get an EmptyColumnListener instead.
      return hasConfig() ? current.getCriteriaRoot() : new EmptyColumnListener();
   }

   public void setConfig(ScriptParser config)
   {
      this.current = config;
   }

   public @Nullable File getFile()
   {
      return getSettings() == null ? null : getSettings().getFile();
   }

   public @Nullable RuleSettings getSettings()
   {
      return getConfig() == null ? null : getConfig().getContext();
   }

   public @Nullable ScriptParser getConfig()
   {
      return this.current;
   }

   public @NonNull Stream<Property> getItems()
   {
      return getConfig() == null
               ? Stream.empty()
               : getConfig().getSelectionStream();
   }

   public boolean isEnabled()
   {
      return this.enabled;
   }

   public @NonNull AttemptEvent getMessages()
   {
      return this.messages;
   }

   private List<ActionListener> listeners = new ArrayList<>();
   private static final String[] strings;

   // decodes the string table from two length-prefixed, XOR-masked blocks
   static
   {
      // Fourteen slots shared by both blocks; count keeps running from one block into the next.
      String[] decoded = new String[14];
      int count = 0;
      String[] blocks = { "", "" };
      char[] firstLengths = { '1', '\u001c' };
      int[] keys = { 21, 122 };
      for (int block = 0; block < blocks.length; block++)
      {
         String data = blocks[block];
         // The first chunk length of each block comes from firstLengths; each later length is read
         // from the data itself.
         int chunkLength = firstLengths[block];
         int pos = -1;
         while (true)
         {
            // Steps past the length character read at the end of the previous chunk. Starting from
            // -1 makes the first chunk begin at index 0.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
               int mask;
               switch (j % 7)
               {
                  case 0:
                     mask = 53;
                     break;
                  case 1:
                     mask = 67;
                     break;
                  case 2:
                     mask = 46;
                     break;
                  case 3:
                     mask = 83;
                     break;
                  case 4:
                     mask = 64;
                     break;
                  case 5:
                     mask = 120;
                     break;
                  default:
                     mask = 58;
                     break;
               }
               // The mask is the block key XORed with a value that cycles every seven characters,
               // e.g. block 0, j = 8 gives 8 % 7 = 1, mask 67, and 21 ^ 67 = 86.
               chars[j] = (char) (chars[j] ^ (keys[block] ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // pos now points at the character holding the next chunk's length, or past the end of
            // the data.
            pos += chunkLength;
            if (pos >= data.length())
            {
               break;
            }
            chunkLength = data.charAt(pos);
         }
      }
      strings = decoded;
      label = LABEL_P.a(strings[6], false);
   }

   public void addListener(ActionListener listener)
   {
      if (listener != null)
         listeners.add(listener);
   }

   public void removeListener(ActionListener listener)
   {
      // Removing a listener that was never added leaves the list unchanged.
      if (!listeners.isEmpty() && listeners.contains(listener))
         listeners.remove(listener);
   }

   public void setEnabled(boolean value)
   {
      String encoding = ScriptParser.currentEncoding();
      this.enabled = value;
      if (!value)
      {
         // Disabling clears messages and symbols. When an encoding is set, it stops there without
         // reloading.
         reset();
         if (encoding != null)
         {
            return;
         }
      }
      // Reached on every enable and on a disable with no encoding. Because enabled is already
      // updated, load(null) with enabled false only shows a warning and returns false.
      load(null);
   }

   public RuleLoader()
   {
      this.messages = new BasicAttemptEvent(true);
      current = null;
      enabled = true;
   }

   public boolean forEachRule(@NonNull Consumer<ColumnListener> consumer, @Nullable Command2 command)
   {
      // A null consumer gives false without touching the rule tree.
      return consumer == null ? false : getRoot().forEachRule(consumer, command);
   }

   public static @NonNull RuleLoader getInstance()
   {
      return instance == null ? (instance = new RuleLoader()) : instance;
   }

   public Column2 findRule(@Nullable String name, @NonNull Command2 command)
   {
      // A missing rule is only logged at debug level. The null is passed back to the caller.
      Column2 item = Column2.lookup(name,command);
      if (item == null)
      {
         Log.logger.debug(strings[0], name, command.getLabel());
      }
      return item;
   }

   /**
    * Loads the rule file, falling back to the file of the current configuration when none is given. Returns true only
    * if the loaded configuration is ready.
    */
   public boolean load(@Nullable File expectedSource)
   {
      File source;
      String encoding = ScriptParser.currentEncoding();
      // Checked before reset, so a disabled loader keeps its previous messages and symbols.
      if (!Feature.CUSTOM_RULES.isEnabled() || !enabled)
      {
         messages.showWarning(strings[12]);
         return false;
      }
      else
      {
         // Clears earlier messages and symbols before parsing, so results from the last load do
         // not mix with this one.
         reset();
         source = expectedSource;
         if (source == null && hasConfig())
         {
            // With no explicit file, the file from the current settings is reloaded.
            source = getSettings().getFile();
         }
         if (source == null)
         {
            messages.showError(strings[9]);
            return false;
         }
         else if (!source.exists())
         {
            messages.showWarning(strings[8] + source);
            return false;
         }
      }
      ScriptParser parser = ScriptParser.parseFile(source, getMessages());
      if (parser == null)
      {
         Log.logger.error(strings[10] + source);
         return false;
      }
      // The new parser is stored before its settings are checked, so even a failed or not-ready
      // parse replaces the previous configuration.
      setConfig(parser);

      if (parser.hasMore() && !parser.hasErrors())
      {
         messages.showWarning(strings[1] + source);
      }
      RuleSettings settings = parser.getContext();
      if (settings == null)
      {
         return false;
      }
      boolean ready = settings.isReady();
      if (!ready)
      {
         // A config that is not ready drops its store and selections, so getItems yields nothing
         // from it.
         settings.setStore(null);
         parser.clearSelections();
         if (encoding == null)
         {
            messages.showMessage(strings[11]);
         }
      }
      else
      {
         messages.showMessage(strings[11]);
      }
      if (ready)
      {
         // 1001 is ActionEvent.ACTION_PERFORMED. Listeners are notified only when the settings are
         // ready.
         ActionEvent event = new ActionEvent(this, 1001, strings[7]);
         Iterator<ActionListener> iterator = listeners.iterator();
         boolean checkNext = encoding != null;
         while (!checkNext || iterator.hasNext())
         {
            iterator.next().actionPerformed(event);
            checkNext = true;
         }
      }
      return ready;
   }

   public int getLevel()
   {
      // Defaults to level 1 when no parser is loaded.
      return this.current == null ? 1 : this.current.verbosity;
   }

   /**
    * Resolves an OUT_PM column into its rule item and evaluated value.
    */
   public static @Nullable RuleResult createPmResult(@NonNull SublistWrapper wrapper, @NonNull Command2 command)
   {
      if (wrapper.getType() != ColumnType.OUT_PM)
      {
         return null;
      }
      // Reads the arguments with getArgs, where the bubble and flag helpers use
      // getSublist().toList().
      List<ColumnRef> args = wrapper.getArgs();
      if (args.isEmpty())
      {
         return null;
      }
      String key = args.get(0).getText();
      RuleResult result = new RuleResult();
      result.item = RuleLoader.getInstance().findRule(key, command);
      if (result.item == null)
      {
         Log.logger.error(strings[13] + key);
         return null;
      }
      if (args.size() > 1)
      {
         // A second argument is only logged and does not affect the result.
         Log.logger.debug(strings[2] + args.get(1));
      }
      // A null evaluation leaves result.value null while result.item is still set.
      Object r = command.evaluate(result.item);
      if (r != null)
      {
         result.value = r.toString();
      }
      return result;
   }

   /**
    * Create a result based on the OUT_BUBBLE types
    *
    * @param wrapper
    *           the column with the OUT values
    */
   public static @Nullable RuleResult createBubbleResult(@NonNull SublistWrapper wrapper, @NonNull Command2 command,
      @NonNull AttemptEvent attempt)
   {
      String encoding = ScriptParser.currentEncoding();
      if (wrapper.getType() != ColumnType.OUT_BUBBLE)
      {
         return null;
      }
      RuleResult result = new RuleResult();
      List<ColumnRef> args = wrapper.getSublist().toList();
      if (args.isEmpty())
      {
         return null;
      }
      String key = args.get(0).getText();
      result.item = RuleLoader.getInstance().findRule(key, command);
      if (result.item == null)
      {
         return null;
      }
      // The EMPTY rule returns a collapsed result at once and skips the visibility check at the
      // end.
      if (result.item == Column2.EMPTY)
      {
         result.collapsed = true;
         return result;
      }
      if (result.item instanceof Property item)
      {
         // A hidden property gives a warning on the caller's attempt, not on the loader's
         // messages, and no result.
         if (item.getReadLevel() == Visibility2.HIDE)
         {
            attempt.showWarning(strings[5] + item.name());
            return null;
         }
         result.collapsed = item.getReadLevel() == Visibility2.COLLAPSED;
      }
      if (args.size() > 1)
      {
         // When the encoding is null, this evaluated text is replaced right away by the rendered
         // rule item.
         result.value = ScriptParser.evaluateRef(args.get(1),command).getText();
         if (encoding == null)
         {
            result.value = command.render(result.item);
         }
      }
      else
      {
         result.value = command.render(result.item);
      }
      // Empty or null values drop the result unless the SHOW_EMPTY_BUBBLES symbol allows them.
      return isBubbleVisible(result.value) ? result : null;
   }

   public static boolean isBubbleVisible(@Nullable String value)
   {
      return isVisible(value, DisplayOption.SHOW_EMPTY_BUBBLES);
   }

   public static boolean isPmVisible(@Nullable String value)
   {
      return isVisible(value, DisplayOption.SHOW_EMPTY_PM);
   }

   public static boolean isPmVisible(@Nullable AccessState access)
   {
      return access != null && access != AccessState.HIDDEN;
   }

   public static boolean isVisible(@Nullable String value, @NonNull DisplayOption option)
   {
      // A non-empty value is always visible. An empty or null one is visible only if the symbol
      // named after the option equals table entry 4.
      if (CollectionUtil.isNullOrEmpty(value))
      {
         String showEmptyPm = ScriptParser.resolveSymbol(option.name());
         if (!strings[4].equals(showEmptyPm))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Create a result based on the SET_FLAG types
    *
    * @param wrapper
    *           the column with the Out values
    * @return the result
    */
   public static @Nullable RuleResult createSetFlagResult(@NonNull SublistWrapper wrapper)
   {
      if (wrapper.getType() != ColumnType.SET_FLAG)
      {
         return null;
      }
      RuleResult result = new RuleResult();
      List<ColumnRef> args = wrapper.getSublist().toList();
      // Needs both a key and a value argument. With fewer, no symbol is set.
      if (args.size() < 2)
      {
         return null;
      }
      String key = args.get(0).getText();
      if (CollectionUtil.isNullOrEmpty(key))
      {
         return null;
      }
      String value = args.get(1).getText();
      if (value == null)
      {
         // A null value is stored as an empty string, so the symbol is still defined.
         value = "";
      }
      // Registers the flag as a parser symbol. result.item stays null, so getKey on this result
      // returns null.
      ScriptParser.addSymbol(key, value);
      result.value = value;
      return result;
   }

   public void reset()
   {
      // Messages are cleared even when there is no parser. Symbols are reset, and the message
      // shown, only when a parser is loaded.
      messages.reset();
      ScriptParser parser = getConfig();
      if (parser != null)
      {
         parser.resetSymbols();
         messages.showMessage(strings[3]);
      }
   }
}
