package unnamed;

public class DialogModel {
}
