/*
 * Contract for telling whether an attempt is the current user's and what response it shows.
 */
package unnamed;

public interface ActionPolicy {

	boolean isForCurrentUser(FileAttempt attempt);

	Response getState(FileAttempt attempt);

}
