/*
 * Posts the same form to the stub server along four paths and records which handler callbacks
 * fire, in order. A route that returns text yields success with that text as retData, and a thrown
 * Refusal yields failure with its code and message. An unknown path and a stopped server both
 * yield error, and each request ends with finish for its path.
 */
package weldabex.com.quokka.common.util.network.http;

import android.support.annotation.NonNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import weldabex.com.quokka.TestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TLQuokkaHttpRequestManagerTest {
    private StubServer server;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Echoes the sender's uin and the name parameter, so the success text proves that the
        // signed-in 42 and the value "a b", space included, both arrived.
        server.route("/echo.html", request -> request.uin() + ":" + request.param("name"));
        // Refusal code 7 and message "no" have to come back as the failure's errorCode and retMsg.
        server.route("/refuse.html", request -> {
            throw new StubServer.Refusal(7, "no");
        });
        TestSupport.signIn(42);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private final TLHttpDefaultResponseHandler handler = new TLHttpDefaultResponseHandler() {
        @Override
        protected void onSuccess(@NonNull String tag, JSONObject json) {
            calls.add("success " + tag + " " + json.optString("retData"));
        }

        @Override
        protected void onFailure(String tag, int errorCode, JSONObject json) {
            calls.add("failure " + tag + " " + errorCode + " " + json.optString("retMsg"));
        }

        @Override
        protected void onError(String strError) {
            calls.add("error");
        }

        @Override
        protected void onFinish(String tag) {
            calls.add("finish " + tag);
        }
    };

    private void request(String path) throws Exception {
        int before = calls.size();
        new TLQuokkaHttpRequestManager().post(path, handler, "name", "a b");
        // Each request adds exactly two entries, its outcome and finish, so waiting for two more
        // keeps the requests in strict order.
        TestSupport.waitFor(() -> calls.size() >= before + 2);
    }

    @Test
    public void envelopeDecidesSuccessFailureOrError() throws Exception {
        request("/echo.html");
        request("/refuse.html");
        request("/missing.html");
        // With the server down, the last request cannot connect and ends in error, then finish.
        server.stop();
        request("/echo.html");

        assertEquals("[success /echo.html 42:a b, finish /echo.html, "
                + "failure /refuse.html 7 no, finish /refuse.html, "
                + "error, finish /missing.html, error, finish /echo.html]", calls.toString());
    }
}
