/*
 * Stand-in for the HTTP translation service that com.http.TranslationApi calls, which can't be had
 * here. It listens on loopback and answers the same requests: POST with "from" and "to" in the
 * query and a JSON array of {"text": ...}, authorised by "Authorization: Bearer <token>". It
 * translates word by word from the word list beside it (stubs/translator/words.tsv) and keeps the
 * words it doesn't know.
 *
 * Run: java stubs/translator/src/translator/TranslatorStub.java [port] [delay ms] [token]
 */
package translator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatorStub {

    private static final Pattern TEXT = Pattern.compile("\"text\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    /** Target language, then lower-case word, then its translation. */
    private final Map<String, Map<String, String>> words = new HashMap<>();
    private final long delayMs;
    private final String token;
    private final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public TranslatorStub(int port, long delayMs, String token, Path wordList) throws IOException {
        this.delayMs = delayMs;
        this.token = token;
        for (String line : Files.readAllLines(wordList, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 3 && !line.startsWith("#")) {
                words.computeIfAbsent(f[0], k -> new HashMap<>()).put(f[1], f[2]);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests have reached the stand-in. */
    public int requestCount() {
        return requests.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, "{\"error\":{\"code\":401000,\"message\":\"missing or wrong token\"}}");
                return;
            }
            String to = query.get("to");
            if (!"POST".equals(exchange.getRequestMethod()) || to == null || query.get("from") == null) {
                answer(exchange, 400, "{\"error\":{\"code\":400000,\"message\":\"bad request\"}}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder out = new StringBuilder("[");
            Matcher m = TEXT.matcher(body);
            while (m.find()) {
                out.append(out.length() > 1 ? "," : "").append("{\"translations\":[{\"text\":\"")
                        .append(escape(translate(unescape(m.group(1)), to))).append("\",\"to\":\"")
                        .append(escape(to)).append("\"}]}");
            }
            // Every successful reply waits the fixed delay given on the command line, which a real
            // translation service does not have.
            Thread.sleep(delayMs);
            answer(exchange, 200, out.append("]").toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    /** Replaces each known word, keeping a capital first letter; everything else stays. */
    String translate(String text, String to) {
        Map<String, String> vocabulary = words.getOrDefault(to, Map.of());
        Matcher m = WORD.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String word = m.group();
            String found = vocabulary.get(word.toLowerCase());
            if (found != null && Character.isUpperCase(word.charAt(0))) {
                found = Character.toUpperCase(found.charAt(0)) + found.substring(1);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(found == null ? word : found));
        }
        return m.appendTail(out).toString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(e);
            }
        }
        return out.toString();
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        long delay = args.length > 1 ? Long.parseLong(args[1]) : 0;
        String token = args.length > 2 ? args[2] : "local-token";
        TranslatorStub stub = new TranslatorStub(port, delay, token, Path.of("stubs/translator/words.tsv"));
        System.out.println("Translator stand-in on http://localhost:" + stub.start()
                + "/translate?api-version=3.0 (token " + token + ", delay " + delay + " ms)");
    }
}
