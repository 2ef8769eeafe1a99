// Stand-in for the SDK's repackaged Gson: hands on to Gson, naming fields by the repackaged
// @SerializedName and turning Gson's syntax errors into the repackaged JsonSyntaxException.
package solvevia.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import java.lang.reflect.Type;
import solvevia.gson.annotations.SerializedName;

public final class Gson {
    private final com.google.gson.Gson gson = new GsonBuilder().setFieldNamingStrategy(f -> {
        SerializedName name = f.getAnnotation(SerializedName.class);
        return name != null ? name.value() : f.getName();
    }).create();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public String toJson(Object src, Type type) {
        return gson.toJson(src, type);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonParseException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
