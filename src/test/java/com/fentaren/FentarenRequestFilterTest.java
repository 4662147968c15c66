/*
 * Runs an in-process HttpServer that records each request's path, auth headers and body, and
 * points FentaRenConfig at it. A Jetty servlet sits behind FentarenRequestFilter and receives the
 * same login body three times. First the ip is blacklisted with protection off and the request
 * passes, its log line reaching /logs. Then ProtectionManager.enable makes it a 429 with a
 * /throttle event, and re-adding the ip with -1 lets it pass again. Last, the service is stopped
 * and logging is expected to throw.
 */
package com.fentaren;

import static org.junit.Assert.*;

import com.fentaren.config.FentaRenConfig;
import com.fentaren.security.*;
import com.sun.net.httpserver.*;

import java.net.InetSocketAddress;
import java.net.http.*;
import java.util.concurrent.*;

import javax.servlet.http.*;

import org.apache.logging.log4j.LogManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.*;
import org.junit.Test;

public class FentarenRequestFilterTest {

    @Test
    public void blockedRequestsAndLogsReachTheService() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the OS pick a free port, which is read back for BASE_URL.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/", exchange -> {
            Headers headers = exchange.getRequestHeaders();
            // headers.get returns a List, so each header prints in brackets, e.g. [Bearer t], as
            // the expected strings assume.
            received.add(exchange.getRequestURI() + " " + headers.get("Authorization") + headers.get("X-Client-Id")
                    + headers.get("X-Client-Secret") + new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends no body; 204 / 100 = 2, so FentaRen.post accepts it.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        service.start();
        FentaRenConfig.BASE_URL = "http://127.0.0.1:" + service.getAddress().getPort();
        FentaRenConfig.TOKEN = "t";
        FentaRenConfig.CLIENT_ID = "id";
        FentaRenConfig.CLIENT_SECRET = "s";

        Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler(jetty, "/");
        context.addFilter(FentarenRequestFilter.class, "/*", null);
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doPost(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException {
                // Reading x'-- here depends on the filter leaving the body readable; the test
                // expects this log line to arrive at /logs with the caller's ip.
                LogManager.getLogger().info("read {}", req.getReader().readLine());
            }
        }), "/*");
        jetty.start();
        HttpRequest login = HttpRequest.newBuilder(jetty.getURI().resolve("/login"))
                .POST(HttpRequest.BodyPublishers.ofString("x'--")).build();
        Callable<String> post = () -> {
            HttpResponse<String> response = HttpClient.newHttpClient().send(login, HttpResponse.BodyHandlers.ofString());
            return response.statusCode() + " " + response.body();
        };

        BlacklistStore.add("127.0.0.1", 60_000);
        // Blacklisted but protection not yet enabled, so the request passes with an empty response
        // body.
        assertEquals("200 ", post.call());
        assertEquals("/logs [Bearer t][id][s]{\"ip\":\"127.0.0.1\",\"message\":\"read x'--\"}",
                received.poll(5, TimeUnit.SECONDS));

        ProtectionManager.enable();
        assertEquals("429 Blocked by FentaRen", post.call());
        // The timestamp field is only checked to be 13 digits, since its value varies per run.
        assertTrue(received.poll(5, TimeUnit.SECONDS).matches("/throttle \\[Bearer t]\\[id]\\[s]"
                + "\\{\"ip\":\"127.0.0.1\",\"path\":\"/login\",\"payload\":\"x'--\",\"timestamp\":\\d{13}}"));

        BlacklistStore.add("127.0.0.1", -1);
        // Even with protection still enabled, the test expects the -1 entry to stop blocking this
        // ip.
        assertEquals("200 ", post.call());

        service.stop(0);
        // With the service stopped, the failed POST is expected to surface through the logging
        // call as a RuntimeException, which UncheckedIOException is.
        assertThrows(RuntimeException.class, () -> LogManager.getLogger().info("lost"));
    }
}
