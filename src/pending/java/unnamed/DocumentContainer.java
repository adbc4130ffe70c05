package unnamed;

public class DocumentContainer {
}
