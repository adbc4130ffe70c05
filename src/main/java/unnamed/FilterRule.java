package unnamed;

/**
 * A chain of search conditions: each rule is linked to the next by a connective, and the chain is read from left to
 * right.
 */
public class FilterRule {
	private final Condition condition;
	private FilterRule next;
	private Connective connective;

	public FilterRule(Condition condition) {
		this.condition = condition;
	}

	/** Links the rule that follows this one, joined by the given connective. */
	public void link(FilterRule next, Connective connective) {
		this.next = next;
		this.connective = connective;
	}

	/** @return whether the item meets the chain that starts at this rule */
	public boolean matches(NodeLike item) {
		boolean result = condition.matches(item);
		// Each rule's connective joins it to its next rule, so the walk starts at this rule, not
		// at next.
		for (FilterRule rule = this; rule.next != null; rule = rule.next) {
			boolean b = rule.next.condition.matches(item);
			// There is no precedence: a AND b OR c is read as (a AND b) OR c. Every condition is
			// evaluated, and any connective other than L_AND acts as OR.
			result = rule.connective == Connective.L_AND ? result && b : result || b;
		}
		return result;
	}
}
