/*
 * Stub backend (a stand-in for the product's server): the answer codes it uses. 200 is success;
 * 10000999/10001005/10001006 are the session codes the courier app treats as "forced offline";
 * 11110102 (order already taken) and 11110207 (wrong pickup code) are codes the app checks.
 */
package stubserver;

public final class Codes {
    public static final int OK = 200;

    // request level
    public static final int BAD_PARAM = 10000400;
    public static final int BAD_SIGNATURE = 10000401;
    public static final int NOT_FOUND = 10000404;
    public static final int SERVER_ERROR = 10000500;

    // session
    public static final int ACCOUNT_GONE = 10000999;      // user id unknown / account closed
    public static final int TOKEN_INVALID = 10001005;     // unknown, expired or logged-out token
    public static final int LOGGED_ELSEWHERE = 10001006;  // a later login replaced this token

    // account
    public static final int WRONG_PASSWORD = 10001001;
    public static final int PHONE_UNKNOWN = 10001002;
    public static final int PHONE_TAKEN = 10001003;
    public static final int SMS_WRONG = 10001004;
    public static final int SMS_EXPIRED = 10001007;
    public static final int SMS_TOO_OFTEN = 10001008;
    public static final int WEAK_PASSWORD = 10001009;
    public static final int BAD_PHONE = 10001010;
    public static final int SAME_PHONE = 10001011;

    // courier / attestation
    public static final int NOT_ATTESTED = 10002001;
    public static final int ATTESTATION_STATE = 10002002;
    public static final int ID_MISMATCH = 10002003;

    // orders
    public static final int ORDER_TAKEN = 11110102;
    public static final int ORDER_UNKNOWN = 11110101;
    public static final int ORDER_STATE = 11110103;
    public static final int ORDER_NOT_YOURS = 11110104;
    public static final int PICKUP_CODE_WRONG = 11110207;
    public static final int OFFLINE = 11110105;

    // wallet
    public static final int PAYCODE_WRONG = 10003001;
    public static final int PAYCODE_UNSET = 10003002;
    public static final int BALANCE_LOW = 10003003;
    public static final int CARD_UNKNOWN = 10003004;
    public static final int ALIPAY_UNBOUND = 10003005;
    public static final int CARD_NO_BAD = 10003006;

    private Codes() {
    }
}
