/*
 * Checks the app's network layer end to end and two of its helpers. A Probe request goes through
 * WebApi.startRawPostNetWork, and send blocks until the Outcome listener records which callback
 * fired and what it carried. The failure cases use a JSON-RPC method the server doesn't know, a
 * URL that answers with something other than JSON, and a port where nothing listens. Local
 * HttpServer instances that answer 204 cover a success with no body and the Content-Type each
 * request sends. The StringAdapter and HttpUtil tests need no network.
 */
package com.tortemex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrofen.host.AppTest;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.response.CommonRoot;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;
import com.tortemex.network.util.HttpUtil;
import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkRulesTest extends AppTest {

    /** A request in the form of the app's param classes, to any address. */
    public static class Probe extends AbsTokenParam {
        public String jsonrpc = "2.0";
        public String method;
        public String id = "1";
        public Map<String, String> params = new HashMap<>();
        transient String url;

        Probe(String method, String url) {
            this.method = method;
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    /** What the network layer handed to the listener. */
    static class Outcome extends CallbackListenerImpl<CommonRoot> {
        CommonRoot bean;
        ErrorResponse error;
        String errorResult;
        /**
         * Either callback sets this last, and send waits on it, so a test returns only after
         * exactly one outcome has arrived.
         */
        boolean done;

        @Override
        public void onSuccess(CommonRoot bean) {
            this.bean = bean;
            done = true;
        }

        @Override
        public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
            this.error = errorResponse;
            this.errorResult = errorResult;
            done = true;
        }
    }

    static class Fields {
        String none, number, flag, text;
    }

    private static Outcome send(Probe probe) {
        Outcome outcome = new Outcome();
        WebApi.startRawPostNetWork(RuntimeEnvironment.getApplication(), probe, CommonRoot.class, outcome);
        // Blocks until onSuccess or onFailure has run; the fields above are read only after that.
        waitFor(() -> outcome.done);
        return outcome;
    }

    @Test
    public void failuresReachTheListenerWithTheirMessageAndBody() throws Exception {
        // an unknown method: a 404 with the server's error body, which the screens parse
        Outcome unknown = send(new Probe("org.userCenter.userCenterCommonServices.noSuchMethod", WebApi.getJsonRPCUrl()));
        assertEquals("404", unknown.error.getMessage());
        assertTrue(unknown.errorResult.contains("\"error\""));

        // a reply that is not JSON: a parse error, with the body
        Outcome notJson = send(new Probe("x", WebApi.urlAddress.LOGIN_URL));
        assertEquals("解析发生错误", notJson.error.getMessage());
        assertTrue(notJson.errorResult.contains("<"));

        // no server: a connection error without body
        int closedPort;
        // Port 0 gets a free port from the system, and try-with-resources closes the socket at
        // once, so nothing is listening there when the request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Outcome refused = send(new Probe("x", "http://127.0.0.1:" + closedPort + "/rpc/json"));
        assertEquals("网络连接错误,请重试(IOException)", refused.error.getMessage());
        // A refused connection gives the listener a message but no response body.
        assertNull(refused.errorResult);
    }

    /** A server that answers every request with 204 (no body) and notes each request's Content-Type. */
    private static HttpServer noContentServer(List<String> contentTypes) throws IOException {
        // Binds to loopback on a free port; callers read the chosen port back through
        // getAddress().getPort().
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            contentTypes.add(x.getRequestHeaders().getFirst("Content-Type"));
            // A length of -1 sends the 204 with no body at all.
            x.sendResponseHeaders(204, -1);
            x.close();
        });
        s.start();
        return s;
    }

    @Test
    public void aSuccessWithoutBodyReachesTheListener() throws Exception {
        // The handler adds to the list on the server's thread while the test thread reads it, so
        // the list must tolerate both.
        HttpServer s = noContentServer(new CopyOnWriteArrayList<>());
        try {
            Outcome empty = send(new Probe("x", "http://127.0.0.1:" + s.getAddress().getPort() + "/rpc/json"));
            assertNull(empty.error);
            // Error is null, so onSuccess ran, and it received a null bean because there was no
            // body to parse.
            assertNull(empty.bean);
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void aContentTypeGoesOnlyWithTheRequestThatPassesIt() throws Exception {
        List<String> contentTypes = new CopyOnWriteArrayList<>();
        HttpServer s = noContentServer(contentTypes);
        try {
            // The null case comes second, so a header left over from the "text/plain" request
            // would show up in its entry.
            for (String header : new String[]{"text/plain", null}) {
                Outcome outcome = new Outcome();
                HttpModuleController.executeTask(RuntimeEnvironment.getApplication(), header, new Request.Builder<>(CommonRoot.class)
                        .get().url("http://127.0.0.1:" + s.getAddress().getPort() + "/").build(), outcome);
                waitFor(() -> outcome.done);
            }
        } finally {
            s.stop(0);
        }
        // One entry per request, in sending order, because each request is awaited before the next
        // one starts.
        assertEquals(Arrays.asList("text/plain", null), contentTypes);
    }

    @Test
    public void stringAdapterReadsNullAsEmptyAndScalarsAsText() {
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringAdapter()).create();
        // 1.50 must come back as "1.50", not "1.5", so the adapter keeps the number's text as
        // written rather than formatting a parsed double.
        Fields f = gson.fromJson("{\"none\":null,\"number\":1.50,\"flag\":true,\"text\":\"x\"}", Fields.class);
        assertEquals("", f.none);
        assertEquals("1.50", f.number);
        assertEquals("true", f.flag);
        assertEquals("x", f.text);
    }

    @Test
    public void httpUtilSendsTheParamAsJsonWithItsTokenAndPutsGetParamsInTheUrl() throws Exception {
        Probe probe = new Probe("m", "http://host/rpc/json");
        probe.params.put("partyId", "7");
        probe.setToken("t1");
        String body = EntityUtils.toString(HttpUtil.objectToStringEntity(probe, new Gson()));
        assertEquals("{\"jsonrpc\":\"2.0\",\"method\":\"m\",\"id\":\"1\",\"params\":{\"partyId\":\"7\"},\"tokenKey\":\"t1\"}", body);
        assertEquals("http://host/rpc/json", HttpUtil.getUrl(REQUEST_TYPE.POST, probe.url, probe));
        // GET puts the params into the query string after a "?", while POST leaves the URL
        // unchanged.
        assertTrue(HttpUtil.getUrl(REQUEST_TYPE.GET, probe.url, probe).startsWith("http://host/rpc/json?"));
        assertTrue(HttpUtil.getUrl(REQUEST_TYPE.GET, probe.url, probe).contains("method=m"));
    }
}
