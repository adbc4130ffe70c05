package unnamed;

import java.util.List;

/**
 * The settings of a property that a rule script defines, as in {@code TYPE = STRING}.
 */
public enum PropertySetting {
    UNDEFINED,
    ATTRIBUT,
    ATTRIBUTE,
    TYPE,
    GETTER,
    SETTER,
    READ,
    WRITE,
    ACCESS,
    LABEL,
    TITLE;

    /** Applies the setting with its parameters to {@code property}: false where it is refused. */
    public boolean apply(Property property, List<String> params) {
        // An empty parameter list is refused for every setting, including LABEL and TITLE.
        if (params.isEmpty()) return false;
        String value = params.get(0);
        // Except for LABEL and TITLE, only the first parameter is used and any further ones are
        // ignored.
        switch (this) {
            case TYPE:
                return property.setValueType(value);
            case GETTER:
                property.setGetter(value);
                return true;
            case SETTER:
                property.setSetter(value);
                return true;
            case READ:
                return property.setReadLevel(value);
            case WRITE:
                return property.setWriteLevel(value);
            case ACCESS:
                return property.setAccess(value);
            case LABEL:
                // LABEL and TITLE join all parameters with spaces: "Wall height" stays two words.
                property.setLabel(String.join(" ", params));
                return true;
            case TITLE:
                property.setTitle(String.join(" ", params));
                return true;
            // UNDEFINED, ATTRIBUT and ATTRIBUTE are refused here.
            default:
                return false;
        }
    }
}
