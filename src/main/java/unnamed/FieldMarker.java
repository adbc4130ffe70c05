package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field, parameter or result whose value the renderer hands on as it is.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface FieldMarker {
}
