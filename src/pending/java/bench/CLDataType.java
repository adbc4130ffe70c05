package bench;

public enum CLDataType {
}
