// Stand-in for the SDK's repackaged Gson @SerializedName; the stand-in Gson honours it.
package solvevia.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SerializedName {
    // This stub has no alternate names, unlike Gson's annotation.
    String value();
}
