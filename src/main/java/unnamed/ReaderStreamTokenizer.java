/*
 * Stream tokenizer that keeps its Reader so close can release it; close logs any IOException and
 * returns false, otherwise nulls the reader so later calls return true without closing again.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

public class ReaderStreamTokenizer extends StreamTokenizer {

    private Reader reader;

    public ReaderStreamTokenizer(Reader reader) {
        super(reader);
        this.reader = reader;
    }

    public boolean close() {
        try {
            if (reader != null) {
                this.reader.close();
                this.reader = null;
            }
            return true;
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
    }

}
