/*
 * Checks that a condition built with a negative timeout is invalid, and that resetting the timeout
 * to one minute makes it valid and ready.
 */
package app.resource;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExpiringConditionTest {

    @Test
    void conditionHoldsUntilItsTimeoutAndAResetRenewsIt() {
        ExpiringCondition<String> condition = new ExpiringCondition<>(-1);
        assertFalse(condition.isValid(null));

        condition.resetTimeout(60_000);
        assertTrue(condition.isValid(null));
        assertTrue(condition.isReady());
    }
}
