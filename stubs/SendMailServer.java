/*
 * Stand-in for the remote mail web API that the app posts complaints to (api/SendMail/send_mail),
 * which can't be had here. JDK only: java stubs/SendMailServer.java [port]  (default 8080, localhost).
 * It composes the complaint mail from the request, delivers it to its outbox (this process's output)
 * and answers with the JSON that ComplaintsResponse reads.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendMailServer {

    static final String[] FIELDS = {"name", "companyname", "email", "phone", "message"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", SendMailServer::handle);
        server.start();
        System.out.println("SendMailServer listening on http://localhost:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST") || !ex.getRequestURI().getPath().equals("/api/SendMail/send_mail")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] v = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            v[i] = field(body, FIELDS[i]);
            if (v[i] == null || v[i].trim().isEmpty()) {
                send(ex, 0, "Missing " + FIELDS[i]);
                return;
            }
        }
        System.out.println("--- outbox ---\nFrom: " + v[0] + " <" + v[2] + ">\nSubject: Complaint from " + v[0] + ", " + v[1]
                + "\nPhone: " + v[3] + "\n\n" + v[4] + "\n--- end ---");
        send(ex, 1, "Thank you " + v[0] + ", your complaint has been sent");
    }

    static void send(HttpExchange ex, int code, String message) throws IOException {
        String m = message.replace("\\", "\\\\").replace("\"", "\\\"");
        byte[] out = ("{\"responseCode\":" + code + ",\"message\":\"" + m + "\"}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The string value of a key in a flat JSON object, unescaped; null when absent. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"").matcher(json);
        if (!m.find())
            return null;
        StringBuilder s = new StringBuilder();
        String raw = m.group(1);
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\') {
                c = raw.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(raw.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            s.append(c);
        }
        return s.toString();
    }

}
