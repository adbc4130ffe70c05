/*
 * A NodeLike tied to an ActionDispatcher whose canDrag always returns true.
 */
package unnamed;

class EnabledChecker implements NodeLike{

	final ActionDispatcher owner;

	EnabledChecker(ActionDispatcher owner){
		this.owner = owner;
	}

	@Override
	public boolean canDrag(){
		return true;
	}
}
