/*
 * Starts a JDK HttpServer on a free local port whose handler echoes the request method, raw query,
 * body, one custom header and the content type. Through that echo it checks how the client encodes
 * data for a GET, a form POST and a JSON POST, and that it reads the Set-Cookie header. Then it
 * aims the client at a port with no listener and expects a WebException.
 */
package cc.quicklogin.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cc.quicklogin.common.exception.WebException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The quick-login HTTP client against a local server that echoes what it got. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** Answers "METHOD query|body|header|content type" on the first line, then a second line, with a cookie. */
    private static void echo(HttpExchange exchange) throws IOException {
        // readAllBytes needs Java 9 or later on the test JVM.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // getRawQuery and getFirst return null when there is no query or header, and string
        // concatenation turns that into the text "null", which the assertions expect.
        String first = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "|" + body
                + "|" + exchange.getRequestHeaders().getFirst("X-App") + "|" + exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] answer = (first + "\nsecond line").getBytes(StandardCharsets.UTF_8);
        // Lets each request check that the response cookie reaches HttpResponse.getCookie.
        exchange.getResponseHeaders().add("Set-Cookie", "sid=abc");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    @Test
    public void getAndPostAndARefusedConnection() throws Exception {
        // Port 0 lets the OS pick a free port, and backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", HttpClientTest::echo);
        server.start();
        try {
            HttpClient client = HttpClient.getInstance(RuntimeEnvironment.getApplication());
            // The address after start holds the port the OS actually chose.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            JSONObject data = new JSONObject().put("phone", "138 0000");

            // The JSON data is appended to the query as form fields after the existing v=1, with
            // its space encoded as '+'; the whole echo is returned as the body.
            HttpResponse got = client.request(null, url + "?v=1", "get", data, null, null);
            assertEquals("GET v=1&phone=138+0000||null|null", got.getBody());
            assertEquals("sid=abc", got.getCookie());

            // Judging by the echo, these flags make a POST whose body is the form-encoded data,
            // sent with the given header.
            HttpResponse posted = client.request(null, new HttpRequest(url, false, true,
                    Collections.singletonMap("X-App", "demo"), data, null));
            assertEquals("POST null|phone=138+0000|demo|application/x-www-form-urlencoded", posted.getBody());

            // With application/json the body is the JSON text itself, so the space stays a space.
            HttpResponse json = client.sendRequest(null, url, "post", null, data, null, "application/json");
            assertEquals("POST null|{\"phone\":\"138 0000\"}|null|application/json", json.getBody());
        } finally {
            server.stop(0);
        }

        int closedPort;
        // Binding to port 0 and closing the socket at once leaves a port that is very likely
        // unused, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            HttpClient.getInstance(RuntimeEnvironment.getApplication())
                    .request(null, "http://127.0.0.1:" + closedPort + "/echo", "get", null, null, null);
            fail("a refused connection must fail");
        } catch (WebException e) {
            // The message is passed to assertTrue so a failing run shows what the client actually
            // reported.
            assertTrue(e.getMsg(), e.getMsg().contains("Connection refused"));
        }
    }
}
