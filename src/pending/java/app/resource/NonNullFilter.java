package app.resource;

import unnamed.Allocator;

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
