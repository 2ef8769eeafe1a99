// Stand-in for the SDK's repackaged httpclient header: one name/value pair of an answer.
package com.classroomsdk.thirdpartysource.httpclient;

/**
 * There are no getters here. Httpclient's Header gives getName and getValue.
 */
public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
