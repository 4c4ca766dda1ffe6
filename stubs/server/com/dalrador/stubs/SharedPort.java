package com.dalrador.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The one loopback port the app is pointed at (the dalrador.server setting rewrites the REST and
 * the realtime URLs alike to it). Each connection goes to the realtime server when its first
 * request asks for /socket.io/, the path socket.io clients add to the realtime URLs, and to the
 * REST server otherwise; its bytes are then relayed both ways untouched.
 */
class SharedPort {

    private static final int MAX_REQUEST_LINE = 8192;

    private final ServerSocket mServer;
    private final int mRestPort;
    private final int mRealtimePort;
    private final ExecutorService mThreads = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SharedPort");
        thread.setDaemon(true);
        return thread;
    });

    SharedPort(int restPort, int realtimePort) {
        mRestPort = restPort;
        mRealtimePort = realtimePort;
        try {
            mServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mThreads.execute(this::accept);
    }

    int port() {
        return mServer.getLocalPort();
    }

    /** Stops taking connections; open ones end as the servers behind close them. */
    void close() {
        try {
            mServer.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mThreads.shutdown();
    }

    private void accept() {
        while (true) {
            Socket client;
            try {
                client = mServer.accept();
            } catch (IOException e) {
                return;
            }
            mThreads.execute(() -> relay(client));
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = client.getInputStream();
            byte[] requestLine = readRequestLine(in);
            boolean realtime = new String(requestLine, StandardCharsets.ISO_8859_1).matches("(?s)[A-Z]+ /socket\\.io/.*");
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), realtime ? mRealtimePort : mRestPort)) {
                server.getOutputStream().write(requestLine);
                Future<?> upstream = mThreads.submit(() -> pump(client, server));
                pump(server, client);
                upstream.get();
            }
        } catch (Exception e) {
            // the connection ends with either side
        }
    }

    /** The bytes up to and including the first line break (or all there are, up to a limit). */
    private static byte[] readRequestLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while (line.size() < MAX_REQUEST_LINE && (b = in.read()) >= 0) {
            line.write(b);
            if (b == '\n') {
                break;
            }
        }
        return line.toByteArray();
    }

    /** Copies until the sender closes, then closes that direction; on a broken connection closes both. */
    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            for (int n; (n = in.read(buffer)) >= 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
