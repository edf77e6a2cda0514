/* Stand-in for the AnyThink ad SDK (an ad service, not served): why an ad failed. */
package com.anythink.core.api;

public class AdError {
    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    /** The SDK's description of the error, as text. */
    public String printStackTrace() {
        return description;
    }
}
