/*
 * Reads a line-oriented script through a stack of StreamTokenizers and interprets it as it goes.
 * Keywords and open characters select block kinds that are parsed recursively, with one ParseFrame
 * pushed per block; plain words resolve in turn to directives, variables or functions. Parsed
 * values pass through operandStack from the token-level parsers to the clause builders, which turn
 * them into BinaryNodes and predicates on ConditionGroups under the context's criteria tree.
 * Imports push a reader that parseScript drains before resuming the outer one. Property settings,
 * aliases and a static symbol table collect state, and finish validates the context before
 * applying rules through the rule loader.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import app.resource.LocationType;
import app.resource.Resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;

//Parser / Interpreter
public class ScriptParser {
    /**
     * Filled once by the static initializer; every user-facing text in the class is looked up here
     * by index.
     */
    private static final String[] messages;

    // the message table is stored encoded in two blocks, each with its own key
    static {
        setEncoding("");
        String[] table = new String[74];
        int count = decodeMessages(table, 0, "", '+', 84);
        decodeMessages(table, count, "", '%', 106);
        messages = table;
    }

    /**
     * Decodes one block of messages into {@code out}, starting at {@code index}.
     * The first entry has the given length; every further entry is preceded by
     * a char holding its length.
     *
     * @return the index after the last decoded entry
     */
    private static int decodeMessages(String[] out, int index, String data, int firstLength, int key) {
        // The mask index is the position within the current entry, so it restarts at zero for
        // every entry.
        int[] masks = {100, 71, 41, 48, 26, 27, 46};
        int pos = 0;
        int length = firstLength;
        while (true) {
            // Worked case: with firstLength 3 the first entry is data[0,3); the char at 3 gives
            // the next length L, and that entry is data[4, 4+L).
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with both the block key and the position mask; XOR is its own
                // inverse, so the same step both encodes and decodes.
                chars[i] = (char) (chars[i] ^ key ^ masks[i % 7]);
            }
            // Interned so that equal entries share one String instance.
            out[index++] = new String(chars).intern();
            pos += length;
            // Stops once the cursor reaches or passes the end of the data; the returned index is
            // where a following block may continue.
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Static, so one symbol table is shared by every parser instance; resetSymbols clears it for
     * all of them.
     */
    @NonNull
    private static final AttributeSet symbols = new AttributeSet();

    /**
     * Holds each import name as written; parseDelimited checks it so that an operand whose text
     * equals an imported name does not fill a list slot.
     */
    private List<String> loadedFiles = new ArrayList<>();
    @NonNull
    protected Deque<ReaderStreamTokenizer> readers = new ArrayDeque<>();
    @NonNull
    protected ParseContext context;

    /**
     * Filled only by reportUnexpected; read to name the offending token in parseOperands errors
     * and to report leftovers at the end of parseScript.
     */
    private Deque<ColumnRef> valueStack = new ArrayDeque<>();
    /**
     * Hand-off between parsers that produce a value (literals, delimited blocks, variable refs,
     * value functions) and the consumers that pop the last one (clause builders, parseFunction,
     * parseAlias, parseList).
     */
    private Deque<ColumnRef> operandStack = new ArrayDeque<>();
    /**
     * Set by matchBlockKind when a continuation word is seen, and consumed by parseGroup through
     * takeBlockKind to open an ELSE group.
     */
    private BlockKind blockKind = BlockKind.UNDEFINED;

    /**
     * Debug output is gated at levels above 0, 1 and 2; parseReader sets 1 or 2, so level-3 output
     * stays off on that path.
     */
    protected int verbosity = 0;
    @NonNull
    protected Map<String, ColumnRef> variables = new HashMap<>();
    @NonNull
    private Set<Property> selections = new LinkedHashSet<>();
    @NonNull
    private String currentName = messages[27];

    @NonNull
    protected final AttemptEvent reporter;

    public static final String KEY_ROOT = messages[16];
    public static final String KEY_VALUE = messages[50];
    public static final String KEY_NAME = messages[3];
    public ColumnListener getCriteria() {
        return getContext().getCriteria();
    }

    /**
     * Delegates to the context, which decides whether the listener is accepted.
     */
    public boolean accepts(@NonNull ColumnListener obj) {
        return context.accepts(obj);
    }

    @NonNull
    public ColumnListener getCriteriaRoot() {
        return getContext().getCriteriaRoot();
    }

    public boolean hasMore() {
        return getContext().hasMore();
    }

    protected boolean hasTokens() {
        // True while any reader remains; once all are popped, currentReader returns null and
        // currentLine returns -1.
        return !readers.isEmpty();
    }

    @Nullable2
    protected StreamTokenizer currentReader() {
        return hasTokens() ? readers.getLast() : null;
    }

    protected int currentLine() {
        return hasTokens() ? currentReader().lineno() : -1;
    }

    /**
     * Read-and-reset, so a recorded continuation affects exactly one following group.
     */
    protected BlockKind takeBlockKind() {
        BlockKind g = blockKind;
        blockKind = BlockKind.UNDEFINED;
        return g;
    }

    @NonNull
    public Map<String, ColumnRef> getVariables() {
        return variables;
    }

    @NonNull
    public Stream<Property> getSelectionStream() {
        return selections.stream();
    }

    public void clearSelections() {
        selections.clear();
    }

    @NonNull
    public ParseContext getContext() {
        return context;
    }

    @NonNull
    protected Deque<ParseFrame> getFrames() {
        return context.getFrames();
    }

    protected void recordException(Exception ex) {
        context.addException(ex);
    }

    protected boolean hasErrors() {
        return context.hasErrors();
    }

    @Nullable2
    protected Exception currentException() {
        return context.getException();
    }

    @NonNull
    public AttemptEvent getReporter() {
        return reporter;
    }

    /**
     * The new frame goes at the head of the deque, so the frame count equals the current nesting
     * depth; quiet kinds are not logged.
     */
    protected ParseFrame pushFrame(@NonNull BlockKind g) {
        ParseFrame rv = new ParseFrame(g, currentLine());
        getFrames().addFirst(rv);
        if (verbosity > 2 && !rv.getKind().isQuiet()) reporter.debug(String.format(messages[15], currentLine(), getFrames().size(), rv.getKind().getKeyword()));
        return rv;
    }

    /**
     * The logged depth adds one so that it shows the depth before the removal.
     */
    protected void popFrame() {
        ParseFrame rv = getFrames().removeFirst();
        if (verbosity > 2 && !rv.getKind().isQuiet()) reporter.debug(String.format(messages[66], currentLine(), getFrames().size() + 1, rv.getKind().getKeyword()));
    }

    /**
     * The initial reader is pushed here, so hasTokens is true right after construction.
     */
    protected ScriptParser(@NonNull Reader in, @Nullable2 File file, @NonNull AttemptEvent reporter) {
        Objects.requireNonNull(in);
        context = new ParseContext(file);
        this.reporter = Objects.requireNonNull(reporter);
        pushReader(in);
    }

    @NonNull
    public static ScriptParser parseFile(@NonNull File f, @NonNull AttemptEvent consumer) {
        // The file is read with the charset held in ConfigHolder.label; any exception is reported
        // to the consumer and null is returned.
        consumer.info(messages[60] + f);
        try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), ConfigHolder.label))) {
            return parseReader(reader, f, consumer);
        } catch(Exception ex) {
            consumer.error(Log.describe(ex));
        }
        return null;
    }

    @Nullable2
    public static ScriptParser parseResource(File f, @NonNull AttemptEvent consumer) {
        consumer.info(messages[44] + f);
        try (
                InputStream in = Resource.openStream(LocationType.GENERIC, f.toPath())
        ) {
            return parseStream(in, f, consumer);
        } catch (Exception ex) {
            consumer.error(Log.describe(ex));
        }
        return null;
    }

    public static ScriptParser parseStream(@NonNull InputStream in, @Nullable2 File file, @NonNull AttemptEvent consumer) {
        try (Reader r = new BufferedReader(new InputStreamReader(in, ConfigHolder.label))) {
            return parseReader(r, file, consumer);
        } catch (Exception ex) {
            consumer.error(Log.describe(ex));
        }
        return null;
    }

    public static ScriptParser parseString(String content, @NonNull AttemptEvent consumer) {
        // Unlike the other factories, failures here are reported at debug level rather than as
        // errors.
        try (Reader reader = new InputStreamReader(IOUtils.toInputStream(content))) {
            return parseReader(reader, null, consumer);
        } catch (Exception ex) {
            consumer.debug(Log.describe(ex));
        }
        return null;
    }

    @NonNull
    protected static ScriptParser parseReader(@NonNull Reader reader, @Nullable2 File file, @NonNull AttemptEvent consumer) {
        ScriptParser sp = new ScriptParser(reader, file, consumer);
        try {
            sp.verbosity = Debug.isEnabled() ? 2 : 1;
            sp.parseScript();
        } catch (IOException ioex) {
            sp.getContext().addException(ioex);
        }
        sp.closeReaders();
        return sp;
    }

    /**
     * The new tokenizer becomes current at once, so the next nextToken2 reads from it.
     */
    private ReaderStreamTokenizer pushReader(Reader in) {
        ReaderStreamTokenizer rv = ParseUtil.createTokenizer(in);
        readers.addLast(rv);
        return rv;
    }

    private ReaderStreamTokenizer popReader() {
        // Callers invoke this only while a reader is current; closeReaders checks for emptiness
        // first.
        ReaderStreamTokenizer rv = readers.pollLast();
        rv.close();
        return rv;
    }

    protected void closeReaders() {
        while (!readers.isEmpty()) {
            popReader();
        }
    }

    /**
     * Main loop: reads the first token, then parses one statement per iteration and advances.
     * FAILED stops the loop, adding a syntax error unless one is already recorded; the line-1 case
     * uses a message that names the file. UNHANDLED tokens are reported and skipped. At end of
     * file the reader is popped and an including reader, if any, is resumed.
     */
    protected RuleResult parseScript() throws IOException {
        resetSymbols();
        nextToken2();
        while (true) {
            if (isEof()) {
                // resume the including reader, if any
                popReader();
                if (hasTokens()) continue;
                break;
            }
            RuleResult rv = parseStatement(null);
            if (rv == RuleResult.FAILED) {
                if (hasErrors()) break;
                if (currentLine() == 1) {
                    recordException(new ScriptSyntaxException(String.format(messages[62], context.getFile()), currentLine()));
                    break;
                }
                recordException(new ScriptSyntaxException(String.format(messages[73]), currentLine()));
                break;
            } else if (rv == RuleResult.UNHANDLED) reportUnexpected();
            nextToken2();
        }
        // Leftover unexpected tokens are reported only at verbosity above 2.
        if (verbosity > 2 && !valueStack.isEmpty()) {
            reporter.error(String.format(messages[47], valueStack));
        }
        return finish();
    }

    public void resetSymbols() {
        // Clears both per-parser context state and the static symbol table shared by all parsers.
        getContext().reset();
        symbols.clear();
    }

    public void reportUnexpected() {
        // Newline tokens are skipped silently; for non-word tokens the ttype is shown as a
        // character.
        if (isEol()) return;
        String val;
        if (currentReader().sval == null) {
            val = Character.toString((char)currentReader().ttype);
            reporter.warn(String.format(messages[48], currentLine(), val));
        } else {
            val = currentReader().sval;
            reporter.warn(String.format(messages[17], currentLine(), val));
        }
        // Kept on valueStack so that a later missing-operand error can show the last unexpected
        // token.
        valueStack.addLast(new StringRef(val));
    }

    protected int nextToken2() throws IOException {
        // Always advances the last reader, so after an import the included file supplies tokens.
        return currentReader().nextToken();
    }

    protected boolean isEol() {
        return currentReader().ttype == '\n';
    }

    protected boolean isEof() {
        return currentReader().ttype == -1;
    }

    protected boolean isNotEolOrEof() {
        return !isEol() && !isEof();
    }

    @Nullable2
    private String readWord() throws IOException {
        nextToken2();
        return currentReader().sval;
    }

    /**
     * End of file and newline tokens are left to the caller. String literals are tried first;
     * otherwise the word is dispatched through parseSymbol again for as long as that answers
     * STEP_IN, that is, while a continuation reopens a block of the same kind.
     */
    protected RuleResult parseStatement(ParseFrame frame) throws IOException {
        if (currentReader().ttype == -1 || currentReader().ttype == '\n')
            return RuleResult.UNHANDLED;

        RuleResult rv = parseStringLiteral();
        if (rv != RuleResult.UNHANDLED) return rv;

        String word = currentReader().sval;
        while(true) {
            rv = parseSymbol(frame, word);
            if (rv != RuleResult.STEP_IN) return rv;
            if (verbosity > 1) reporter.debug(String.format(messages[46], currentLine(), getFrames().size()));
        }
    }

    /**
     * A quoted token (ttype '"'), or a word matching the second test, is pushed as a StringRef
     * onto operandStack and counts as handled; other tokens fall through as UNHANDLED.
     */
    public RuleResult parseStringLiteral() {
        if (currentReader().ttype != '"' && !"".equals(currentReader().sval)) {
            return RuleResult.UNHANDLED;
        }
        operandStack.addLast(new StringRef(currentReader().sval));
        return RuleResult.SUCCESS;
    }

    /**
     * Pushes a frame and dispatches on the block kind. The frame is popped only when parsing did
     * not fail, so after a failure it stays on the frame deque.
     */
    private RuleResult parseBlock(BlockKind g) throws IOException {
        ParseFrame frame = pushFrame(g);

        RuleResult rv;
        switch(g) {
            case CONDITION:
                rv = parseGroup(frame);
                break;
            case LOOP:
                rv = parseOptional(frame);
                break;
            case INSTANTIATE:
                rv = parseInstantiate(frame);
                break;
            case PARENTHESIS:
                rv = parseDelimited(frame, BlockKind.PARENTHESIS);
                break;
            case ARRAY:
                rv = parseDelimited(frame, BlockKind.ARRAY);
                break;
            default:
                reporter.error(messages[22] + g);
                rv = RuleResult.FAILED;
                break;
        }
        if (rv != RuleResult.FAILED) popFrame();
        return rv;
    }

    /**
     * Reads words until the block ends. Blank lines are skipped, and end of file inside a block is
     * a syntax error naming the kind. The end keyword or close char returns SUCCESS, and a
     * continuation returns STEP_IN or SUCCESS. Otherwise the token is parsed as a statement and
     * then given to the block-specific func; when both answer UNHANDLED it is reported as
     * unexpected.
     */
    private RuleResult parseRepeated(ParseFrame frame, Supplier<RuleResult> func) throws IOException {
        while (true) {
            String word = readWord();
            if (isEol()) continue;
            if (isEof()) {
                recordException(new ScriptSyntaxException(String.format(messages[34], frame.getKind().name()), currentLine()));
                return RuleResult.FAILED;
            }
            RuleResult result = matchBlockKind(word, frame.getKind());
            if (result == RuleResult.SUCCESS || result == RuleResult.STEP_IN) return result;
            RuleResult r2 = parseStatement(frame);
            if (r2 == RuleResult.FAILED) return r2;
            RuleResult r3 = func.get();
            if (r3 == RuleResult.FAILED) return r2;
            if (r3 == RuleResult.UNHANDLED && r2 == RuleResult.UNHANDLED) reportUnexpected();
        }
    }

    /**
     * For a continuation word, the next token is read to see whether it is this block's own
     * keyword (SUCCESS) or not (STEP_IN). blockKind records the kind, and the token is pushed back
     * so the caller reads it again.
     */
    private RuleResult matchBlockKind(String word, BlockKind g) throws IOException {
        if (g.getEndKeyword().equals(word) || (currentReader().ttype == g.getCloseChar())) return RuleResult.SUCCESS;
        if (g.getContinuations().contains(word)) {
            nextToken2();
            RuleResult rv = g.getKeyword().equals(currentReader().sval) ?
                    RuleResult.SUCCESS : RuleResult.STEP_IN;
            blockKind = g;
            pushBack();
            return rv;
        }
        return RuleResult.UNHANDLED;
    }

    private void pushBack() {
        currentReader().pushBack();
    }

    /**
     * STEP_IN from the first block parses a second block of the same kind, which parseGroup then
     * sees through blockKind. When no block kind matches, or the block was unhandled, the word is
     * tried as a value.
     */
    private RuleResult parseSymbol(ParseFrame frame, String word) throws IOException {
        RuleResult rv;
        BlockKind g = findBlockKind(word);
        rv = RuleResult.UNHANDLED;
        if (g != BlockKind.UNDEFINED) rv = parseBlock(g);
        if (rv == RuleResult.STEP_IN) return parseBlock(g);
        if (rv == RuleResult.UNHANDLED) return parseValue(frame);
        return rv;
    }

    /**
     * Kinds with a one-character keyword match the current ttype against their open char; the
     * others match the whole word. The first match in enum order wins.
     */
    public BlockKind findBlockKind(String word) {
        for (final BlockKind g : BlockKind.values()) {
            if (g.getKeyword().length() == 1) {
                if (currentReader().ttype == g.getOpenChar()) {
                    return g;
                }
            } else if (g.getKeyword().equals(word)) {
                return g;
            }
        }
        return BlockKind.UNDEFINED;
    }

    /**
     * The listener is added under the current criteria before acceptance is checked; parseGroup
     * ignores the returned flag.
     */
    protected boolean registerCriterion(@NonNull ColumnListener listener) {
        getCriteria().addChild(listener);
        return accepts(listener);
    }

    protected boolean applyCriteria() {
        // Checks the parent of the current criteria node rather than the node itself.
        return accepts(getCriteria().getParent());
    }

    @NonNull
    public static ColumnRef evaluateRef(@Nullable2 ColumnRef ref, @Nullable2 Command2 node) {
        // Uses DefaultSettings.reporter for any errors.
        return evaluateRef(ref, node, DefaultSettings.reporter);
    }

    /**
     * A null ref becomes an empty StringRef, and a missing bean or a list ref is returned
     * unchanged. Otherwise a function ref is resolved by its ValueFunction kind against the bean.
     * An unknown name is an error only if it is not a filter function either, and the ref is then
     * returned as it was.
     */
    @NonNull
    public static ColumnRef evaluateRef(@Nullable2 ColumnRef ref, @Nullable2 Command2 bean, @NonNull AttemptEvent consumer) {
        if (ref == null) {
            return new StringRef("");
        }
        if (bean == null || ref.isList()) return ref;
        FunctionRef func = ref.getFunction();
        if (func != null && !func.isEmpty()) {
            String sym = func.getText();
            List<ColumnRef> args = func.getItems();
            ValueFunction gsv = ValueFunction.find(sym);
            if (gsv == null) {
                if (FilterFunction.find(sym) == null) {
                    consumer.error(String.format(messages[41], sym));
                }
                return ref;
            }
            switch(gsv) {
                case PROP:
                    return findColumnValue(bean, args, consumer);
                case PROP_ANCESTOR:
                    return matchAncestor(bean, false, args);
                case PROP_ANCESTOR_IF_UNSET:
                    return matchAncestor(bean, true, args);
                case GET_FLAG:
                    return nameFromSymbol(args, consumer);
                case PATH:
                    return pathValue(bean, args, consumer);
                case NAME:
                    return columnName(bean, args, consumer);
                default:
                    consumer.error(String.format(messages[38], ref));
                    return ref;
            }
        }
        return ref;
    }

    /**
     * Reads the NAME column only when there are no arguments; with arguments the result is null.
     */
    private static ColumnRef columnName(Command2 bean, List<ColumnRef> args, @NonNull AttemptEvent consumer) {
        ColumnRef rv = null;
        if (args.isEmpty()) rv = readColumnValue(bean, ColumnKind.NAME, consumer);
        return rv;
    }

    @NonNull
    protected static ColumnRef findColumnValue(Command2 node, List<ColumnRef> args, @NonNull AttemptEvent consumer) {
        if (node == null) {
            consumer.error(String.format(messages[64], args));
            return new StringRef("");
        }
        if (args.size() < 1) {
            consumer.error(String.format(messages[9], args));
            return new StringRef("");
        }
        String sym = args.get(0).getText();
        Column2 column = RuleLoader.getInstance().findRule(sym, node);
        if (column == null) return new StringRef("");
	    return readColumnValue(node, column, consumer);
    }

	private static ColumnRef readColumnValue(Command2 node, Column2 column, @NonNull AttemptEvent consumer) {
        if (column == null) {
            consumer.error(String.format(messages[54], column, node.getValue(ColumnKind.NAME)));
	        return null;
        }
        Object val = node.getValue(column);
        // Null values become empty text, and non-String values use toString.
        String rv = val == null? "":
                val instanceof String? (String) val: val.toString();
        return new StringRef(rv);
    }

    @NonNull
    private static ColumnRef pathValue(Command2 bean, List<ColumnRef> args, @NonNull AttemptEvent consumer) {
        if (CollectionUtil.isNullOrEmpty(args)) return new ListRef('/', new String[0]);
        Column2 action;
        if (args.isEmpty() || messages[71].equals(args.get(0).getText())) {
            action = Action2.PATH_NAME;
        } else if (messages[30].equals(args.get(0).getText())) {
            action = Action2.PATH_TYPE;
        } else {
            return new ListRef('/', new String[0]);
        }
        Object o = bean.getValue(action);
        List<String> path = null;
        if (o instanceof Path) {
            path = new ArrayList<>();
            for(Path p : ((Path)o)) {
                path.add(p.toString());
            }
        } else if (o instanceof List) {
            try { path = (List<String>) o; } catch(Exception ex) { consumer.error(Log.describe(ex)); }
        } else {
            consumer.debug(messages[43] + o);
        }
        return new ListRef('/', path);
    }

    /**
     * Argument 0 names the property to read, argument 1 the column to match, and arguments 2
     * onward the accepted values; a DataNode and at least three arguments are required. For the
     * if-unset variant, a non-blank own value that differs from one table entry is returned
     * directly. Otherwise the walk starts at the node itself and goes up: with args (p, c, x, y),
     * the nearest node whose c is x or y supplies its p, and if none does the result is empty
     * text.
     */
    private static ColumnRef matchAncestor(Command2 bean, boolean required, List<ColumnRef> args) {
        StringRef rv = new StringRef("");
        if (!(bean instanceof DataNode) || args.size() < 3) return rv;
        Column2 prop = RuleLoader.getInstance().findRule(args.get(0).getText(), bean);
        if (prop == null) return rv;
        if (required) {
            String val = bean.getString(prop);
            if (!CollectionUtil.isBlank(val) && !messages[6].equals(val)) {
                rv.setText(val);
                return rv;
            }
        }
        String colName = args.get(1).getText();
        Column2 matchProp = RuleLoader.getInstance().findRule(colName, bean);
        if (matchProp == null) return rv;
        List<String> criteria = new ArrayList<>(args.size() - 1);
        for(int ax = 2; ax < args.size(); ++ax) {
            criteria.add(args.get(ax).getText());
        }
        for(DataNode pn = (DataNode) bean; pn != null; pn = pn.getParentNode()) {
            if (criteria.contains(pn.getString(matchProp))) {
                rv.setText(pn.getString(prop));
                break;
            }
        }
        return rv;
    }

    @NonNull
    private static ColumnRef nameFromSymbol(@NonNull List<ColumnRef> args, @NonNull AttemptEvent consumer) {
        String sval;
        if (!args.isEmpty()) {
            sval = symbols.get(args.get(0).getText());
        } else {
            consumer.error(messages[37]);
            sval = "";
        }
        return new StringRef(sval);
    }

    /**
     * The condition kind comes from the current word unless a continuation was recorded, which
     * forces ELSE and consumes the record; any other pending kind is an error. Each operand a
     * statement leaves is moved into a local deque, operators build clauses on the newest group,
     * and an AND or OR word opens a further group. After the block the groups are folded by
     * evaluateGroup.
     */
    protected RuleResult parseGroup(ParseFrame frame) throws IOException {
        ConditionKind kind;
        if (blockKind == BlockKind.UNDEFINED) {
            kind = ConditionKind.find(currentReader().sval);
        } else if (blockKind == BlockKind.CONDITION) {
            takeBlockKind();
            kind = ConditionKind.ELSE;
        } else {
            reporter.error(messages[25] + blockKind);
            return RuleResult.FAILED;
        }

        // The top group hangs under the current criteria and is registered there immediately,
        // before its predicate is known.
        ConditionGroup top = new ConditionGroup(getCriteria(), null, kind);
        Deque<ConditionGroup> collection = new ArrayDeque<>();
        collection.addLast(top);
        registerCriterion(top);

        Deque<ColumnRef> values = new ArrayDeque<>();

	    RuleResult rv = parseRepeated(frame, () -> {
		    RuleResult rrv = RuleResult.UNHANDLED;
		    String word;
		    try {
			    if (!operandStack.isEmpty()) {
				    // Moving the operand to the local deque lets the next operator find its left
				    // operand there.
				    values.addLast(operandStack.pollLast());
				    rrv = RuleResult.SUCCESS;
				    return rrv;
			    }
			    word = currentReader().sval;
			    Operator op = Operator.find(word);
			    if (op != Operator.UNDEFINED) {
				    // Operators always set the predicate of the most recently opened group.
				    rrv = parseOperator(op, collection.getLast(), values, false, frame);
				    return rrv;
			    }
			    ConditionKind group = ConditionKind.find(word);
			    if (group != ConditionKind.AND && group != ConditionKind.OR) return rrv;
			    collection.addLast(new ConditionGroup(getCriteria(), null, group));
			    rrv = RuleResult.SUCCESS;
			    return rrv;
		    } catch(IOException ex2) {
			    reporter.error(Log.describe(ex2));
		    }
		    return RuleResult.FAILED;
	    });
	    if (rv != RuleResult.FAILED) {
		    applyCriteria();
		    RuleResult grouped = evaluateGroup(collection);
		    if (grouped != RuleResult.SUCCESS) return grouped;
	    }
        return rv;
    }

    @SuppressWarnings("rawtypes")
    private RuleResult evaluateGroup(Deque<ConditionGroup> criteria) {
        if (verbosity > 1 && criteria.size() > 1) reporter.debug(String.format(messages[29], currentLine(), criteria.size()));
        if (criteria.isEmpty()) return RuleResult.FAILED;
        ConditionGroup a = criteria.pollFirst();
	    ColumnListener parent = a.getParent();
        while (!criteria.isEmpty()) {
            ConditionGroup b = criteria.pollFirst();
            Predicate predA = a.getPredicate();
            Predicate predB = b.getPredicate();
            switch(b.kind) {
                case AND:
                    a.setPredicate(x -> predA.test(x) && predB.test(x));
                    break;
                case OR:
                    a.setPredicate(x -> predA.test(x) || predB.test(x));
                    break;
                default:
                    recordException(new ScriptSyntaxException(messages[23] + b.kind, currentLine()));
                    return RuleResult.FAILED;
            }
            parent.addChild(b);
        }
        return RuleResult.SUCCESS;
    }

    /**
     * implied is true only when reached through NOT, and it is passed on as the negation flag of
     * the clause.
     */
    private RuleResult parseOperator(Operator j, ConditionGroup criteria,
                                     Deque<ColumnRef> list, boolean implied, ParseFrame frame) throws IOException {
        RuleResult rv = RuleResult.UNHANDLED;
	    switch(j) {
            case UNDEFINED:
                return rv;
            case EQUALS:
                return parseEqualsClause(criteria, implied, list, frame);
            case IN:
                return parseInClause(criteria, implied, list, frame);
            case CONTAINS:
                return parseContainsClause(criteria, implied, list, frame);
            case NOT:
                return parseNamedOperator(criteria, list, frame);
            default:
                reporter.error(messages[33] + j);
                return rv;
        }
    }

    private RuleResult parseEqualsClause(ConditionGroup criteria, boolean not,
                                         Deque<ColumnRef> values, ParseFrame frame) throws IOException {
        // The predicate compares the text of both operands after they are resolved against each
        // tested column value, negated when not is set; the current line is captured for debug
        // output.
        final BinaryNode node = new BinaryNode(Operator.EQUALS, not);
        parseOperands(node, values, frame);
        int l = currentLine();
        criteria.setPredicate(col -> evaluateEquals(node, not, l, col));
        return RuleResult.SUCCESS;
    }

    /**
     * NOT reads the next word and dispatches that operator with negation; a missing word is a
     * syntax error.
     */
    private RuleResult parseNamedOperator(ConditionGroup parent,
                                          Deque<ColumnRef> values, ParseFrame frame) throws IOException {
        final String word = readWord();
        if (word == null) {
            recordException(new ScriptSyntaxException(messages[32], currentLine()));
            return RuleResult.FAILED;
        }
        return parseOperator(Operator.find(word), parent, values, true, frame);
    }

    /**
     * IN is rewritten as CONTAINS with the operands swapped, so "a in b" is evaluated as "b
     * contains a".
     */
    private RuleResult parseInClause(ConditionGroup parent, boolean not,
                                     Deque<ColumnRef> values, ParseFrame frame) throws IOException {
        BinaryNode secondNode = new BinaryNode(Operator.IN, not);
        RuleResult result = parseOperands(secondNode, values, frame);
        if (result != RuleResult.SUCCESS) return result;
        secondNode.swap();
        secondNode.operator = Operator.CONTAINS;
        return attachCriterion(parent, not, secondNode);
    }

    private RuleResult parseContainsClause(ConditionGroup parent, boolean not,
                                           Deque<ColumnRef> values, ParseFrame frame) throws IOException {
        final BinaryNode node = new BinaryNode(Operator.CONTAINS, not);
        parseOperands(node, values, frame);
        return attachCriterion(parent, not, node);
    }

    /**
     * An incomplete node, for example one whose right operand was never parsed, is a syntax error.
     * Exceptions thrown during evaluation are logged and make the predicate answer false.
     */
    public RuleResult attachCriterion(@NonNull ConditionGroup criteria, boolean not, @NonNull BinaryNode node) {
        if (!node.isComplete()) {
            recordException(new ScriptSyntaxException(String.format(messages[65], node), currentLine()));
            return RuleResult.FAILED;
        }
        int l = currentLine();
        criteria.setPredicate(col -> {
            try {
                return evaluateCriterion(col, not, node, l);
            } catch(Exception ex) {
                reporter.error(Log.describe(ex));
            }
            return false;
        });
        return RuleResult.SUCCESS;
    }

    public boolean evaluateEquals(BinaryNode node, boolean not, int l, Command2 bean) {
        // Both operands are resolved for this bean first; if either side is missing the answer is
        // false, and XOR with not applies the negation.
        BinaryNode n = BinaryNode.copyApplying(node, bean);
        if (n == null || n.first == null || n.second == null) return false;
        boolean rv = n.first.getText().equals(n.second.getText()) != not;
        if (verbosity > 2) n.logDebug(rv, l);
        return rv;
    }

    /**
     * A list on the left goes to matchOperator; a scalar on the left needs a scalar on the right
     * and tests substring containment, so "abc" contains "b" is true. Negation is applied after
     * matching.
     */
    public boolean evaluateCriterion(Command2 bean, boolean not, BinaryNode node, int l) {
        BinaryNode n = BinaryNode.copyApplying(node, bean);
        if (n == null) return false;
        boolean rv;
        if (n.first.isList()) {
            rv = matchOperator(n, l);
        } else if (!n.first.isScalar()) {
            reporter.error(String.format(messages[12], n, l));
            return false;
        } else {
            if (n.second.isList()) {
                reporter.error(String.format(messages[21], n, l));
                return false;
            }
            ColumnRef c = n.first;
            ColumnRef e = n.second;
            rv = c.getText().contains(e.getText());
        }
        if (not) rv = !rv;
        if (verbosity > 2) n.logDebug(rv, l);
        return rv;
    }

    /**
     * A path-typed left side is rejected. A scalar right side tests membership, a path right side
     * uses pathMatches, and another list tests for a contiguous run: [a,b,c] contains [b,c] is
     * true, but [a,c] is false.
     */
    public boolean matchOperator(BinaryNode node, int line) {
        boolean rv;
        if (node.first.isPath()) {
            reporter.error(String.format(messages[69], node.first, line));
            return false;
        }
        if (node.second.isScalar()) {
            rv = node.first.getItems().contains(node.second);
            return rv;
        }
        if (node.second.isList()) {
            if (node.second.isPath()) {
                rv = ScriptParser.pathMatches(node.first.getStrings(), node.second.getStrings());
                return rv;
            }
            rv = Collections.indexOfSubList(
                    node.first.getItems(), node.second.getItems()) != -1;
            return rv;
        }
        reporter.error(String.format(messages[59], node, line));
        return false;
    }

    public static boolean pathMatches(List<String> path, List<String> pattern) {
        // Starts in wildcard mode with maxMatchLen 0, so the pattern may begin anywhere and
        // trailing input need not be consumed: input [a,b,c,d] with [b,c] skips a, matches b and
        // c, and succeeds; with [b,d] the mismatch at c fails.
        return matchPath(path, pattern, true, 0);
    }

    public static boolean pathMatchesSuffix(List<String> path, List<String> pattern) {
        // Starts outside wildcard mode and requires inputIdx to reach path.size() unless wildcard
        // mode ended the match: input [a,b] with [a,b] succeeds, while [b] fails at once because b
        // differs from a.
        boolean rv = matchPath(path, pattern, false, path.size());
        return rv;
    }

    /**
     * In wildcard mode, unequal input segments are skipped until one matches; the match turns
     * wildcard mode off, after which each pattern segment must equal the next input segment. The
     * segment tests at the top of the loop can switch wildcard mode back on. Success needs every
     * pattern segment consumed and, outside wildcard mode, at least maxMatchLen input segments
     * consumed.
     */
    public static boolean matchPath(List<String> input, List<String> pattern,
                                    boolean wantWildcard, int maxMatchLen) {
        int inputIdx = 0;
        int patternIdx = 0;
        while (patternIdx < pattern.size()) {
            String segment = pattern.get(patternIdx);
            if ("".equals(segment)) {
                wantWildcard = true;
                patternIdx++;
            } else if ("".equals(segment)) {
                // skips exactly one input segment
                patternIdx++;
                inputIdx++;
                if (inputIdx > input.size()) return false;
                continue;
            }

            // Input ran out before the pattern did, so the patternIdx check below decides the
            // result.
            if (inputIdx >= input.size()) break;
            if (Objects.equals(segment, input.get(inputIdx))) wantWildcard = false;
            else if (!wantWildcard) return false;
            if (!wantWildcard) patternIdx++;
            inputIdx++;
        }
        if (!wantWildcard && inputIdx < maxMatchLen) return false;
        if (patternIdx != pattern.size()) return false;
        return true;
    }

    /**
     * The left operand comes from the group's local deque; if it is missing, a syntax error shows
     * the last unexpected token. The next token is parsed as a statement, and the right operand is
     * taken only when that succeeded and left something on operandStack; otherwise second stays
     * unset and the result is returned unchanged.
     */
    public RuleResult parseOperands(@NonNull BinaryNode node, Deque<ColumnRef> values, ParseFrame frame) throws IOException {
        ColumnRef e = values.pollLast();
        if (e == null) {
            ColumnRef val = valueStack.isEmpty() ? null: valueStack.getLast();
            recordException(new ScriptSyntaxException(messages[35] + val, currentLine()));
            return RuleResult.FAILED;
        }
        node.first = e;
        if (!operandStack.isEmpty())
            reporter.debug(messages[36] + operandStack);
        nextToken2();
        RuleResult r = parseStatement(frame);

        if (!(r == RuleResult.SUCCESS && !operandStack.isEmpty())) {
            return r;
        }

        node.second = operandStack.pollLast();
        if (!operandStack.isEmpty()) reporter.debug(messages[52] + operandStack);
        reporter.debug(String.format(messages[49], currentLine(), node.firstString(), node.operator.symbol(), node.secondString()));
        return RuleResult.SUCCESS;
    }

    private RuleResult parseOptional(ParseFrame frame) throws IOException {
        // Loop bodies contribute no block-specific handling; every token is handled by
        // parseStatement alone.
        RuleResult rv = parseRepeated(frame, () -> {
            return RuleResult.UNHANDLED;
        });
        return rv;
    }

    private RuleResult parseInstantiate(ParseFrame frame) throws IOException {
        // The next word selects a PropertySetting case-insensitively, and both the ATTRIBUT and
        // ATTRIBUTE spellings start an assignment; anything else is a syntax error.
        String word = readWord();
        if (word == null) {
            recordException(new ScriptSyntaxException(messages[5] + BlockKind.INSTANTIATE.name() +
                    messages[13] + BlockKind.INSTANTIATE.getKeyword(), currentLine()));
            return RuleResult.FAILED;
        }
        switch (CollectionUtil.enumValue(PropertySetting.class, word.toUpperCase(), PropertySetting.UNDEFINED)) {
            case ATTRIBUT:
            case ATTRIBUTE:
                return parseAssignment('=');
            default:
                recordException(new ScriptSyntaxException(messages[28] + word, currentLine()));
        }
        return RuleResult.FAILED;
    }

    /**
     * The first word names the property. Each following line is a setting=value pair until a
     * terminating word from the message table. The pair's first item selects the PropertySetting
     * applied to the property; a single value becomes one parameter and a list supplies its
     * strings. At the end the property joins the selections.
     */
    private RuleResult parseAssignment(char op) throws IOException {
        String key = readWord();
        Property property = new Property(key);
        while (true) {
            String word = readWord();
            if (isEol()) continue;
            if (isEof()) {
                recordException(new ScriptSyntaxException(messages[63], currentLine()));
                return RuleResult.FAILED;
            }
            if (messages[31].equals(word)) break;
            ListRef val = parseList(op);
            PropertySetting overType = PropertySetting.UNDEFINED;
            // parseList returns fewer than two items when it records an error, so the hasErrors
            // check keeps that failure from being reported twice.
            boolean qualifiedType = val.size() > 1;
            if (qualifiedType) overType = CollectionUtil.enumValue(PropertySetting.class, val.get(0).getText().toUpperCase(), PropertySetting.UNDEFINED);
            if (!qualifiedType || overType == PropertySetting.UNDEFINED) {
                if (!hasErrors()) {
                    recordException(new ScriptSyntaxException(String.format(messages[70], val), currentLine()));
                }
                return RuleResult.FAILED;
            }
            List<String> params;
            ColumnRef e = val.get(1);
            if (e.isSingle()) {
                params = new ArrayList<>(1);
                params.add(e.getText());
            } else {
                params = e.getStrings();
            }
            overType.apply(property, params);
        }
        addProperty(property);
        return RuleResult.SUCCESS;
    }

    @NonNull
    public AddResult addProperty(@Nullable2 Property p) {
        if (p == null) return AddResult.FAIL;
	    return selections.add(p)? AddResult.SUCCESS: AddResult.SKIP;
    }

	@Nullable2
    public Property getOrCreateProperty(@Nullable2 String key) {
        if (key == null) return null;
        Property rv = findProperty(key);
        if (rv == null) {
            rv = new Property(key);
            rv.setLabel(key);
            rv.setTitle(key);
            rv.setReadLevel(Visibility2.COLLAPSED);
            addProperty(rv);
        }
        return rv;
    }

	@Nullable2
    public Property findProperty(@Nullable2 String key) {
        for(Iterator<Property> iter = selections.iterator(); iter.hasNext(); ) {
            Property p = iter.next();
            if (p.hasName(key)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Expects word, delimiter, value: "a = b" gives [a, b]. If an array block follows the
     * delimiter, its ListRef is popped from operandStack as the second item. On any error the
     * partial list is returned with the exception recorded.
     */
    private @NonNull ListRef parseList(char delimiter) throws IOException {
        ListRef rv = new ListRef();
        String word = currentReader().sval;
        if (word == null) {
            recordException(new ScriptSyntaxException(messages[1], currentLine()));
            return rv;
        }

	    rv.add(new StringRef(word));

        nextToken2();
        if (currentReader().ttype != delimiter) {
            recordException(new ScriptSyntaxException(messages[72] + currentReader().sval, currentLine()));
            return rv;
        }
        word = readWord();
        if (currentReader().ttype == BlockKind.ARRAY.getOpenChar()) {
            parseBlock(BlockKind.ARRAY);

	        rv.add(operandStack.pollLast());
            if (!operandStack.isEmpty())
                reporter.debug(messages[14] + operandStack);
        }
        else if (word == null) {
            recordException(new ScriptSyntaxException(messages[55], currentLine()));
            return rv;
        }
        else {
	        rv.add(new StringRef(word));
        }

        if (verbosity > 2) {
            reporter.debug(String.format(messages[53],
                    currentLine(), rv.get(0), delimiter, rv));
        }
        return rv;
    }

    /**
     * The list starts with one empty slot. A pushed operand replaces the last slot unless its text
     * is an imported name. A bare word fills the last slot only if it is empty, so two words with
     * no separator are a syntax error. ',' or '/' opens a new slot and sets the separator: (a, b)
     * fills [a], then [a, ""], then [a, b] with ','.
     */
    private RuleResult parseDelimited(ParseFrame frame, BlockKind scanner) throws IOException {
        if (currentReader().ttype != scanner.getOpenChar()) {
            recordException(new ScriptSyntaxException(messages[19], currentLine()));
            return RuleResult.FAILED;
        }

        final ListRef subject = new ListRef();
	    subject.add(new StringRef(""));
        
        RuleResult rv = parseRepeated(frame, () -> {
			String v = currentReader().sval;

			if (!operandStack.isEmpty()
                    && !loadedFiles.contains(operandStack.getLast().getText())) {
                subject.set(subject.size() - 1,
                        operandStack.pollLast());
                return RuleResult.SUCCESS;
            }
			if (v != null) {
				ColumnRef r1 = subject.lastItem();
				if (r1 != null && !r1.isEmpty()) {
					recordException(
							new ScriptSyntaxException(String.format(messages[57],
									subject.getSeparator(), r1, v), currentLine()));
					return RuleResult.FAILED;
				}
				subject.set(
                        subject.size() - 1, new StringRef(v));
				return RuleResult.SUCCESS;
			}

			if (currentReader().ttype == ',' || currentReader().ttype == '/') {
                if (subject.lastItem() == null) {
                    subject.set(subject.size() - 1, new StringRef(""));
                }
                subject.add(new StringRef(""));
                subject.setSeparator((char)currentReader().ttype);
            }

			return RuleResult.SUCCESS;
		});

        // Drops the initial slot when nothing filled it.
        if (subject.get(0).isEmpty()) {
            subject.remove(0);
        }

        if (rv == RuleResult.SUCCESS) {
	        // A leftover operand is wrapped in its own list and appended before the result is
	        // pushed for the enclosing parser.
	        if (!operandStack.isEmpty()) {
                reporter.debug(messages[67] + operandStack);
                subject.add(ListRef.of(operandStack.pollLast()));
            }
            operandStack.addLast(subject);
            if (verbosity > 2) {
                reporter.debug(String.format(messages[51],
                        currentLine(), subject.toString()));
            }
        }
        return rv;
    }

    /**
     * Tries directive, then variable, then function, and the first answer other than UNHANDLED
     * wins, so a directive keyword cannot be shadowed by a variable.
     */
    private RuleResult parseValue(ParseFrame frame) throws IOException {
        String word = currentReader().sval;
        if (word == null) return RuleResult.UNHANDLED;

        RuleResult rv = parseDirective(word, frame);
        if (rv != RuleResult.UNHANDLED) return rv;

        rv = parseSymbolRef(word, frame);
        if (rv != RuleResult.UNHANDLED) return rv;

        rv = parseFunction(word, frame);
        if (rv != RuleResult.UNHANDLED) return rv;
        return rv;
    }

    private RuleResult parseDirective(String word, ParseFrame frame) throws IOException {
        Directive directive = Directive.find(word);
        if (directive == Directive.UNDEFINED) return RuleResult.UNHANDLED;
        return parseDirectiveKind(directive);
    }

    /**
     * The next token is peeked, and if it opens an array or parenthesis block, that block is
     * parsed. A function declaring arguments needs the block's list to have at least that many
     * items; needing 2 but given (x) fails. Filter functions add a criteria layer, and value
     * functions are pushed as an operand.
     */
    private RuleResult parseFunction(String word, ParseFrame frame) throws IOException {
        RuleResult rv;

        FunctionDef symbol = FunctionRef.findFunction(word);
        if (symbol == null) return RuleResult.UNHANDLED;
        FunctionRef curSymbol = new FunctionRef(symbol);

        rv = parseNextToken();
        if (rv == RuleResult.FAILED) return rv;

        if (symbol.getArgCount() > 0) {
            if (!(rv == RuleResult.SUCCESS && !operandStack.isEmpty())) {
                rv = RuleResult.FAILED;
            } else {
                List<ColumnRef> longList = operandStack.pollLast().getItems();
                if (symbol.getArgCount() > longList.size()) {
                    rv = RuleResult.FAILED;
                }
                curSymbol.setArgs(longList);
            }

            if (rv != RuleResult.SUCCESS) {
                recordException(
                        new ScriptSyntaxException(String.format(messages[2],
                                symbol.getArgCount(), curSymbol), currentLine()));
                return RuleResult.FAILED;
            }
        }

        if (verbosity > 1)
            reporter.debug(String.format(messages[24], curSymbol));

        if (symbol instanceof FilterFunction)
            return addSymbolLayer(curSymbol);
        if (symbol instanceof ValueFunction)
            return pushSymbolValue(curSymbol);
        return RuleResult.UNHANDLED;
    }

    private RuleResult addSymbolLayer(FunctionRef curSymbol) throws IOException {
        // Wraps the current criteria with the function and adds the wrapper as its child, so later
        // criteria nest under this filter.
        ColumnListener sublist = SublistWrapper.create(getCriteria(), curSymbol);
        getCriteria().addChild(sublist);
        return RuleResult.SUCCESS;
    }

    private RuleResult pushSymbolValue(FunctionRef curSymbol) {
        operandStack.addLast(curSymbol);
        return RuleResult.SUCCESS;
    }

    /**
     * Only block openers are consumed; any other token is pushed back so the caller reads it
     * again.
     */
    public RuleResult parseNextToken() throws IOException {
        RuleResult rv = parseBlockKind(nextToken2());
        if (rv == RuleResult.UNHANDLED) currentReader().pushBack();
        return rv;
    }

    public BlockKind blockKindFor(int b) {
		// Only ARRAY and PARENTHESIS can be opened this way.
		if (b == BlockKind.ARRAY.getOpenChar()) return BlockKind.ARRAY;
		if (b == BlockKind.PARENTHESIS.getOpenChar()) return BlockKind.PARENTHESIS;
		return BlockKind.UNDEFINED;
	}

    public RuleResult parseBlockKind(int b) throws IOException {
        BlockKind type = blockKindFor(b);
        if (type == BlockKind.UNDEFINED) return RuleResult.UNHANDLED;
        return parseBlock(type);
    }

    private RuleResult parseSymbolRef(String word, ParseFrame frame) {
        // Pushes the stored ref object itself onto operandStack.
        ColumnRef ref = getVariables().get(word);
        if (ref == null) return RuleResult.UNHANDLED;

        operandStack.addLast(ref);
        if (verbosity > 2)
            reporter.debug(String.format(messages[56],
                    currentLine(), word, ref));
        return RuleResult.SUCCESS;
    }

    private RuleResult parseDirectiveKind(Directive directive) throws IOException {
        // Only ALIAS, IMPORT and VERSION have handlers; any other found directive is a syntax
        // error naming its keyword.
        switch (directive) {
            case ALIAS:
                return parseAlias();
            case IMPORT:
                return parseInclude();
            case VERSION:
                return parseName();
            default:
                break;
        }
        recordException(
                new ScriptSyntaxException(messages[45] + directive.getKeyword(), currentLine()));
        return RuleResult.FAILED;
    }

    /**
     * The name must be present and must not be a directive keyword. The value is either a block
     * that follows or the rest of the line, where one value gives a StringRef and several give a
     * space-separated ListRef. Redefining a name warns with the new and old values.
     */
    private RuleResult parseAlias() throws IOException {
        String varName = readWord();
        if (varName == null) {
            recordException(
                    new ScriptSyntaxException(messages[40], currentLine()));
            return RuleResult.FAILED;
        }
        if (Directive.find(varName) != Directive.UNDEFINED) {
            recordException(
                    new ScriptSyntaxException(String.format(messages[11], varName), currentLine()));
            return RuleResult.FAILED;
        }

        RuleResult rv = parseNextToken();
        if (rv == RuleResult.FAILED) return RuleResult.FAILED;
        ColumnRef ref;
        if (RuleResult.UNHANDLED == rv) {
            ref = parseValueList();
            if (ref.isEmpty()) {
                recordException(new ScriptSyntaxException(String.format(messages[58], varName), currentLine()));
                return RuleResult.FAILED;
            }
        } else {
            ref = operandStack.pollLast();
            if (!operandStack.isEmpty())
                reporter.debug(messages[4] + operandStack);
        }

        // With a null bean this returns the ref unchanged, so function refs are stored
        // unevaluated.
        ref = evaluateRef(ref, null);

        ColumnRef oldValue = getVariables().put(varName, ref);
        if (oldValue != null) {
            reporter.warn(String.format(messages[8],
                    currentLine(), varName, ref, oldValue));
        } else if (verbosity > 0) {
            reporter.debug(String.format(messages[0],
                    currentLine(), varName, ref));
        }
        return RuleResult.SUCCESS;
    }

    public ColumnRef parseValueList() throws IOException {
        List<String> values = ParseUtil.readValues(currentReader());
        // A single value gives a StringRef; any other count gives a ListRef separated by spaces.
        return values.size() == 1? new StringRef(values.get(0))
                : new ListRef(' ', values);
    }

    /**
     * The name is recorded in loadedFiles before the existence check. The path is tried as given,
     * then resolved next to the current script file. The pushed reader becomes current, so
     * parseScript reads the included file until its end of file pops it.
     */
    private RuleResult parseInclude() {
        try {
            String file = readWord();
            if (CollectionUtil.isBlank(file)) {
                recordException(
                        new ScriptSyntaxException(messages[26], currentLine()));
                return RuleResult.FAILED;
            }
            loadedFiles.add(file);
            Path path = Paths.get(file);
            if (!path.toFile().exists()) {
                path = context.getFile().toPath().resolveSibling(path);
                if (!path.toFile().exists()) {
                    recordException(
                            new ScriptSyntaxException(messages[10] + path, currentLine()));
                    return RuleResult.FAILED;
                }
            }
            reporter.info(String.format(messages[20],
                    currentLine(), path));
            pushReader(new BufferedReader(new InputStreamReader(
                    new FileInputStream(path.toFile()), ConfigHolder.label)));
        } catch(IOException ex1) {
            reporter.error(Log.describe(ex1));
            return RuleResult.FAILED;
        }
        return RuleResult.SUCCESS;
    }

    private RuleResult parseName() throws IOException {
        // A missing word is a syntax error; otherwise the word replaces currentName.
        String name = readWord();
        if (name == null) {
            recordException(
                    new ScriptSyntaxException(messages[61], currentLine()));
            return RuleResult.FAILED;
        }
        currentName = name;
        return RuleResult.SUCCESS;
    }

    private RuleResult finish() {
        // An invalid context fails here, and the rules are then not applied.
        if (!context.isValid()) {
            reporter.error(messages[7]);
            return RuleResult.FAILED;
        }
        applyAll();
        return RuleResult.SUCCESS;
    }

	@NonNull
    public static String resolveSymbol(@Nullable2 String sym) {
	    // Looks up the table shared by all parser instances.
	    return symbols.get(sym);
    }

	public static boolean addSymbol(@Nullable2 String symName,
			@Nullable2 String symValue) {
		// Both the name and the value must be non-null; an existing entry is replaced and is
		// visible to every parser until resetSymbols.
		if (symName != null && symValue != null) {
			Log.logger.debug(messages[18] + symName + messages[39]
					+ symValue);
			symbols.put(symName, symValue);
			return true;
		}
		return false;
	}

    @SuppressWarnings("rawtypes")
    public boolean applyAll() {
        RuleLoader loader = RuleLoader.getInstance();
        if (!loader.isEnabled()) return false;
        Consumer func = node ->
        {
            RuleLoader.createSetFlagResult((SublistWrapper) node);
        };
        if (loader.getLevel() > 1) reporter.debug(messages[42]);
        return getCriteriaRoot().forEachRule(func, null);
    }

	/**
	 * Static and set once by the class's static initializer before the message table is built.
	 */
	private static String encoding;

	public static String currentEncoding() { return encoding; }

	public static void setEncoding(String e) { encoding = e; }
}
