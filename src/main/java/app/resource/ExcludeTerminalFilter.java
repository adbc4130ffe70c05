/*
 * Accepts every point status except FOREIGN, PSEUDO, NOPOINT, SKIM and CLEANED; a null status
 * passes, since it differs from each of them.
 */
package app.resource;

import unnamed.Allocator;
import unnamed.PointStatus;

class ExcludeTerminalFilter
implements Allocator
{
    @Override
    public
    boolean accept(PointStatus status)
    {
        return (status != PointStatus.FOREIGN) && (status != PointStatus.PSEUDO) &&
               (status != PointStatus.NOPOINT) && (status != PointStatus.SKIM) &&
               (status != PointStatus.CLEANED);
    }
}
