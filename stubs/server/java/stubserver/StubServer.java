package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A working replacement for the app's shop API server (https://&lt;serverMainAddress&gt;, whose
 * paths start with /user), which can't be had here. It runs inside the test JVM on the JDK's own
 * HTTPS server, bound to 127.0.0.1 on a free port; the app reaches it as
 * https://localhost:&lt;port&gt;/user. Its certificate is the PKCS12 keystore named by the system
 * property stub.tls.keystore (password stub.tls.password, default "changeit"), which the test JVM
 * also trusts.
 *
 * This class is the transport: TLS, request parsing (query string, form fields or a JSON body,
 * the Authorization and Locale headers), JSON answers, and the placeholder PNG images the catalogue
 * points at (/images/&lt;name&gt;.png, one solid colour each). The shop itself, its state and
 * every path's logic are in {@link Shop}.
 */
public final class StubServer {

    private static StubServer instance;

    private final HttpsServer https;
    private final Shop shop;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /**
     * Starts the server the first time it is called and returns that same server afterwards.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("the stub server did not start", e);
            }
        }
        return instance;
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) {
        System.out.println("stub server: https://localhost:" + start().port() + "/user");
    }

    public int port() {
        return https.getAddress().getPort();
    }

    /** The PIN last sent by SMS to this phone number (sign-up or forgotten password). */
    public String sentPin(String phone) {
        return shop.sentPin(phone);
    }

    private StubServer() throws Exception {
        char[] password = System.getProperty("stub.tls.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.tls.keystore", "stubs/tls/localhost.p12")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        try (InputStream seed = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
            shop = new Shop(data, "https://localhost:" + port());
        }
        https.createContext("/", this::handle);
        https.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                String name = path.substring("/images/".length(), path.length() - ".png".length());
                String color = shop.imageColor(name);
                if (color == null)
                    sendJson(exchange, new Shop.Answer(404, Shop.error("No such image.")));
                else
                    send(exchange, 200, "image/png", images.computeIfAbsent(name, n -> png(color)));
            } else if (path.startsWith("/user/")) {
                sendJson(exchange, shop.answer(request(exchange, path.substring("/user".length()))));
            } else {
                sendJson(exchange, new Shop.Answer(404, Shop.error("Not found.")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, new Shop.Answer(500, Shop.error("Internal server error.")));
        } finally {
            exchange.close();
        }
    }

    private static Shop.Request request(HttpExchange exchange, String path) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonObject json = contentType.startsWith("application/json") && !body.isBlank()
                ? JsonParser.parseString(body).getAsJsonObject() : null;
        return new Shop.Request(exchange.getRequestMethod(), path,
                fields(exchange.getRequestURI().getRawQuery()),
                json == null ? fields(body) : new HashMap<>(), json,
                exchange.getRequestHeaders().getFirst("Authorization"),
                exchange.getRequestHeaders().getFirst("Locale"));
    }

    /** Decodes "a=1&b=x%20y" (a query string or a form body). */
    private static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void sendJson(HttpExchange exchange, Shop.Answer answer) throws IOException {
        send(exchange, answer.status(), "application/json; charset=utf-8",
                Shop.GSON.toJson(answer.body()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // Volley keeps nothing in its disk cache, so no answer outlives the test that got it
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    /** A 240x240 PNG of one colour, e.g. "#E53935". */
    private static byte[] png(String color) {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(color));
        graphics.fillRect(0, 0, 240, 240);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
