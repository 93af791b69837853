/*
 * Checks at run time that the installed app's first signing certificate has an MD5 fingerprint
 * equal to EncodedStrings.secondConstant. The certificate is looked up among the installed
 * packages by this app's package name, hashed to lowercase hex and compared with the constant. On
 * a mismatch the notice is logged, shown as a toast and sent as a handled exception through ACRA.
 * A passing result is kept in a static flag, so later calls skip the check, while a failing result
 * is checked and reported again on every call.
 */
package android.support.v7;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;
import android.widget.Toast;

import com.telnevio.rainbow.main.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.acra.ACRA;

public class SignatureChecker {
    /**
     * Shared by all callers in the process; once set to true it never goes back to false.
     */
    private static boolean valid = false;

    /**
     * Compares the MD5 of the app's first signing certificate with the expected value
     * and reports an illegal signature when they differ.
     */
    public static boolean isValidSignature(Context context) {
        if (!valid) {
            Signature[] sigs = findSignatures(context);
            if (sigs != null && sigs.length > 0) {
                // Only the first certificate is compared, even when the package has several.
                Signature sig = sigs[0];
                if (sig == null) {
                    valid = false;
                }
                String md5Hex = md5Hex(sig);
                int result = compareHash(md5Hex);
                if (1 == result)
                    valid = true;
            }
        }
        if (!valid)
            reportIllegalSign(context);
        return valid;
    }

    /**
     * A null hash, as md5Hex returns when MD5 is unavailable, never equals the constant and gives
     * 0.
     */
    private static int compareHash(String hash) {
        int result = EncodedStrings.secondConstant.equals(hash) ? 1 : 0;
        return result;
    }

    private static void reportIllegalSign(Context context) {
        Log.i("CheckValid", context.getString(R.string.illegal_sign_notify));
        Toast toast = Toast.makeText(context, context.getString(R.string.illegal_sign_notify),
                Toast.LENGTH_LONG);
        toast.show();

        IllegalArgumentException exception = new IllegalArgumentException(
                context.getString(R.string.illegal_sign_notify));
        // The second argument true asks ACRA to end the application after sending the report.
        ACRA.getErrorReporter().handleException(exception, true);
    }

    private static String md5Hex(Signature sig) {
        byte[] sigBytes = sig.toByteArray();
        String md5Hex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(sigBytes);
            StringBuilder hexString = new StringBuilder();
            byte[] digestArray = digest.digest();
            for (byte aDigestArray : digestArray) {
                // Masking gives 0 to 255, and adding 0x100 always yields three hex digits, so
                // substring(1, 3) keeps two with a leading zero: byte 0x0A gives "10a" and then
                // "0a", and byte -1 gives "1ff" and then "ff".
                hexString.append(Integer.toHexString(0x0100 + (aDigestArray & 0x00FF)).substring(1, 3));
            }
            md5Hex = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("CheckValid", "Exception while getting digest", e);
        }
        return md5Hex;
    }

    private static Signature[] findSignatures(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package and returns the signatures of the one whose name equals
        // this app's package name, or null if none does.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(context.getPackageName())) {
                return packageInfo.signatures;
            }
        }
        return null;
    }
}
