/*
 * Stub backend (a stand-in for the product's server): the failure an endpoint throws; the server
 * turns it into the answer envelope {"code":<code>,"msg":<msg>}.
 */
package stubserver;

public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
