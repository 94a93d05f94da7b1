/*
 * Stand-in for the mediation server (the ad service that FuseSDK talks to), which is not part of
 * this project. A small HTTP server on 127.0.0.1 that answers each request of the SDK's API with
 * reply XML (<xml>...</xml>) built from a settings file of the game's server-side settings.
 *
 * Settings file: <settings> holding <reply> elements. The children of every <reply> whose
 * "actions" attribute lists the request's action value (comma-separated ints, see
 * com.peltabex.mediation.api.ActionType), or that has no "actions" attribute, are copied into the
 * reply, in file order. The file is read again for every request, so a change takes effect at
 * once. In the copied text ${name} is replaced (XML-escaped) by:
 *   session_id            a new id for each session start, else the request's session id
 *   server_time           the server's clock, seconds since the epoch (server_time_ms: in ms)
 *   verified              purchase verification: 0 (not verified) unless setPurchaseVerified(true)
 *   base_url              this server's address, http://127.0.0.1:PORT/
 *   server_response_time  the time the server took for the request, in seconds
 *   any other name        the request's parameter of that name ("" when absent)
 * A <file path="/..." type="..."> in the settings is served as it is at that path instead of a
 * reply: its text (a VAST tag; ${base_url} filled in), or, with a size="N" attribute, N bytes
 * (a media file).
 *
 * Run: java stubs/mediationserver/MediationServer.java SETTINGS_FILE [PORT]   (PORT defaults to 8090)
 */
package mediationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MediationServer {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

    /**
     * One request the server received.
     */
    public static class Request {
        /** The action value, 0 when the request named none. */
        public final int action;
        public final String path;
        public final Map<String, String> params;

        Request(int action, String path, Map<String, String> params) {
            this.action = action;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return "action " + action + " " + path + " " + params;
        }
    }

    private final List<Request> mReceived = Collections.synchronizedList(new ArrayList<Request>());
    private File mSettings;
    private HttpServer mServer;
    private volatile String mSessionId;
    private volatile boolean mPurchaseVerified;
    private boolean mPrintRequests;

    /**
     * Starts serving on 127.0.0.1.
     * @param port 0 picks a free port
     * @return the port served
     */
    public int start(File settings, int port) throws IOException {
        mSettings = settings;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * @return a copy of the requests received so far, oldest first
     */
    public List<Request> received() {
        synchronized (mReceived) {
            return new ArrayList<Request>(mReceived);
        }
    }

    /**
     * @return the requests received for one action value
     */
    public List<Request> received(int action) {
        List<Request> requests = new ArrayList<Request>();
        for (Request request : received()) {
            if (request.action == action) {
                requests.add(request);
            }
        }
        return requests;
    }

    public void setPurchaseVerified(boolean verified) {
        mPurchaseVerified = verified;
    }

    private void handle(HttpExchange exchange) throws IOException {
        long start = System.nanoTime();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        int action;
        try {
            action = Integer.parseInt(params.get("action"));
        } catch (NumberFormatException e) {
            action = 0;
        }
        Request request = new Request(action, exchange.getRequestURI().getPath(), Collections.unmodifiableMap(params));
        mReceived.add(request);
        if (mPrintRequests) {
            System.out.println(request);
        }

        if (action == 1) {
            mSessionId = UUID.randomUUID().toString();
        }
        Map<String, String> variables = new HashMap<String, String>(params);
        variables.put("session_id", action == 1 || !params.containsKey("session_id") ? mSessionId : params.get("session_id"));
        long now = System.currentTimeMillis();
        variables.put("server_time", String.valueOf(now / 1000));
        variables.put("server_time_ms", String.valueOf(now));
        variables.put("verified", mPurchaseVerified ? "1" : "0");
        variables.put("base_url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/");

        Element file = servedFile(request.path);
        if (file != null) {
            byte[] body = file.hasAttribute("size") ? new byte[Integer.parseInt(file.getAttribute("size"))]
                    : substitute(file.getTextContent().trim(), variables).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file.getAttribute("type"));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        int status = 200;
        String reply;
        try {
            String blocks = replyBlocks(action);
            variables.put("server_response_time", String.valueOf((System.nanoTime() - start) / 1e9f));
            reply = "<xml>" + substitute(blocks, variables) + "</xml>";
        } catch (Exception e) {
            status = 500;
            reply = "Bad settings file " + mSettings + ": " + e;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The serialized children of every reply element that applies to the action.
     */
    private String replyBlocks(int action) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mSettings).getDocumentElement();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        NodeList replies = root.getElementsByTagName("reply");
        for (int i = 0; i < replies.getLength(); i++) {
            Element reply = (Element) replies.item(i);
            String actions = reply.getAttribute("actions").replace(" ", "");
            if (actions.isEmpty() || Arrays.asList(actions.split(",")).contains(String.valueOf(action))) {
                for (Node child = reply.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        transformer.transform(new DOMSource(child), new StreamResult(out));
                    }
                }
            }
        }
        return out.toString();
    }

    /**
     * The settings' <file path="..."> served at the path (a VAST tag, a media file), or null.
     */
    private Element servedFile(String path) {
        try {
            NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mSettings)
                    .getDocumentElement().getElementsByTagName("file");
            for (int i = 0; i < files.getLength(); i++) {
                if (((Element) files.item(i)).getAttribute("path").equals(path)) {
                    return (Element) files.item(i);
                }
            }
        } catch (Exception e) {
            // A bad settings file is answered by the reply below.
        }
        return null;
    }

    private static String substitute(String text, Map<String, String> variables) {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String value = variables.get(matcher.group(1));
            matcher.appendReplacement(sb, Matcher.quoteReplacement(escape(value != null ? value : "")));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: MediationServer SETTINGS_FILE [PORT]");
            System.exit(2);
        }
        MediationServer server = new MediationServer();
        int port = server.start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        server.mPrintRequests = true;
        System.out.println("Mediation server on http://127.0.0.1:" + port + "/ with " + args[0]);
    }
}
