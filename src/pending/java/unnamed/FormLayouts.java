package unnamed;

public final class FormLayouts {
}
