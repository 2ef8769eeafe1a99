// Stand-in school server: a refused call, answered as {"result": code, "msg": message} with HTTP 200.
package schoolserver;

final class Refusal extends RuntimeException {
    final int code;

    Refusal(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
