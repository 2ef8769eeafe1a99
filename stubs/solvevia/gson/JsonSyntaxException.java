// Stand-in for the SDK's repackaged Gson JsonSyntaxException: carries Gson's.
package solvevia.gson;

/**
 * Unlike Gson's, this does not extend JsonParseException.
 */
public class JsonSyntaxException extends RuntimeException {
    public JsonSyntaxException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
