package com.dalrador.stubs;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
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
 * Calls are answered one at a time, so a route sees a consistent store. It owns a RealtimeServer
 * over the same store, reached through the same port (SharedPort), and remembers which access
 * token each session key was last sent with, so the realtime server knows whose a session is.
 */
public class ApiServer {

    private static final Path SEED = Paths.get("stubs", "data");
    /** Response header the app keeps its session id from (Dalrador.SESSION_ID_HEADER). */
    private static final String SESSION_HEADER = "dalrador_session_key";

    private static Routes[] routes() {
        return new Routes[] {
                new HomeRoutes(),
                new EventRoutes(),
                new BaseLfcRoutes(),
                new CoreRoutes(),
                new CheckoutRoutes(),
                new BaseContentRoutes(),
                new BasePostRoutes(),
                new StreamingRoutes(),
                new BaseStreamRoutes(),
                new BaseSearchRoutes(),
                new BaseAccountRoutes(),
                new BaseGroupRoutes(),
                new ForumRoutes(),
                new MessageRoutes(),
                new StoreRoutes(),
                new DonationRoutes(),
                new ExploreRoutes(),
                new ProfileRoutes(),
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
    private final RealtimeServer mRealtime = RealtimeServer.start(mStore);
    private final SharedPort mPort;

    private ApiServer() throws IOException {
        for (Routes routes : routes()) {
            routes.register(mRouter);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
        mServer.start();
        mPort = new SharedPort(mServer.getAddress().getPort(), mRealtime.port());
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
        return "http://127.0.0.1:" + mPort.port();
    }

    /** The live data, for tests that check what the app stored. */
    public Store store() {
        return mStore;
    }

    public void stop() {
        mPort.close();
        mRealtime.stop();
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String contentType = "application/json";
        byte[] out;
        synchronized (mStore) {
            keepSession(exchange);
        }
        try {
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes(),
                    exchange.getRequestHeaders().getFirst("Authorization"), url(), mStore, mRealtime);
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
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** Hands out a session key when the caller has none, and ties it to the caller's access token. */
    private void keepSession(HttpExchange exchange) {
        String session = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
        if (session == null) {
            session = UUID.randomUUID().toString();
            exchange.getResponseHeaders().set(SESSION_HEADER, session);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return;
        }
        String accessToken = authorization.substring("Bearer ".length()).trim();
        String key = session;
        JsonObject known = mStore.first("sessions", s -> Json.is(s, "session_key", key));
        if (known == null) {
            mStore.create("sessions", Json.obj("session_key", key, "access_token", accessToken));
        } else if (!Json.is(known, "access_token", accessToken)) {
            mStore.update("sessions", Json.integer(known, "id"), Json.obj("access_token", accessToken));
        }
    }
}
