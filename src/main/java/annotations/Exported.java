package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The annotated type or member is part of the API that plug-ins call.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Exported {
}
