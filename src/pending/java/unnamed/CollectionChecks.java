package unnamed;

public class CollectionChecks {
}
