package unnamed;

public enum RenderStatus {
}
