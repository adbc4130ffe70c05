package bench;

public enum ClChannelType {
}
