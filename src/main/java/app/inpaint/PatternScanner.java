package app.inpaint;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds values in the header text of the sample files: each lookup returns the given group of the first match.
 */
class PatternScanner {

    /**
     * Only the first match counts. No match throws IOException rather than returning null.
     */
    String findString(Pattern pattern, String text, int group) throws IOException {
        Matcher matcher = pattern.matcher(text);
        if ( !matcher.find() ) throw new IOException("no match for " + pattern.pattern());
        return matcher.group(group);
    }

    int findInt(Pattern pattern, String text, int group) throws IOException {
        // Spaces around the group are allowed. A bad number throws NumberFormatException, not
        // IOException.
        return Integer.parseInt(findString(pattern, text, group).trim());
    }

    long findLong(Pattern pattern, String text, int group) throws IOException {
        return Long.parseLong(findString(pattern, text, group).trim());
    }

    float findFloat(Pattern pattern, String text, int group) throws IOException {
        return Float.parseFloat(findString(pattern, text, group).trim());
    }
}
