// Stands in for the SDK's own server (ApiConstants.BASE_URL): app/init, user login, refresh and bind,
// pay/cash with its payout round trip and g1/callback, invite codes, feedback, ad/request and ad/log.
// Requests and replies follow com.ml.net.RequestUtil; the data comes from stub-server.properties.
package com.ml.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class StubServer {

    static final int OK = 200;
    static final int CASH_REDIRECT = 3001;
    static final int BAD_REQUEST = 400;
    static final int BAD_SIGN = 401;
    static final int UNKNOWN_APP = 403;
    static final int UNKNOWN_SERVICE = 404;
    static final int SERVER_ERROR = 500;
    static final int REFUSED = 4001;
    static final int NOT_LOGGED_IN = 4010;

    private static final String INVITE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer http;
    private final ExecutorService executor;
    private final KeyPair keys;
    private final String publicKeyText;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final Properties data;

    private final Map<String, Account> byDevice = new HashMap<>();
    private final Map<String, Account> byOpenId = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byUserCode = new HashMap<>();
    private final Set<String> usedWeChatCodes = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> adLogs = new ArrayList<>();
    private final List<Map<String, String>> payouts = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private int nextUserId = 100001;
    private int sequence = 1;

    private StubServer(int port) throws Exception {
        data = loadData();
        readData();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        publicKeyText = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/g1", this::handleApi);
        http.createContext("/g1/payout", this::handlePayout);
        http.createContext("/g1/avatar/", this::handleAvatar);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    /** The base url the SDK posts every request to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/g1";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    public synchronized List<Map<String, String>> adLogs() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : adLogs) {
            copy.add(new LinkedHashMap<>(m));
        }
        return copy;
    }

    public synchronized List<Map<String, String>> payouts() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : payouts) {
            copy.add(new LinkedHashMap<>(m));
        }
        return copy;
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized int requestCount(String service) {
        return counts.getOrDefault(service, 0);
    }

    // ---- data file ----

    private static Properties loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stub-server.properties");
        if (in == null) {
            Path file = Paths.get("stubs/host/stub-server.properties");
            if (!Files.exists(file)) {
                throw new IOException("stub-server.properties is not on the class path");
            }
            in = Files.newInputStream(file);
        }
        Properties p = new Properties();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        return p;
    }

    private void readData() {
        for (String id : list(data.getProperty("apps", ""))) {
            App app = new App();
            app.id = id;
            app.key = prop("app." + id + ".AppKey");
            app.byteDance = prop("app." + id + ".ByteDance");
            app.gdt = prop("app." + id + ".GDT");
            app.weChat = prop("app." + id + ".WeChat");
            app.flag = Integer.parseInt(data.getProperty("app." + id + ".flag", "0").trim());
            apps.put(id, app);
        }
        for (String name : list(data.getProperty("spaces", ""))) {
            Space space = new Space();
            space.name = name;
            space.id = prop("space." + name + ".id");
            space.adType = prop("space." + name + ".adType");
            for (int i = 1; data.containsKey("space." + name + "." + i + ".channel"); i++) {
                String prefix = "space." + name + "." + i;
                Unit unit = new Unit();
                unit.configId = space.id + String.format("%02d", i);
                unit.channel = prop(prefix + ".channel");
                unit.codeId = prop(prefix + ".codeId");
                unit.orientation = data.getProperty(prefix + ".orientation", "0").trim();
                space.units.add(unit);
            }
            spaces.put(name, space);
        }
    }

    private String prop(String key) {
        return data.getProperty(key, "").trim();
    }

    private static List<String> list(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals("/g1") && !path.equals("/g1/")) {
            send(ex, 404, "{\"msg\":\"not found\"}");
            return;
        }
        String body = readBody(ex);
        String reply;
        synchronized (this) {
            reply = process(body);
        }
        send(ex, 200, reply);
    }

    private void handlePayout(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readBody(ex));
        String reply;
        synchronized (this) {
            reply = payout(form);
        }
        send(ex, 200, reply);
    }

    private void handleAvatar(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/g1/avatar/".length());
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(0x404040 | (name.hashCode() & 0xbfbfbf));
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] bytes = png.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // ---- protocol ----

    private String process(String body) {
        String service = "?";
        Reply reply;
        try {
            int at = body.indexOf("&sign=");
            if (at < 0) {
                throw new Refusal(BAD_REQUEST, "missing sign");
            }
            String enc;
            String sign;
            Map<String, Object> request;
            try {
                enc = URLDecoder.decode(body.substring(0, at), StandardCharsets.UTF_8);
                sign = URLDecoder.decode(body.substring(at + 6), StandardCharsets.UTF_8);
                String plain = ManlingCipher.decrypt(enc);
                request = Json.object(Json.parse(plain.substring(36)));
            } catch (RuntimeException e) {
                throw new Refusal(BAD_REQUEST, "cannot decrypt the request");
            }
            service = Json.text(request.get("service"));
            Map<String, Object> headers = Json.object(request.get("headers"));
            Map<String, Object> params = Json.object(request.get("data"));
            App app = apps.get(Json.text(headers.get("x-app-appid")));
            if (app == null) {
                throw new Refusal(UNKNOWN_APP, "unknown app " + Json.text(headers.get("x-app-appid")));
            }
            if (!md5Hex(enc + app.key).equalsIgnoreCase(sign.trim())) {
                throw new Refusal(BAD_SIGN, "bad sign");
            }
            reply = dispatch(service, app, headers, params);
        } catch (Refusal r) {
            reply = new Reply(r.code, r.getMessage(), new LinkedHashMap<>());
        } catch (RuntimeException e) {
            reply = new Reply(SERVER_ERROR, "server error: " + e, new LinkedHashMap<>());
        }
        counts.merge(service, 1, Integer::sum);
        System.out.println("[server] " + service + " -> " + reply.result);

        Map<String, Object> json = new LinkedHashMap<>();
        json.put("result", reply.result);
        json.put("msg", reply.msg);
        json.put("requestId", newId("q"));
        json.put("time", System.currentTimeMillis());
        json.put("data", reply.data);
        String enc = ManlingCipher.encrypt(UUID.randomUUID().toString() + Json.write(json));
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put("enc", enc);
        outer.put("sign", rsaSign(enc));
        return Json.write(outer);
    }

    private Reply dispatch(String service, App app, Map<String, Object> headers, Map<String, Object> params)
            throws Refusal {
        String token = Json.text(headers.get("x-app-usertoken"));
        switch (service) {
            case "app/init":
                return init(app);
            case "user/login":
                return login(Json.text(headers.get("x-app-uuid")), params);
            case "user/refresh":
                return ok("ok", userData(account(token), token));
            case "user/bind":
                return bind(account(token), params);
            case "pay/cash":
                return cash(account(token), params);
            case "g1/callback":
                return callback(params);
            case "user/setInvitationCode":
                return invitation(account(token), params);
            case "user/feedback":
                return feedback(token, params);
            case "ad/request":
                return adRequest(app, params);
            case "ad/log":
                return adLog(params);
            default:
                throw new Refusal(UNKNOWN_SERVICE, "unknown service " + service);
        }
    }

    private Reply init(App app) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("publicKey", publicKeyText);
        d.put("flag", app.flag);
        Map<String, Object> ad = new LinkedHashMap<>();
        if (!app.byteDance.isEmpty()) {
            ad.put("ByteDance", Map.of("AppId", app.byteDance));
        }
        if (!app.gdt.isEmpty()) {
            ad.put("GDT", Map.of("AppId", app.gdt));
        }
        d.put("Ad", ad);
        Map<String, Object> channels = new LinkedHashMap<>();
        if (!app.weChat.isEmpty()) {
            channels.put("WeChat", Map.of("AppId", app.weChat));
        }
        d.put("Channels", channels);
        return ok("ok", d);
    }

    private Reply login(String deviceId, Map<String, Object> params) throws Refusal {
        String channel = Json.text(params.get("channel"));
        Account account;
        if (channel.equals("Local")) {
            String expected = "guest@" + deviceId;
            String given;
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                byte[] encoded = cipher.doFinal(Base64.getMimeDecoder().decode(Json.text(params.get("ch_password"))));
                given = new String(Base64.getMimeDecoder().decode(new String(encoded, StandardCharsets.UTF_8).trim()),
                        StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new Refusal(REFUSED, "guest password cannot be read");
            }
            if (deviceId.isEmpty() || !given.equals(expected)) {
                throw new Refusal(REFUSED, "guest password does not match the device");
            }
            account = byDevice.get(deviceId);
            if (account == null) {
                account = newAccount("Local");
                account.deviceId = deviceId;
                byDevice.put(deviceId, account);
            }
        } else if (channel.equals("WeChat")) {
            String openId = takeWeChatCode(Json.text(params.get("ch_code")));
            account = byOpenId.get(openId);
            if (account == null) {
                account = newAccount("WeChat");
                bindOpenId(account, openId);
                account.nickName = "WeChat " + openId;
            }
        } else {
            throw new Refusal(REFUSED, "unsupported login channel " + channel);
        }
        String token = newToken();
        byToken.put(token, account);
        return ok("登录成功", userData(account, token));
    }

    private Reply bind(Account account, Map<String, Object> params) throws Refusal {
        String channel = Json.text(params.get("channel"));
        if (!channel.equals("WeChat")) {
            throw new Refusal(REFUSED, "unsupported bind channel " + channel);
        }
        String openId = takeWeChatCode(Json.text(params.get("ch_code")));
        Account owner = byOpenId.get(openId);
        if (owner != null && owner != account) {
            throw new Refusal(REFUSED, "该微信已绑定其他账号");
        }
        if (account.openId != null && !account.openId.equals(openId)) {
            throw new Refusal(REFUSED, "账号已绑定其他微信");
        }
        bindOpenId(account, openId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("channelUserId", openId);
        return ok("绑定成功", d);
    }

    private Reply cash(Account account, Map<String, Object> params) throws Refusal {
        if (account.openId == null) {
            throw new Refusal(REFUSED, "请先绑定微信后再提现");
        }
        String gateway = Json.text(params.get("gateway"));
        if (!gateway.isEmpty() && !gateway.equals("WeChat")) {
            throw new Refusal(REFUSED, "暂不支持" + gateway + "提现");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(Json.text(params.get("money")).trim());
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            throw new Refusal(REFUSED, "提现金额无效");
        }
        Order order = new Order();
        order.orderNo = newId("C");
        order.account = account;
        order.money = money.toPlainString();
        order.cashId = Json.text(params.get("cashId"));
        order.clientExtData = Json.text(params.get("extData"));
        orders.put(order.orderNo, order);

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", url() + "/payout");
        d.put("postData", "orderNo=" + enc(order.orderNo) + "&amount=" + enc(order.money)
                + "&openid=" + enc(account.openId));
        d.put("extData", Json.write(Map.of("cashOrder", order.orderNo)));
        return new Reply(CASH_REDIRECT, "请完成打款", d);
    }

    /** The payout endpoint: plain JSON, not encrypted. */
    private String payout(Map<String, String> form) {
        String orderNo = form.getOrDefault("orderNo", "");
        Order order = orders.get(orderNo);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderNo", orderNo);
        if (order == null || order.paid) {
            out.put("payStatus", "FAIL");
            out.put("payMsg", order == null ? "unknown order" : "order already paid");
        } else if (!order.money.equals(form.getOrDefault("amount", ""))) {
            out.put("payStatus", "FAIL");
            out.put("payMsg", "amount does not match the order");
        } else {
            order.sent = true;
            out.put("payStatus", "SUCCESS");
            out.put("amount", order.money);
            out.put("payTime", String.valueOf(System.currentTimeMillis()));
        }
        counts.merge("payout", 1, Integer::sum);
        System.out.println("[server] payout " + orderNo + " -> " + out.get("payStatus"));
        return Json.write(out);
    }

    private Reply callback(Map<String, Object> params) throws Refusal {
        String orderNo = Json.text(params.get("cashOrder"));
        if (orderNo.isEmpty()) {
            throw new Refusal(REFUSED, "no cash order in the callback");
        }
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new Refusal(REFUSED, "unknown cash order " + orderNo);
        }
        if (order.paid) {
            throw new Refusal(REFUSED, "cash order already finished");
        }
        if (!order.sent || !"SUCCESS".equals(Json.text(params.get("payStatus")))
                || !orderNo.equals(Json.text(params.get("orderNo")))) {
            throw new Refusal(REFUSED, "payout does not confirm the order");
        }
        order.paid = true;
        Map<String, String> record = new LinkedHashMap<>();
        record.put("orderNo", orderNo);
        record.put("account", order.account.userId);
        record.put("money", order.money);
        payouts.add(record);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderNo", orderNo);
        d.put("money", order.money);
        return ok("提现成功", d);
    }

    private Reply invitation(Account account, Map<String, Object> params) throws Refusal {
        String code = Json.text(params.get("code")).trim().toUpperCase();
        Account inviter = byUserCode.get(code);
        if (inviter == null) {
            throw new Refusal(REFUSED, "邀请码不存在");
        }
        if (inviter == account) {
            throw new Refusal(REFUSED, "不能填写自己的邀请码");
        }
        if (account.inviterId != null) {
            throw new Refusal(REFUSED, "已经填写过邀请码");
        }
        account.inviterId = inviter.userId;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("code", code);
        d.put("inviterId", inviter.userId);
        d.put("source", Json.text(params.get("source")));
        return ok("邀请码提交成功", d);
    }

    private Reply feedback(String token, Map<String, Object> params) throws Refusal {
        String content = Json.text(params.get("content")).trim();
        if (content.isEmpty()) {
            throw new Refusal(REFUSED, "反馈内容不能为空");
        }
        Account account = byToken.get(token);
        feedback.add((account == null ? "-" : account.userId) + ": " + content);
        return ok("反馈成功，感谢您的意见", new LinkedHashMap<>());
    }

    private Reply adRequest(App app, Map<String, Object> params) throws Refusal {
        String name = Json.text(params.get("spaceName"));
        Space space = spaces.get(name);
        if (space == null) {
            throw new Refusal(REFUSED, "广告位不存在: " + name);
        }
        List<Object> list = new ArrayList<>();
        for (Unit unit : space.units) {
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("Id", prop("channel." + unit.channel + ".Id"));
            channel.put("AppId", unit.channel.equals("GDT") ? app.gdt : app.byteDance);
            channel.put("Name", prop("channel." + unit.channel + ".Name"));
            channel.put("CName", prop("channel." + unit.channel + ".CName"));
            channel.put("ChannelClass", unit.channel);
            channel.put("ChannelConfig", "");
            channel.put("Description", prop("channel." + unit.channel + ".Description"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("configId", unit.configId);
            item.put("channel", channel);
            item.put("config", unitConfig(unit));
            list.add(item);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("adType", space.adType);
        d.put("spaceId", space.id);
        d.put("spaceName", name);
        d.put("adRequestId", newId("AR"));
        d.put("adConfigList", list);
        if (!space.units.isEmpty()) {
            d.put("channel", space.units.get(0).channel);
            d.put("adConfig", unitConfig(space.units.get(0)));
        }
        return ok("ok", d);
    }

    private Reply adLog(Map<String, Object> params) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("adRequestId", Json.text(params.get("adRequestId")));
        entry.put("configId", Json.text(params.get("configId")));
        entry.put("logType", Json.text(params.get("logType")));
        adLogs.add(entry);
        System.out.println("[server] ad/log " + entry.get("logType") + " " + entry.get("configId") + " "
                + entry.get("adRequestId"));
        return ok("ok", new LinkedHashMap<>());
    }

    // ---- helpers ----

    private static Map<String, Object> unitConfig(Unit unit) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("CodeId", unit.codeId);
        config.put("Orientation", unit.orientation);
        return config;
    }

    private Account account(String token) throws Refusal {
        Account account = token.isEmpty() ? null : byToken.get(token);
        if (account == null) {
            throw new Refusal(NOT_LOGGED_IN, "请先登录");
        }
        return account;
    }

    /** A WeChat stand-in auth code is "<openid>.<nonce>"; each code works once. */
    private String takeWeChatCode(String code) throws Refusal {
        int dot = code.lastIndexOf('.');
        if (dot <= 0 || dot == code.length() - 1) {
            throw new Refusal(REFUSED, "微信授权码无效");
        }
        if (!usedWeChatCodes.add(code)) {
            throw new Refusal(REFUSED, "微信授权码已使用");
        }
        return code.substring(0, dot);
    }

    private void bindOpenId(Account account, String openId) {
        account.openId = openId;
        byOpenId.put(openId, account);
        if (account.avatar.isEmpty()) {
            account.avatar = url() + "/avatar/" + enc(openId) + ".png";
        }
    }

    private Account newAccount(String channel) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.channel = channel;
        account.userName = (channel.equals("Local") ? "guest" : "wx") + account.userId;
        account.nickName = (channel.equals("Local") ? "游客" : "微信用户") + account.userId;
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(INVITE_CHARS.charAt(random.nextInt(INVITE_CHARS.length())));
            }
            code = sb.toString();
        } while (byUserCode.containsKey(code));
        account.userCode = code;
        byUserCode.put(code, account);
        return account;
    }

    private Map<String, Object> userData(Account account, String token) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", account.userId);
        result.put("userCode", account.userCode);
        result.put("channel", account.channel);
        result.put("time", System.currentTimeMillis());
        String userResult = Json.write(result);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userToken", token);
        d.put("userId", account.userId);
        d.put("userResult", userResult);
        d.put("resultSign", rsaSign(userResult));
        d.put("sourceId", account.inviterId == null ? "" : account.inviterId);
        d.put("avatar", account.avatar);
        d.put("userName", account.userName);
        d.put("nickName", account.nickName);
        d.put("userCode", account.userCode);
        Map<String, Object> bindInfo = new LinkedHashMap<>();
        if (account.openId != null) {
            bindInfo.put("WeChat", account.openId);
        }
        d.put("bindInfo", bindInfo);
        return d;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private String newId(String prefix) {
        byte[] bytes = new byte[4];
        random.nextBytes(bytes);
        return prefix + System.currentTimeMillis() + (sequence++) + hex(bytes);
    }

    private String rsaSign(String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static Reply ok(String msg, Map<String, Object> data) {
        return new Reply(OK, msg, data);
    }

    private static final class Reply {
        final int result;
        final String msg;
        final Map<String, Object> data;

        Reply(int result, String msg, Map<String, Object> data) {
            this.result = result;
            this.msg = msg;
            this.data = data;
        }
    }

    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class App {
        String id;
        String key;
        String byteDance;
        String gdt;
        String weChat;
        int flag;
    }

    private static final class Space {
        String name;
        String id;
        String adType;
        final List<Unit> units = new ArrayList<>();
    }

    private static final class Unit {
        String configId;
        String channel;
        String codeId;
        String orientation;
    }

    private static final class Account {
        String userId;
        String channel;
        String deviceId;
        String openId;
        String userName;
        String nickName;
        String avatar = "";
        String userCode;
        String inviterId;
    }

    private static final class Order {
        String orderNo;
        Account account;
        String money;
        String cashId;
        String clientExtData;
        boolean sent;
        boolean paid;
    }

    /** A small JSON reader and writer: objects (Map), arrays (List), strings, numbers, booleans, null. */
    public static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        public static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + p.i);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        public static Map<String, Object> object(Object value) {
            return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
        }

        /** The value as text; "" for null or missing. */
        public static String text(Object value) {
            if (value == null) {
                return "";
            }
            if (value instanceof Map || value instanceof List) {
                return write(value);
            }
            return String.valueOf(value);
        }

        public static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    quote(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) value) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(sb, o);
                }
                sb.append(']');
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else {
                quote(sb, value.toString());
            }
        }

        private static void quote(StringBuilder sb, String text) {
            sb.append('"');
            for (int k = 0; k < text.length(); k++) {
                char c = text.charAt(k);
                switch (c) {
                    case '"':
                        sb.append("\\\"");
                        break;
                    case '\\':
                        sb.append("\\\\");
                        break;
                    case '\n':
                        sb.append("\\n");
                        break;
                    case '\r':
                        sb.append("\\r");
                        break;
                    case '\t':
                        sb.append("\\t");
                        break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
            if (i >= s.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                space();
                if (peek('}')) {
                    return map;
                }
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                space();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            if (start == i) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            }
            String number = s.substring(start, i);
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return Double.parseDouble(number);
            }
            return Long.parseLong(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw new IllegalArgumentException("unterminated string");
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default:
                        sb.append(e);
                }
            }
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
        }
    }
}
