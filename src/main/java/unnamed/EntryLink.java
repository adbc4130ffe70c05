package unnamed;

/// Record linking two [geometry.DispatchEvent]s with a depth and an owner.
///
/// @param first the first event
/// @param second the second event
/// @param depth the depth
/// @param owner the owner
record EntryLink(geometry.DispatchEvent first, geometry.DispatchEvent second, int depth, EntryOwner owner) {}
