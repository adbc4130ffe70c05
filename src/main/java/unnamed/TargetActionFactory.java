package unnamed;

/**
 * Owner of the commit and cancel actions of a target.
 */
class TargetActionFactory
{
}
