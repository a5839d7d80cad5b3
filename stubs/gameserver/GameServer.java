/*
 * Stand-in for the game's server (not rebuilt here), for ThirdSDKHelper.bindSuccess: it answers
 * GET <path>?...&method=bind&thirdData=<JSON> with {"ret":0} when the JSON holds a non-empty sid
 * and token, else {"ret":1}. It reads the request line from the socket and URL-decodes the JSON.
 * Start: java stubs/gameserver/GameServer.java [port] (default 8088).
 */
package gameserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    public static void main(String[] args) throws IOException {
        ServerSocket server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("game server stand-in on http://127.0.0.1:" + server.getLocalPort() + "/");
    }

    /** Listens on the loopback address (port 0: a free one) and answers on its own thread. */
    public static ServerSocket start(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread("game-server") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        if (!server.isClosed()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
        return server;
    }

    static int ret(String requestLine) {
        int at = requestLine.indexOf("thirdData=");
        if (!requestLine.contains("method=bind") || at < 0) {
            return 2;
        }
        String json = URLDecoder.decode(requestLine.substring(at + "thirdData=".length()), StandardCharsets.UTF_8);
        return has(json, "sid") && has(json, "token") ? 0 : 1;
    }

    private static boolean has(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() && !m.group(1).isEmpty();
    }

    private static void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // the headers are not needed
        }
        String body = "{\"ret\":" + (requestLine == null ? 2 : ret(requestLine)) + "}";
        System.out.println("game server: " + requestLine + " -> " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
