/*
 * Writes the SDK's errors and their stack traces to the Android log under the FIR tag.
 */
package im.fir.sdk;

import android.util.Log;

final class SdkLogger {
    private SdkLogger() {}

    static void logError(String message, Throwable throwable) {
        Log.e("FIR", message, throwable);
    }
}
