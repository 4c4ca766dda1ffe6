package com.dalrador.stubs;

import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST API server, which cannot be had here. It listens on a free loopback
 * port and answers the API paths the app's Request layer sends (/v3.1.0/...) from an in-memory
 * Store seeded from the files in stubs/data (read relative to the working directory, the project
 * folder under Maven). Every app package's endpoints live in a Routes class listed in routes().
 * Calls are answered one at a time, so a route sees a consistent store.
 */
public class ApiServer {

    private static final Path SEED = Paths.get("stubs", "data");
    /** Response header the app keeps its session id from (Dalrador.SESSION_ID_HEADER). */
    private static final String SESSION_HEADER = "dalrador_session_key";

    private static Routes[] routes() {
        return new Routes[] {
                new CoreRoutes(),
                new CheckoutRoutes(),
                new Base2Routes(),
                new Base1Routes(),
                new Base6Routes(),
                new Base3Routes(),
                new Base4Routes(),
                new Base7aRoutes(),
                new ForumRoutes(),
        };
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "ApiServer");
        thread.setDaemon(true);
        return thread;
    });
    private final Store mStore = Store.seeded(SEED);
    private final Router mRouter = new Router();

    private ApiServer() throws IOException {
        for (Routes routes : routes()) {
            routes.register(mRouter);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The live data, for tests that check what the app stored. */
    public Store store() {
        return mStore;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String contentType = "application/json";
        byte[] out;
        try {
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes(),
                    exchange.getRequestHeaders().getFirst("Authorization"), url(), mStore);
            Object answer;
            synchronized (mStore) {
                answer = mRouter.dispatch(exchange.getRequestURI().getPath(), call);
            }
            if (answer instanceof Call.Part) {
                Call.Part part = (Call.Part) answer;
                contentType = part.contentType;
                out = part.data;
            } else {
                out = Json.GSON.toJson(answer == null ? JsonNull.INSTANCE : answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = Json.GSON.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Json.GSON.toJson(ApiError.of(500, e.toString()).body).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (exchange.getRequestHeaders().getFirst(SESSION_HEADER) == null) {
            exchange.getResponseHeaders().set(SESSION_HEADER, UUID.randomUUID().toString());
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
