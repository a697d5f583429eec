/*
 * Tests the app's request path end to end against a JDK HttpServer on a free loopback port.
 * ApiConfig.sendRequest posts the form parameters, the LibEntity comes back on the main looper,
 * and handleResult turns it into a ResultStatus. The server has three fixed replies: a success
 * with nested data, a refusal with status 0, and a page that is not JSON; a closed port covers the
 * connection failure. lastForm keeps the last request body, so the parameter encoding can be
 * checked.
 */
package com.norbenia.projectframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbenia.projectframe.NetMessage;
import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.base.ProjectContext;
import com.sun.net.httpserver.HttpServer;
import com.welnetra.common.api.ApiConfig;
import com.welnetra.common.device.StorageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request path as the app uses it: ApiConfig.sendRequest -> RequestTask against a local
 * server, the reply read by ApiConfig.handleResult and MapParser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectContext.class)
public class RequestTaskTest {
    private HttpServer server;
    private String base;
    private String lastForm;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the bound address once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The reply mixes a decimal, a null, numbers in both int and long range, and a count sent
        // as a string, all of which the bean checks below read back.
        reply("/ok", "{\"status\":1,\"info\":\"done\",\"data\":{\"ratio\":1.5,\"none\":null,"
                + "\"lists\":[{\"storage\":7,\"start\":1704067200,\"end\":4102444800,\"alarm_count\":\"3\"}]}}");
        reply("/fail", "{\"status\":0,\"info\":\"wrong password\"}");
        reply("/html", "<html>busy</html>");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void reply(String path, String body) {
        server.createContext(path, exchange -> {
            // The body is read before the reply is sent, so lastForm already holds this request's
            // form when its reply arrives.
            lastForm = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An exact content length lets the client read the body without waiting for the
            // connection to close.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private LibEntity send(String url) throws InterruptedException {
        LibEntity[] result = new LibEntity[1];
        Map<String, Object> params = new HashMap<>();
        params.put("username", "a@b.c");
        params.put("datetime", 1700000000L);
        new ApiConfig().sendRequest("tag", url, params, entity -> result[0] = entity);
        // Polls up to 500 times at 20 ms, about 10 s, idling the main looper each time so the
        // callback posted there can run; on timeout it returns null.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private ResultStatus handle(LibEntity entity) {
        ResultStatus[] status = new ResultStatus[1];
        // status is read right after the call, so the test relies on handleResult calling back
        // before it returns.
        new ApiConfig().handleResult(entity, result -> status[0] = result);
        return status[0];
    }

    @Test
    public void successKeepsNumberTypesAndFillsBeans() throws Exception {
        LibEntity entity = send(base + "/ok");
        // The @ is percent-encoded and the Long is written as plain digits, as a form-encoded body
        // carries them.
        assertTrue(lastForm.contains("username=a%40b.c") && lastForm.contains("datetime=1700000000"));
        assertEquals("tag", entity.getTaskId());
        assertEquals(ResultStatus.SUCCESS, handle(entity));
        // The reply's info is read from the shared SUCCESS constant after handling; the failure
        // test reads FAIL the same way.
        assertEquals("done", ResultStatus.SUCCESS.getMessage());

        Map<?, ?> data = MapParser.getMap(entity.getResultMap(), "data");
        assertEquals(1.5, data.get("ratio"));
        // A JSON null keeps its key, with a null value.
        assertTrue(data.containsKey("none"));
        assertNull(data.get("none"));
        // Integer into int, Integer widened to long, Long into long, String into String.
        List<StorageInfo> list = MapParser.getBeanList(entity.getResultMap(), "lists", StorageInfo.class);
        assertEquals(1, list.size());
        assertEquals(7, list.get(0).getStorage());
        assertEquals(1704067200L, list.get(0).getStart());
        assertEquals(4102444800L, list.get(0).getEnd());
        assertEquals(3, list.get(0).getAlarmCount());
    }

    @Test
    public void failuresAsHandleResultReadsThem() throws Exception {
        LibEntity refused = send(base + "/fail");
        assertEquals(NetMessage.NET_CONNECT_SUCCESS, refused.getNetResultType());
        assertEquals(ResultStatus.FAIL, handle(refused));
        assertEquals("wrong password", ResultStatus.FAIL.getMessage());

        LibEntity html = send(base + "/html");
        // A 200 reply that is not JSON is a parse failure, not a connection failure, and still
        // yields FAIL carrying the parse failure's message.
        assertEquals(NetMessage.NET_PARSE_FAIL, html.getNetResultType());
        assertEquals(ResultStatus.FAIL, handle(html));
        assertEquals(NetMessage.NET_PARSE_FAIL.getMessage(), ResultStatus.FAIL.getMessage());

        int closedPort;
        // The socket closes when the block ends, leaving a port nothing listens on, so the request
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LibEntity unreachable = send("http://127.0.0.1:" + closedPort + "/ok");
        // Even when unreachable, the entity keeps the tag passed to sendRequest.
        assertEquals("tag", unreachable.getTaskId());
        assertEquals(NetMessage.NET_CONNECT_FAIL, unreachable.getNetResultType());
        assertEquals(ResultStatus.FAIL, handle(unreachable));
        assertEquals(NetMessage.NET_CONNECT_FAIL.getMessage(), ResultStatus.FAIL.getMessage());
    }
}
