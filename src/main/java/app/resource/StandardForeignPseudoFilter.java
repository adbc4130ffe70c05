/*
 * Accepts only STANDARD, FOREIGN and PSEUDO statuses, so null and every other status fail.
 */
package app.resource;

import unnamed.Allocator;
import unnamed.PointStatus;

class StandardForeignPseudoFilter
implements Allocator
{
    @Override
    public
    boolean accept(PointStatus status)
    {
        return (status == PointStatus.STANDARD) || (status == PointStatus.FOREIGN) || (status == PointStatus.PSEUDO);
    }
}
