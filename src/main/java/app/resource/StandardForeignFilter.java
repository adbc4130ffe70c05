/*
 * Accepts only STANDARD and FOREIGN statuses; null and every other status are rejected.
 */
package app.resource;

import unnamed.Allocator;
import unnamed.PointStatus;

class StandardForeignFilter
implements Allocator
{
    @Override
    public
    boolean accept(PointStatus status)
    {
        return (status == PointStatus.STANDARD) || (status == PointStatus.FOREIGN);
    }
}
