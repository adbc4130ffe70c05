package scene;

import unnamed.Messages;

/**
 * The stage that a project has reached: designed, compiled, or published.
 */
public enum Stage {
    DESIGN,
    COMPILED,
    PUBLISHED;

    public String getLabel() {
        // The key is "projectStage." followed by the lower-case constant name, for example
        // "projectStage.compiled".
        return new Messages("projectStage." + name().toLowerCase()).toString();
    }
}
