package unnamed;

/**
 * Makes the actions of a list, such as those that add a command to it.
 */
interface ListActionFactory {
}
