// Stand-in for the Herewhite whiteboard SDK's SDKError: why a call failed.
package com.herewhite.sdk.domain;

public class SDKError extends Exception {
    public SDKError(String message) {
        super(message);
    }
}
