package unnamed;

public class EntryBatch {
}
