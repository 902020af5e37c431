// A plain stand-in for the game's score server (scores.example and www.scores.example), which
// can't be had. It keeps the scores submitted to it, in memory, and serves the global list
// computed from them. The game reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so
// it answers requests whose target is the game's absolute URL, and plain paths alike.
//
// Start: java stubs/ScoreServer.java [port]      (port 8099 unless given; 0 picks a free one)

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {
    static final class Score {
        final String game, name, email, country;
        final int score;

        Score(String game, String name, String email, String country, int score) {
            this.game = game;
            this.name = name;
            this.email = email;
            this.country = country;
            this.score = score;
        }
    }

    final List<Score> scores = new ArrayList<Score>();
    private final HttpServer server;

    ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/scoresubmission.asp", exchange -> submit(exchange));
        server.createContext("/backend/globalhighscore1.asp", exchange -> list(exchange));
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    // ?game=&name=&score=&series=&email=&country=&UID=
    private void submit(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestURI());
        Map<String, String> query = query(exchange);
        String name = query.get("name");
        int score;
        try {
            score = Integer.parseInt(query.get("score"));
        } catch (NumberFormatException e) {
            name = null;
            score = 0;
        }
        if (name == null || name.isEmpty()) {
            answer(exchange, 400, "name and score are required");
            return;
        }
        synchronized (scores) {
            scores.add(new Score(query.get("game"), name, query.get("email"), query.get("country"), score));
        }
        answer(exchange, 200, "OK");
    }

    // ?game=&name=&email=: "entry~~" for each score of the game, best first, then "{" and their count
    private void list(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestURI());
        String game = query(exchange).get("game");
        List<Score> list = new ArrayList<Score>();
        synchronized (scores) {
            for (Score score : scores) {
                if (game == null || game.equals(score.game)) {
                    list.add(score);
                }
            }
        }
        list.sort((a, b) -> b.score - a.score);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            body.append(i + 1).append(". ").append(list.get(i).name).append(' ').append(list.get(i).score).append("~~");
        }
        answer(exchange, 200, body.append('{').append(list.size()).toString());
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("score server stand-in on 127.0.0.1:" + server.port());
    }
}
