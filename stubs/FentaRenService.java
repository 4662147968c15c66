// Stand-in for the FentaRen service: answers 204, printing each path, client id and body.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class FentaRenService {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Client-Id")
                    + " " + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }
}
