/*
 * Gson fills these three fields by reflection, having no setters; a reply lacking result keeps 0,
 * which BaseSubscriber treats as success.
 */
package com.velmeren.networkshcool.baselibrary.api;

/**
 * The server's envelope: {"result":0,"msg":"...","data":...}; result 0 means OK.
 */
public class ApiResponse<T> {

    private int result;
    private String msg;
    private T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
