/*
 * Declares boolean checks for viewing, editing and deleting a Resource, some at a given Date, plus
 * lock, freeze and expiry state.
 */
package unnamed;

import app.resource.Resource;

import java.util.Date;

public interface AccessPolicy {

    boolean isLocked ();

    boolean isFrozen ();

    boolean canView (Resource item);

    boolean canViewAt (Resource item, Date time);

    boolean canEditAt (Resource item, Date time);

    boolean canEdit (Resource item);

    boolean canDelete (Resource item);

    boolean isExpired (Date time);

}
