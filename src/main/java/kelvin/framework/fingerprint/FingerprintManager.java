/*
 * Shows a cancelable dialog reporting whether the device has a fingerprint sensor, has enrolled
 * fingerprints, or is ready to start fingerprint authentication.
 */
package kelvin.framework.fingerprint;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;

public class FingerprintManager extends FingerprintManagerCompat.AuthenticationCallback {
    public static void init(Context context) {
        FingerprintManagerCompat fmc = FingerprintManagerCompat.from(context);

        String message = "";
        // Hardware is checked first, so a device without a sensor never reaches the
        // enrolled-fingerprints check.
        if (!fmc.isHardwareDetected()) {
            message = "没有传感器";
        } else {
            if (!fmc.hasEnrolledFingerprints()) {
                message = "没有注册指纹";
            } else {
                message = "调起指纹";
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
