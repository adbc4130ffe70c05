package unnamed;

public interface TableChangeEvent2Holder {
}
