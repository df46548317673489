// Stand-in for the home-automation server, which is not here. It holds the home of home.json in
// memory on 127.0.0.1, answers the app's REST calls, and after each command pushes one change frame
// to every TCP client. It prints each request it gets and each frame it pushes.
package homeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class HomeServer {
    static final int DEVICE = 0, ROOM = 1, DATA_CHANGED = 1;

    private final JsonObject home;
    private final HttpServer http;
    private final ServerSocket tcp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    /** Each request as "METHOD path body", in the order received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Port 0 takes a free port. */
    public HomeServer(int tcpPort, int httpPort) throws IOException {
        try (Reader in = new InputStreamReader(HomeServer.class.getResourceAsStream("home.json"), StandardCharsets.UTF_8)) {
            home = JsonParser.parseReader(in).getAsJsonObject();
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket(tcpPort, 10, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 10);
        http.createContext("/api/", this::handle);
        http.start();
        Thread acceptor = new Thread(this::accept, "home-server-tcp");
        acceptor.setDaemon(true);
        acceptor.start();
        print("listening on 127.0.0.1, TCP port " + getTcpPort() + ", HTTP port " + getHttpPort());
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        tcp.close();
        for (Socket client : clients) client.close();
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                clients.add(tcp.accept());
                print("TCP client connected");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String request = exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body);
        requests.add(request);
        print(request);

        String[] parts = path.split("/");
        byte[] answer = null;
        String type = "application/json";
        int[] frame = null;
        synchronized (home) {
            if (path.equals("tabs") || path.equals("devices")) {
                JsonObject list = new JsonObject();
                list.add(path, home.get(path));
                answer = list.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("media/")) {
                answer = picture();
                type = "image/png";
            } else if (parts.length == 2 && exchange.getRequestMethod().equals("POST")) {
                JsonObject command = JsonParser.parseString(body).getAsJsonObject();
                int id = Integer.parseInt(parts[1]);
                if (parts[0].equals("devices") && find("devices", id) != null) {
                    int value = command.get("value").getAsInt();
                    if (value >= 0 && value <= 100) find("devices", id).addProperty("Value", value);
                    frame = new int[]{DEVICE, id};
                } else if (parts[0].equals("rooms") && find("tabs", id) != null) {
                    JsonObject room = find("tabs", id);
                    if (command.has("offset"))
                        room.addProperty("ManualTempOffset", command.get("offset").getAsDouble());
                    if (command.has("mode")) {
                        for (JsonElement mode : room.getAsJsonArray("modes"))
                            if (mode.getAsJsonObject().get("modeType").getAsInt() == command.get("mode").getAsInt())
                                room.add("SelectedMode", mode.deepCopy());
                    }
                    frame = new int[]{ROOM, id};
                }
                if (frame != null) answer = "{}".getBytes(StandardCharsets.UTF_8);
            }
        }

        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
        if (frame != null) push(frame[0], frame[1]);
    }

    private JsonObject find(String list, int id) {
        for (JsonElement item : home.getAsJsonArray(list))
            if (item.getAsJsonObject().get("Id").getAsInt() == id) return item.getAsJsonObject();
        return null;
    }

    /** 0xFF, length 10, object type, id, command type, four extra bytes, 0xEE. */
    public void push(int objectType, int id) {
        byte[] frame = {(byte) 0xFF, 10, (byte) objectType, (byte) id, DATA_CHANGED, 0, 0, 0, 0, (byte) 0xEE};
        print("frame " + Arrays.toString(frame) + " to " + clients.size() + " client(s)");
        for (Socket client : clients) {
            try {
                client.getOutputStream().write(frame);
                client.getOutputStream().flush();
            } catch (IOException e) {
                clients.remove(client);
            }
        }
    }

    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 48; y++) image.setRGB(x, y, 0x607D8B);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void print(String line) {
        System.out.println("[server] " + line);
    }
}
