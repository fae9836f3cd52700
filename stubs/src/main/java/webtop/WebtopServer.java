package webtop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Webtop event server (the real one, with the ObjectServer event database behind
 * it, can't be had). It keeps the transient entities that the web app's WebtopDAO registers, by
 * group, and reports each entity's status. It has no event source, so every entity reports
 * "no events" (-2). Protocol: HTTP POST to /webtop/transient, form fields (UTF-8):
 * <pre>
 * action=ping                                                   -&gt; OK
 * action=register&amp;name=&amp;filter=&amp;group=&amp;datasource=            -&gt; OK
 * action=registerBulk&amp;template=&amp;group=&amp;datasource=&amp;ids=1,2   -&gt; OK (one entity per id, filter = template with {0} = id)
 * action=status&amp;group=                                        -&gt; one line per entity: name TAB maxSeverity
 * </pre>
 * Start: {@code java -cp stubs.jar webtop.WebtopServer [port]} (default 8390), loopback only.
 */
public class WebtopServer {

    /** Severity reported for an entity that no event matches. */
    public static final int NO_EVENTS = -2;

    /** group name -> (entity name -> entity filter) */
    private final Map<String, Map<String, String>> m_Groups = new HashMap<String, Map<String, String>>();

    private final HttpServer m_Server;

    public WebtopServer(int port) throws IOException {

        m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        m_Server.createContext("/webtop/transient", this::handle);
    }

    public void start() {

        m_Server.start();
    }

    public void stop() {

        m_Server.stop(0);
    }

    /** The port the server listens on (useful when started on port 0). */
    public int getPort() {

        return m_Server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {

        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        String action = form.get("action");
        StringBuilder reply = new StringBuilder();
        int status = 200;
        synchronized (m_Groups) {
            if ("ping".equals(action)) {
                reply.append("OK\n");
            }
            else if ("register".equals(action) && form.get("name") != null && form.get("group") != null) {
                group(form.get("group")).put(form.get("name"), form.get("filter"));
                reply.append("OK\n");
            }
            else if ("registerBulk".equals(action) && form.get("template") != null && form.get("group") != null) {
                Map<String, String> entities = group(form.get("group"));
                for (String id : form.getOrDefault("ids", "").split(",")) {
                    if (id.trim().length() > 0)
                        entities.put(id.trim(), MessageFormat.format(form.get("template"), id.trim()));
                }
                reply.append("OK\n");
            }
            else if ("status".equals(action) && form.get("group") != null) {
                for (String name : group(form.get("group")).keySet())
                    reply.append(name).append('\t').append(NO_EVENTS).append('\n');
            }
            else {
                status = 400;
                reply.append("Bad request: ").append(action).append('\n');
            }
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, String> group(String name) {

        Map<String, String> entities = m_Groups.get(name);
        if (entities == null) {
            entities = new LinkedHashMap<String, String>();
            m_Groups.put(name, entities);
        }
        return entities;
    }

    private static String readBody(InputStream in) throws IOException {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {

        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {

        WebtopServer server = new WebtopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8390);
        server.start();
        System.out.println("Webtop stand-in on http://127.0.0.1:" + server.getPort() + "/webtop");
    }
}
