package com.cylaria.qcr;

import java.io.IOException;

import server.QcrServer;

/**
 * Starts one server stand-in on a free port for the tests and points the app's server setting at
 * it; call it before the app's code first reads the setting.
 */
public class TestServer {
    private static QcrServer server;

    public static synchronized QcrServer get() {
        if (server == null) {
            try {
                server = new QcrServer(0).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("qcr.server", server.url());
            app.util.ServerConfig.serverUrl = server.url();
        }
        return server;
    }

    /** Stops the server; the next get() answers with a new one on the same port. */
    public static synchronized void stopForNow() {
        server.stop();
    }

    public static synchronized void restart() {
        try {
            server = new QcrServer(Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1))).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
