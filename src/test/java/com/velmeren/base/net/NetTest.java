/*
 * Tests Net against a local school server. A POST call's JSON reply must arrive in onSuccess as a
 * Map, and a call to an unknown path must come back through onError. Recorder puts either kind of
 * answer into one queue, and the test waits up to ten seconds for each answer.
 */
package com.velmeren.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velmeren.networkshcool.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

/** Net's proxy: the annotated path on the given base, the reply parsed into the callback's type, errors as -2. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    /**
     * Each method's annotation names the path that is joined to the base address passed as the
     * first argument of every call.
     */
    interface Api {
        @POST("countrycode")
        void countries(String baseUrl, String message, NetService.Respose<?> answer);

        @GET("noSuchMethod")
        void missing(String baseUrl, String message, NetService.Respose<?> answer);
    }

    @Test
    public void callsAndParses() throws Exception {
        SchoolServer server = AppTestSupport.startServer();
        // The queue holds the two answers that the test expects.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(2);
        try {
            Net net = new Net();
            net.create(Api.class).countries(server.baseUrl() + "user/v1", "{}", new Recorder<Map<String, Object>>(answers));
            Object parsed = answers.poll(10, TimeUnit.SECONDS);
            assertTrue(parsed instanceof Map);
            // JSON numbers parse as doubles, so a result of 0 compares as 0.0.
            assertEquals(0.0, ((Map<?, ?>) parsed).get("result"));
            net.request(Api.class).missing(server.baseUrl() + "user/v1", "", new Recorder<String>(answers));
            // The unknown path must be reported with code -2 and the HTTP status 404 as the
            // message.
            assertEquals("error -2 404", answers.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }

    private static class Recorder<T> implements NetService.Respose<T> {
        private final BlockingQueue<Object> answers;

        Recorder(BlockingQueue<Object> answers) {
            this.answers = answers;
        }

        @Override
        public void onSuccess(int code, String request, String data, Object result) {
            answers.add(result);
        }

        @Override
        public void onError(int code, String message) {
            answers.add("error " + code + " " + message);
        }
    }
}
