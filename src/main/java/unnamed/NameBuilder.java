package unnamed;

/**
 * Suggests the name of the file that a node is exported to.
 */
final class NameBuilder
{
    private NameBuilder()
    {
    }

    /**
     * @return the node's name, trimmed, with the characters that file names may not hold replaced when {@code safe}
     */
    static String build(ProjectReader project, String name, boolean safe)
    {
        // A null name gives an empty string.
        String result = name == null ? "" : name.trim();
        // Backslash, slash, colon, asterisk, question mark, quote, angle brackets, bar and control
        // characters become underscores, so "a/b:c" becomes "a_b_c".
        return safe ? result.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_") : result;
    }
}
