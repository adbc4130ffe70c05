package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The blocks of a rule script: each opens with its keyword or character and closes with its end keyword or character.
 */
public enum BlockKind {
    /**
     * '\0' marks a block that has no opening or closing character.
     */
    UNDEFINED("", "", '\0', '\0', false),
    /**
     * "else" is the only continuation, and only CONDITION has one.
     */
    CONDITION("if", "endif", '\0', '\0', false, "else"),
    LOOP("optional", "endoptional", '\0', '\0', false),
    INSTANTIATE("define", "end", '\0', '\0', false),
    /**
     * Character blocks close with their matching character, so they have no end keyword.
     */
    PARENTHESIS("(", "", '(', ')', true),
    ARRAY("[", "", '[', ']', true);

    private final String keyword;
    private final String endKeyword;
    private final char openChar;
    private final char closeChar;
    private final boolean quiet;
    private final List<String> continuations;

    BlockKind(String keyword, String endKeyword, char openChar, char closeChar, boolean quiet, String... continuations) {
        this.keyword = keyword;
        this.endKeyword = endKeyword;
        this.openChar = openChar;
        this.closeChar = closeChar;
        this.quiet = quiet;
        // The list from Arrays.asList is fixed in size, so callers cannot add to it.
        this.continuations = Arrays.asList(continuations);
    }

    public String getKeyword() {
        return keyword;
    }

    public String getEndKeyword() {
        return endKeyword;
    }

    public char getOpenChar() {
        return openChar;
    }

    public char getCloseChar() {
        return closeChar;
    }

    /** Whether entering and leaving the block is left out of the debug log. */
    public boolean isQuiet() {
        return quiet;
    }

    /** The keywords that end this block and go on with another one of the same kind. */
    public List<String> getContinuations() {
        return continuations;
    }
}
