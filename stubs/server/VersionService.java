package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the server stand-in: the version server VersionChecker asks at the server's root with
 * {"buss_id":"1001"}. It answers the version the server holds (QcrServer.licenceVersion) in the
 * version server's own body; an unknown business id gets a non-zero errorCode.
 */
class VersionService {

    static void register(QcrServer server) {
        server.rawEndpoint("/", r -> {
            boolean known = "1001".equals(r.param("buss_id"));
            Map<String, Object> header = new LinkedHashMap<>();
            header.put("errorCode", known ? "0" : "1");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("message_hearder", header);
            if (known) {
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("version", server.licenceVersion);
                body.put("message_content", content);
            }
            return body;
        });
    }
}
