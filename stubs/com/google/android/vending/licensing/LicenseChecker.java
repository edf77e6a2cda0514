/* Stand-in for the Google Play licensing client (not served) together with the licence server,
 * which is not to be had here: the server answers every check NOT_LICENSED, and the answer goes
 * through the policy to the callback on the main thread. */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Policy policy;

    /**
     * The public key is ignored here, while the library decodes it in the constructor and fails on
     * an invalid one.
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        handler.post(() -> {
            ResponseData data = new ResponseData();
            policy.processServerResponse(Policy.NOT_LICENSED, data);
            if (policy.allowAccess()) {
                callback.allow(Policy.LICENSED);
            } else {
                callback.dontAllow(Policy.NOT_LICENSED, data);
            }
        });
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
