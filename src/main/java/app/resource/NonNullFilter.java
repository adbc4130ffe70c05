/*
 * Accepts any status that is present, rejecting only null.
 */
package app.resource;

import unnamed.Allocator;
import unnamed.PointStatus;

class NonNullFilter
implements Allocator
{
    @Override
    public
    boolean accept(PointStatus status)
    {
        return (status != null);
    }
}
