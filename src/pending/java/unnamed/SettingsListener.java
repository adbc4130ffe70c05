package unnamed;

public class SettingsListener {
}
