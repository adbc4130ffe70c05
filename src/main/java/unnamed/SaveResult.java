package unnamed;

import java.nio.file.Path;

/**
 * Result of saving a shared document: the answer, the file written and the message shown for it.
 */
public class SaveResult {

    /** Message kept for the user about a save. */
    public static class Feedback {
        /**
         * Starts empty, not null, so the message can be read before any save.
         */
        private String message = "";

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * NONE until a response is set.
     */
    private Response response = Response.NONE;
    private Path path;
    /**
     * One Feedback for each result; callers change its message through getFeedback.
     */
    private final Feedback feedback = new Feedback();

    public Response getResponse() {
        return response;
    }

    /**
     * Gives the same value as getResponse.
     */
    public Response getStatus() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Feedback getFeedback() {
        return feedback;
    }
}
