/* Stand-in for the APK expansion downloader library (not served): the client's proxy of the
 * downloader service, sending it messages through the service's messenger. */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(Messenger service) {
        return clientMessenger -> {
            Message message = Message.obtain();
            message.replyTo = clientMessenger;
            try {
                service.send(message);
            } catch (RemoteException e) {
                Log.e("DownloaderService", "The downloader service is gone", e);
            }
        };
    }
}
