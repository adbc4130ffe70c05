package unnamed;

/// Record linking two [Application.DispatchEvent]s with a depth and an owner.
///
/// @param first the first event
/// @param second the second event
/// @param depth the depth
/// @param owner the owner
record EntryLink(Application.DispatchEvent first, Application.DispatchEvent second, int depth, EntryOwner owner) {}
