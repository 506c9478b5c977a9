/*
 * Stand-in for the home feed server (not reachable here): serves the feed pages of home_feed.json
 * and the placeholder images and teaser media beside it, on this machine.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * GET /home_feed?category=C&amp;f_page_no=N answers {"type":"ok","msg":{"contents":[blocks of page
 * N],"next_page":N+1}}, leaving next_page out on the last page, and {"type":"error","msg":...} for
 * a category the data file lacks. GET /media/NAME serves a file of the media folder. "{base}" in
 * the data file becomes this server's address.
 */
public final class FeedServer {
  private final HttpServer server;
  private final String base;

  private FeedServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    server.createContext("/home_feed", this::feed);
    server.createContext("/media/", this::media);
    server.start();
  }

  /** Starts on the given port, or on a free one when it is 0. */
  public static FeedServer start(int port) throws IOException {
    return new FeedServer(port);
  }

  public String baseUrl() {
    return base;
  }

  public void stop() {
    server.stop(0);
  }

  private void feed(HttpExchange exchange) throws IOException {
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    JSONObject answer = new JSONObject();
    try {
      JSONObject data = new JSONObject(read("home_feed.json").replace("{base}", base));
      JSONArray blocks = data.getJSONObject("categories").optJSONArray(query.getOrDefault("category", ""));
      if (blocks == null) {
        answer.put("type", "error").put("msg", "Unknown category");
      } else {
        int pageSize = data.getInt("page_size");
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("f_page_no", "1")));
        JSONArray contents = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(blocks.length(), page * pageSize); i++) {
          contents.put(blocks.get(i));
        }
        JSONObject msg = new JSONObject().put("contents", contents);
        if (page * pageSize < blocks.length()) {
          msg.put("next_page", page + 1);
        }
        answer.put("type", "ok").put("msg", msg);
      }
    } catch (JSONException | NumberFormatException e) {
      send(exchange, 400, "application/json", ("{\"type\":\"error\",\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
      return;
    }
    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
  }

  private void media(HttpExchange exchange) throws IOException {
    String name = exchange.getRequestURI().getPath().substring("/media/".length());
    InputStream in = name.contains("/") ? null : FeedServer.class.getResourceAsStream("media/" + name);
    if (in == null) {
      send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
      return;
    }
    String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
    send(exchange, 200, type, readAll(in));
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> result = new HashMap<>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
        result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return result;
  }

  private static String read(String resource) throws IOException {
    return new String(readAll(FeedServer.class.getResourceAsStream(resource)), StandardCharsets.UTF_8);
  }

  private static byte[] readAll(InputStream in) throws IOException {
    try (InputStream stream = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      stream.transferTo(out);
      return out.toByteArray();
    }
  }
}
