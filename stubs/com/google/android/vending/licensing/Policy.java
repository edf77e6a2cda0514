/* Stand-in for the Google Play licensing client (not served): the policy that judges the licence
 * server's responses. */
package com.google.android.vending.licensing;

public interface Policy {
    /**
     * These values differ from the library's response codes.
     */
    int LICENSED = 1;
    int NOT_LICENSED = 2;
    int RETRY = 3;

    void processServerResponse(int response, ResponseData rawData);

    boolean allowAccess();
}
