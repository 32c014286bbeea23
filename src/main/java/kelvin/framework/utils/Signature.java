/*
 * Builds a request signature: sorts the parameters by key, joins them as key=value& pairs, appends
 * the secret key and returns the uppercased MD5 digest of that string from MD5Utils.
 */
package kelvin.framework.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;

public class Signature {
    private static String TAG = "签名校验";

    public static String getSignature(List<KeyValue> params, @NonNull String secretKey) {
        // Sorts the caller's list in place, so equal parameter sets join in the same key order
        // however they were added.
        Collections.sort(params, new Comparator<KeyValue>() {
            @Override
            public int compare(KeyValue l, KeyValue r) {
                return l.key.compareTo(r.key);
            }
        });
        Log.i(TAG, "签名参数=\t" + params.toString());
        StringBuilder sb = new StringBuilder();
        for (KeyValue kv : params) {
            // A null or empty value stops the loop instead of skipping one pair, so that pair and
            // every later key are left out; e.g. keys a, b, c with b empty sign only the a pair
            // plus the secret.
            if (TextUtils.isEmpty((CharSequence) kv.value)) {
                break;
            }
            sb.append(kv.key);
            sb.append("=");
            sb.append(kv.value);
            sb.append("&");
        }
        sb.append(secretKey);
        Log.e(TAG, MD5.md5(sb.toString()));
        return MD5Utils.getMD5(sb.toString()).toUpperCase();

    }
}
