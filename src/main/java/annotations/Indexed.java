package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The annotated element is kept in an index and looked up by it.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Indexed {
}
