// Stand-in for the room SDK's service holder: the answer callback of Net's requests; T names
// what the reply is parsed into (result).
package com.velmeren.base.net;

public interface NetService {
    interface Respose<T> {
        void onSuccess(int code, String request, String data, Object result);

        /** With the server's Date header; by default the same as without. */
        default void onSuccess(int code, String request, String data, Object result, String commandtime) {
            onSuccess(code, request, data, result);
        }

        void onError(int code, String message);
    }
}
