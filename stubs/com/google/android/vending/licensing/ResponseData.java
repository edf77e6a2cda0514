/* Stand-in for the Google Play licensing client (not served): the data of a server response. */
package com.google.android.vending.licensing;

import java.util.Map;

public class ResponseData {
    /** The response's extras by key, or null when it carried none. */
    public Map<String, String> decodedExtra;
}
