package unnamed;

public class ProviderListEditor {
}
