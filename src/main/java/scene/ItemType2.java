package scene;

import unnamed.Messages;

/**
 * The type of a project; {@link #NONE} is the type of a project that has none yet.
 */
public enum ItemType2 {
    NONE;

    public String getDisplayName() {
        // The key is "projectType." plus the lower-case name, as "projectType.none".
        return Messages.get("projectType." + name().toLowerCase());
    }
}
