// Stand-in for the SDK's repackaged Gson @Expose (a marker; the stand-in Gson serializes all
// fields, as Gson does by default).
package solvevia.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This stub lacks Gson's serialize and deserialize elements.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
}
