/*
 * Keeps tests off the network: an HTTP server on a free local port answers from a map keyed by
 * full request address, and a new default ProxySelector sends every connection to it as an HTTP
 * proxy. Because requests arrive in proxy form, the request URI carries the whole address, which
 * is what the map is keyed by. Build it before the code under test fetches anything, and close it
 * so that later tests get the old selector back.
 */
package com.calrolix.lsa;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Serves fixed bodies by full address on 127.0.0.1 and routes every fetch there through the
 * default proxy selector, so the app's own feed addresses reach it. Anything else gets 404.
 */
class FeedServer implements AutoCloseable {

    private final HttpServer server;
    /**
     * Read at construction, before the replacement is installed, so close can restore it.
     */
    private final ProxySelector previous = ProxySelector.getDefault();

    FeedServer(Map<String, byte[]> bodies) throws IOException {
        // Port 0 lets the system choose a free port; getAddress gives the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().toString());
            // A length of -1 sends the 404 with no body; a 200 declares its length up front.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, whatever its host, goes to the local server.
                return List.of(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Override
    public void close() {
        // The selector is restored before the server stops.
        ProxySelector.setDefault(previous);
        server.stop(0);
    }
}
