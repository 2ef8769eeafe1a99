// Stand-in for the SDK's repackaged socket.io client entry: a socket for an address and options.
package com.velmeren.signaling.io.tksocket.client;

import java.net.URI;
import java.net.URISyntaxException;

import solvevia.okhttp3.OkHttpClient;

public class IO {
    public static class Options {
        public OkHttpClient callFactory;
        public OkHttpClient webSocketFactory;
        public String[] transports;
        public boolean forceNew;
        public boolean reconnection = true;
        public String path = "/socket.io";
    }

    public static Socket socket(String uri, Options options) throws URISyntaxException {
        URI address = new URI(uri);
        // The URI path is dropped; socket.io takes it as the namespace.
        return new Socket(address.getScheme() + "://" + address.getAuthority() + (options.path == null ? "" : options.path));
    }
}
