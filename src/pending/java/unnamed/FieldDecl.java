package unnamed;

public class FieldDecl {
}
