package com.android.audiolive.index.contract;

/**
 * Requests made outside a presenter answer through RequestCallback.
 */
public interface DataRequestApi {

    /**
     * onSuccess gets the answer's data; onError the server's code and message, or "-1" when the
     * request did not get through.
     */
    interface RequestCallback {

        void onSuccess(Object data);

        void onError(String code, String message);
    }
}
