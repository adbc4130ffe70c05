package bench;

public enum ClashChecks {
}
