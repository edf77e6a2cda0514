/* Stand-in for the APK expansion downloader library (not served): the base of the app's downloader
 * service. A start runs the licence check of the licensing stand-in, whose server refuses, so the
 * download ends in STATE_FAILED_UNLICENSED; each state goes to the client that the proxy named. */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ResponseData;

public abstract class DownloaderService extends Service implements Policy, LicenseCheckerCallback {
    private int state = IDownloaderClient.STATE_IDLE;
    private int lastResponse;
    private Messenger client;
    /**
     * Every incoming message is taken as a client registration that resends the current state,
     * whereas the library's service also handles pause, resume and abort requests.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
        client = message.replyTo;
        setState(state);
        return true;
    }));

    /** The app's Google Play licensing key, for the check that comes before a download. */
    public abstract String getPublicKey();

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        new LicenseChecker(this, this, getPublicKey()).checkAccess(this);
        return START_NOT_STICKY;
    }

    @Override
    public void processServerResponse(int response, ResponseData rawData) {
        lastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }

    @Override
    public void allow(int reason) {
        // No download server can be reached here.
        setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
    }

    @Override
    public void dontAllow(int reason, ResponseData data) {
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    @Override
    public void applicationError(int errorCode) {
        setState(IDownloaderClient.STATE_FAILED);
    }

    private void setState(int newState) {
        state = newState;
        if (client != null) {
            try {
                client.send(Message.obtain(null, 0, newState, 0));
            } catch (RemoteException e) {
                client = null;
            }
        }
    }
}
