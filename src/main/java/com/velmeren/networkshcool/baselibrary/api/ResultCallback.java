package com.velmeren.networkshcool.baselibrary.api;

/**
 * The two outcomes BaseSubscriber reports. Declared in Java so that Java and Kotlin subclasses may
 * override them with either nullability.
 */
public interface ResultCallback<T> {

    void onSuccess(T t);

    /**
     * When BaseSubscriber calls this, msg is never null, though it may be empty.
     */
    void onFailure(String msg, int code);
}
