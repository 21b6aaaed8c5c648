// Stand-in for the public IP lookup service that Fragment_NetWork asks (its URL is the system
// property checkip.url): an HTTP server on this machine that answers a GET with the address the
// request came from, as one line. Run alone: java stubs/checkip/CheckIpServer.java PORT
package checkip;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class CheckIpServer {

    // Port 0 takes a free port; getAddress().getPort() tells which.
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }
}
