package com.gxc.quicklogin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the number service (my.wlwx.com) and the login service: one HTTP server on
// 127.0.0.1, reached through the JVM's http.proxyHost/Port; the request line's host tells them apart.
public class LoginServers {

    private final Gson gson = new Gson();
    private final Map<String, String> numbers = new ConcurrentHashMap<>();
    private final List<Map> records = new CopyOnWriteArrayList<>();
    private final String appId;
    private final String masterSecret;
    private final HttpServer server;

    private LoginServers(String appId, String masterSecret) throws IOException {
        this.appId = appId;
        this.masterSecret = masterSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static LoginServers start(String appId, String masterSecret) throws IOException {
        LoginServers servers = new LoginServers(appId, masterSecret);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.server.getAddress().getPort()));
        return servers;
    }

    public void addNumber(String accessToken, String tel) {
        numbers.put(accessToken, tel);
    }

    public List<Map> records() {
        return records;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", "00000");
        if ("my.wlwx.com".equals(exchange.getRequestURI().getHost())) {
            String tel = numbers.get(body.get("access_token"));
            if (tel == null || !appId.equals(body.get("app_id"))
                    || !md5(masterSecret + body.get("time_stamp")).equals(body.get("sign"))) {
                answer.put("code", "40001");
            } else {
                answer.put("object", Map.of("tel", tel));
            }
        } else {
            records.add(body);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
