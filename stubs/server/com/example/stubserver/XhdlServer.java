/*
 * Stand-in for the app's REST server (not available here). It answers, on loopback, the calls
 * the app makes under /xhdl-e/api/v1, from the users and version in stubs/server/xhdl-data.json,
 * and serves the files in stubs/server/files (avatar, apk). Every answer is
 * {"code": "200" | error code, "msg": ..., "data": ...}. Password changes are kept in memory.
 * Run alone: java com.example.stubserver.XhdlServer [port]
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class XhdlServer {
    public static final File DATA = new File("stubs/server/xhdl-data.json");
    /** users and version, as read from the data file */
    public final JsonObject data;
    private final File files;
    private final HttpServer server;

    public XhdlServer(File dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        files = new File(dataFile.getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/xhdl-e/api/v1/user/system", this::systems);
        server.createContext("/xhdl-e/api/v1/user/login", this::login);
        server.createContext("/xhdl-e/api/v1/user/password", this::password);
        server.createContext("/xhdl-e/api/v1/version", this::version);
        server.createContext("/files/", this::file);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** GET ?phoneNumber= : the systems of that phone, an empty list for an unknown one */
    private void systems(HttpExchange exchange) throws IOException {
        String phone = query(exchange, "phoneNumber");
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("phoneNumber").getAsString().equals(phone)) {
                JsonObject system = new JsonObject();
                system.add("systemName", user.get("systemName"));
                system.add("userAccount", user.get("userAccount"));
                system.add("tas5db", user.get("tas5db"));
                list.add(system);
            }
        }
        answer(exchange, "200", "", list);
    }

    /** POST {phoneNumber, userAccount, tas5db, userPassword (MD5)}: a new token for each login */
    private void login(HttpExchange exchange) throws IOException {
        JsonObject body = body(exchange);
        JsonObject user = findUser(body);
        if (user == null) {
            answer(exchange, "1001", "用户不存在", null);
        } else if (!user.get("userPassword").getAsString().equalsIgnoreCase(body.get("userPassword").getAsString())) {
            answer(exchange, "1002", "密码错误", null);
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("token", UUID.randomUUID().toString());
            for (String key : new String[]{"phoneNumber", "userAccount", "accessType", "userPhotoPath", "htmlModels"}) {
                result.add(key, user.get(key));
            }
            answer(exchange, "200", "登录成功", result);
        }
    }

    /** POST {phoneNumber, userAccount, tas5db, userPassword (MD5 of the new one)} */
    private void password(HttpExchange exchange) throws IOException {
        JsonObject body = body(exchange);
        JsonObject user = findUser(body);
        String password = body.has("userPassword") ? body.get("userPassword").getAsString() : "";
        if (user == null) {
            answer(exchange, "1001", "用户不存在", null);
        } else if (!password.matches("[0-9a-fA-F]{32}")) {
            answer(exchange, "1003", "密码格式错误", null);
        } else {
            user.addProperty("userPassword", password);
            answer(exchange, "200", "修改成功", null);
        }
    }

    /** GET: the current version, with the apk's real length */
    private void version(HttpExchange exchange) throws IOException {
        JsonObject version = data.getAsJsonObject("version").deepCopy();
        String apk = version.get("apkUrl").getAsString();
        version.addProperty("apkLength", String.valueOf(new File(files, apk.substring(apk.lastIndexOf('/') + 1)).length()));
        answer(exchange, "200", "", version);
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(files, new File(exchange.getRequestURI().getPath()).getName());
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private JsonObject findUser(JsonObject body) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            boolean same = true;
            for (String key : new String[]{"phoneNumber", "userAccount", "tas5db"}) {
                same &= body.has(key) && user.get(key).getAsString().equals(body.get(key).getAsString());
            }
            if (same) {
                return user;
            }
        }
        return null;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static JsonObject body(HttpExchange exchange) {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static void answer(HttpExchange exchange, String code, String msg, JsonElement result) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (result != null) {
            json.add("data", result);
        }
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        XhdlServer server = new XhdlServer(DATA, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("REST server stand-in at " + server.getUrl());
    }
}
