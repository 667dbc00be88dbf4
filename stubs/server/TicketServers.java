// Stand-in for two servers that can't be had here, on one loopback port: the peer reader server
// (POST http://<ipAddress>/leitor_server/) and the ticket panel's reader API under panel.url
// (GET <panel.url>/tickets/<code>/status, POST <panel.url>/readings).
// Run on its own: java -cp <class path> server.TicketServers <port>   (port 0 picks a free one).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TicketServers {
  /**
   * Matches any path ending in /tickets/<code>/status, under any prefix, so
   * "/painel/tickets/AB12/status" yields group 1 "AB12".
   */
  private static final Pattern STATUS = Pattern.compile(".*/tickets/([^/]+)/status");
  private final Gson gson = new Gson();
  // Peer server: the first reading of each ticket code; panel: checked-in code -> its date.
  private final Map<String, JsonObject> firstReadings = new HashMap<>();
  private final Map<String, String> checkedIn = new HashMap<>();
  private final HttpServer server;

  public TicketServers(int port) throws IOException {
    // Binds to loopback only; port 0 lets the system choose a free port, which getPort then
    // reports.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /**
   * Synchronized so each request's lookup and insert on the two maps runs without another request
   * in between.
   */
  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    boolean post = exchange.getRequestMethod().equals("POST");
    JsonObject body = post ? gson.fromJson(new InputStreamReader(exchange.getRequestBody(),
        StandardCharsets.UTF_8), JsonObject.class) : null;
    Matcher status = STATUS.matcher(path);
    JsonObject reply = new JsonObject();
    int code = 200;
    // Routes are tried in order: any POST whose path starts with /leitor_server, then a GET on a
    // status path, then a POST ending in /readings; everything else gets 404.
    if (post && path.startsWith("/leitor_server")) {
      // putIfAbsent keeps the earliest reading and returns it, or null when this is the first
      // reading of the code.
      JsonObject first = firstReadings.putIfAbsent(body.get("ticket_code").getAsString(), body);
      // Refused only when another reader (another serial) read the code first.
      boolean refused = first != null && !first.get("serial").equals(body.get("serial"));
      reply.addProperty("status", !refused);
      // Reader A reads code X at t1, then reader B reads X at t2: B gets status false with t1; A
      // reading X again gets status true, still with t1.
      reply.add("data_leitura", (first == null ? body : first).get("data_leitura"));
    } else if (!post && status.matches()) {
      String date = checkedIn.get(status.group(1));
      reply.addProperty("status", date != null);
      // A code never checked in gives status false and an empty date rather than a missing field.
      reply.addProperty("date_reading", date == null ? "" : date);
    } else if (post && path.endsWith("/readings")) {
      for (var reading : body.getAsJsonArray("ingressos")) {
        JsonObject ticket = reading.getAsJsonObject();
        // A code that is already checked in keeps its first date; later readings of it are
        // ignored, yet the reply is still true.
        checkedIn.putIfAbsent(ticket.get("code").getAsString(), ticket.get("data_leitura").getAsString());
      }
      reply.addProperty("status", true);
    } else {
      code = 404;
      reply.addProperty("status", false);
    }
    byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    // Sends the exact byte length, so the response goes out with a fixed Content-Length.
    exchange.sendResponseHeaders(code, out.length);
    exchange.getResponseBody().write(out);
    exchange.close();
  }

  public static void main(String[] args) throws IOException {
    // Needs the port as the first argument; the server keeps running after main returns.
    TicketServers servers = new TicketServers(Integer.parseInt(args[0]));
    System.out.println("Peer reader server and panel on 127.0.0.1:" + servers.getPort()
        + " (ipAddress 127.0.0.1:" + servers.getPort() + ", panel.url http://127.0.0.1:"
        + servers.getPort() + "/painel)");
  }
}
