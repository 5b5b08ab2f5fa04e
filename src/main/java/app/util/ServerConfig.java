package app.util;

/**
 * The one server setting: the base URL of the app's backend, its web pages and the sign service.
 * It points at this machine unless the system property "qcr.server" names another address.
 */
public class ServerConfig {

    public static String serverUrl = System.getProperty("qcr.server", "http://127.0.0.1:8090");
}
