/*
 * Stand-in for the app's servers, which can't be had: appdata.payservice.example (appDataApiReq,
 * uploadImgApi), posp.payservice.example:8081 (pay.action), wpay.payservice.example:8020
 * (payform_*), the typed calls under ApiUrls (api.example) and the uploaded images (images.example).
 * It speaks the protocol the client code expects, keeps its own state seeded from
 * stubs/standin/seed.json, and computes every reply from the requests it gets. The host names reach
 * it through the JVM hosts file stubs/hosts. The DES/MAC key is the app's ApiUrls.DES_KEY; payform
 * requests carry a MAC made with the user's mackey.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.garsaren.client.api.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    private static final int[] PORTS = {80, 8081, 8020};
    private static final String PAY_PAGE = "http://wpay.payservice.example:8020/payform/pay?orderId=";
    private static final String TYPED = "/liquidation/appDataApiReq";
    private static final Path DIR = Paths.get("stubs", "standin");

    private static JSONObject db;
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final Random random = new Random();
    private static int seq;

    /**
     * Starts the servers on 127.0.0.1:80, 8081, 8020 and 443 (HTTPS for images.example, with the
     * certificate in standin.p12; a client trusts it through truststore.p12), once per JVM; later
     * calls do nothing, also from another class loader (a test sandbox) in the same JVM.
     */
    public static synchronized void start() {
        if (System.getProperty("standin.started") != null) return;
        try {
            db = JSON.parseObject(new String(Files.readAllBytes(DIR.resolve("seed.json")), StandardCharsets.UTF_8), Feature.OrderedField);
            seedState();
            Exception[] failure = new Exception[1];
            // started from a daemon thread, so the servers' own threads don't keep the JVM alive
            Thread boot = new Thread(() -> {
                try {
                    for (int port : PORTS) {
                        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                        server.createContext("/", StandInServer::handle);
                        server.start();
                    }
                    KeyStore keys = KeyStore.getInstance("PKCS12");
                    keys.load(Files.newInputStream(DIR.resolve("standin.p12")), "standin".toCharArray());
                    KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    factory.init(keys, "standin".toCharArray());
                    SSLContext tls = SSLContext.getInstance("TLS");
                    tls.init(factory.getKeyManagers(), null, null);
                    HttpsServer images = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
                    images.setHttpsConfigurator(new HttpsConfigurator(tls));
                    images.createContext("/", StandInServer::handle);
                    images.start();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
            boot.setDaemon(true);
            boot.start();
            boot.join();
            if (failure[0] != null) throw failure[0];
            System.setProperty("standin.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static void seedState() {
        for (Object o : db.getJSONArray("trans")) {
            JSONObject t = (JSONObject) o;
            t.put("transDay", LocalDate.now().minusDays(t.getIntValue("daysAgo")).toString());
            t.put("status", "等待支付");
            t.put("retMsg", "等待支付");
            if (t.getBooleanValue("paid")) pay(t);
            if (t.getBooleanValue("settled")) settle(t);
        }
        for (Map.Entry<String, Object> e : db.getJSONObject("messages").entrySet())
            for (Object m : (JSONArray) e.getValue())
                ((JSONObject) m).put("SEND_TIME", String.valueOf(System.currentTimeMillis() - (Integer) ((JSONObject) m).remove("daysAgo") * 86400000L));
        for (Map.Entry<String, Object> e : db.getJSONObject("orders").entrySet()) {
            JSONArray built = new JSONArray();
            for (Object o : (JSONArray) e.getValue()) {
                JSONObject seed = (JSONObject) o;
                JSONObject order = order(e.getKey(), seed.getJSONArray("items"), seed.getString("DELIVERY_ADDRESS_ID"), seed.getString("ORDER_ID"));
                order.put("ORDER_NO", seed.getString("ORDER_NO"));
                order.put("ORDER_STATUS", seed.getString("ORDER_STATUS"));
                built.add(order);
            }
            db.getJSONObject("orders").put(e.getKey(), built);
        }
    }

    /** A failed request: the code and message go back in the reply. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(Object code, String msg) {
            super(msg);
            this.code = String.valueOf(code);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, Object> form = parseForm(body, ex.getRequestHeaders().getFirst("Content-Type"));
            if ("GET".equals(ex.getRequestMethod())) {
                Map<String, Object> query = parseForm(ex.getRequestURI().getRawQuery() == null ? new byte[0]
                        : ex.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8), null);
                if (path.equals("/liquidation/uploadImgApi")) {
                    byte[] image = image((String) query.get("imgName"));
                    send(ex, image == null ? 404 : 200, String.valueOf(query.get("imgName")).endsWith(".png") ? "image/png"
                            : String.valueOf(query.get("imgName")).endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", image == null ? new byte[0] : image);
                } else if (path.equals("/payform/pay")) {
                    send(ex, 200, "text/html;charset=UTF-8", ("<html><body>" + payPage((String) query.get("orderId")) + "</body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                return;
            }
            String reply;
            if (path.equals(TYPED)) reply = appData(JSON.parseObject(URLDecoder.decode((String) form.get("data"), "UTF-8")));
            else if (path.startsWith(TYPED + "/")) reply = typed(path.substring(TYPED.length() + 1), form);
            else if (path.equals("/liquidation/uploadImgApi")) reply = upload(form);
            else if (path.equals("/app/pay.action")) reply = posp(form);
            else if (path.equals("/payform/payform_cf") || path.equals("/payform/payform_zfb")) reply = qrPay((String) form.get("data"));
            else if (path.equals("/payform/payform_queryOrder")) reply = queryOrder(JSON.parseObject((String) form.get("data")));
            else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Form fields of a url-encoded or multipart body: text as String, a file part as byte[]. */
    private static Map<String, Object> parseForm(byte[] body, String contentType) throws IOException {
        Map<String, Object> form = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                form.put(name, head.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] image(String name) throws IOException {
        if (name == null) return null;
        if (images.containsKey(name)) return images.get(name);
        Path file = DIR.resolve(Paths.get(name).getFileName().toString());
        return name.endsWith(".png") && Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    // ---------------------------------------------------------------- appDataApiReq, uploadImgApi

    private static String appData(JSONObject q) {
        String type = q.getString("type");
        JSONObject user = user(q.getString("phone"));
        JSONObject r = new JSONObject();
        if ("login".equals(type)) {
            if (user != null && user.getString("pwd").equals(q.getString("pwd"))) r = login(user, "登录成功");
            else r.put("msg", "用户名或密码错误");
        } else if ("register".equals(type)) {
            if (user != null) r.put("msg", "该手机号已注册");
            else {
                user = new JSONObject(true);
                user.put("phone", q.getString("phone"));
                user.put("loginID", q.getString("phone"));
                user.put("pwd", q.getString("pwd"));
                user.put("traderStatus", "2");
                user.put("mackey", hex(8));
                user.put("sysCode", "8801" + String.format("%011d", (long) (random.nextDouble() * 1e11)) + "#" + hex(4));
                db.getJSONArray("users").add(user);
                r = login(user, "注册成功");
            }
        } else if ("sendms".equals(type)) {
            if ("reg".equals(q.getString("sendType")) && user != null) r.put("msg", "该手机号已注册");
            else if (!"reg".equals(q.getString("sendType")) && user == null) r.put("msg", "该手机号未注册");
            else {
                r.put("status", "success");
                r.put("msg", "验证码已发送");
                r.put("sendNum", String.valueOf(100000 + random.nextInt(900000)));
            }
        } else if (user == null && !q.containsKey("version") && !"cardBin".equals(type)) {
            r.put("msg", "该手机号未注册");
        } else if ("select".equals(type)) {
            r = view(user, "查询成功");
        } else if ("cardBin".equals(type)) {
            JSONObject bin = bin(q.getString("selNum"));
            if (bin != null) r = view(bin, "查询成功");
            else r.put("msg", "无法识别的银行卡号");
        } else if ("mod".equals(type)) {
            put(user, "name", q.getString("name"));
            put(user, "identifier", q.getString("identifier"));
            put(user, "selNum", q.getString("selNo"));
            put(user, "bankName", q.getString("bankName"));
            put(user, "loginName", q.getString("busName"));
            put(user, "bankAddress", q.getString("bankArea"));
            for (String pic : new String[]{"idenPic", "idenHandPic", "selPic", "deSelPic"}) put(user, pic, q.getString(pic));
            user.put("traderStatus", "3");
            r = view(user, "资料已提交，请等待审核");
        } else if (q.containsKey("version")) {
            JSONObject latest = db.getJSONObject("version");
            boolean newer = Integer.parseInt(latest.getString("version")) > Integer.parseInt(q.getString("version"));
            r = newer ? view(latest, latest.getString("msg")) : r.fluentPut("msg", "当前已是最新版本");
        } else if (q.containsKey("pwd")) {
            user.put("pwd", q.getString("pwd"));
            r.put("status", "success");
            r.put("msg", "密码修改成功");
        } else {
            r.put("status", "success");
            r.put("sysCode", user.getString("sysCode"));
        }
        if (!r.containsKey("status")) r.put("status", "failure");
        return new JSONObject().fluentPut("data", encode(r.toJSONString())).toJSONString();
    }

    /**
     * Publishes a release, as its maker does: version checks from below {@code version} are then
     * offered {@code apk} (kept with the uploads), or no file when it is null.
     */
    public static synchronized void release(String version, String msg, byte[] apk) {
        String name = "garsaren_" + version + ".apk";
        if (apk != null) images.put(name, apk);
        db.put("version", new JSONObject(true).fluentPut("version", version).fluentPut("msg", msg)
                .fluentPut("url", apk == null ? "" : "http://appdata.payservice.example/liquidation/uploadImgApi?imgName=" + name));
    }

    private static String upload(Map<String, Object> form) {
        JSONObject user = user((String) form.get("phone"));
        String picType = (String) form.get("picType");
        JSONObject r = new JSONObject();
        if (user == null) r.fluentPut("status", "failure").put("msg", "该手机号未注册");
        else if (!(form.get("file") instanceof byte[]) || picType == null || !picType.matches("idenPic|idenHandPic|selPic|deSelPic"))
            r.fluentPut("status", "failure").put("msg", "上传内容有误");
        else {
            String name = user.getString("phone") + "_" + picType + "_" + nextId() + ".jpg";
            images.put(name, (byte[]) form.get("file"));
            user.put(picType, name);
            r.fluentPut("status", "success").fluentPut("msg", "上传成功").fluentPut("loginId", user.getString("loginID")).put("file", name);
        }
        return new JSONObject().fluentPut("data", encode(r.toJSONString())).toJSONString();
    }

    private static JSONObject login(JSONObject user, String msg) {
        user.put("TOKEN", hex(16));
        return view(user, msg);
    }

    private static JSONObject view(JSONObject record, String msg) {
        JSONObject v = new JSONObject(true);
        v.putAll(record);
        v.remove("pwd");
        v.put("status", "success");
        v.put("msg", msg);
        return v;
    }

    private static void put(JSONObject o, String key, String value) {
        if (value != null && !value.isEmpty()) o.put(key, value);
    }

    /** The BIN entry the card number starts with, or null. */
    private static JSONObject bin(String card) {
        for (Object o : db.getJSONArray("bins"))
            if (card != null && card.startsWith(((JSONObject) o).getString("bin"))) return (JSONObject) o;
        return null;
    }

    private static JSONObject user(String phone) {
        for (Object o : db.getJSONArray("users"))
            if (((JSONObject) o).getString("phone").equals(phone) || ((JSONObject) o).getString("loginID").equals(phone)) return (JSONObject) o;
        return null;
    }

    // ---------------------------------------------------------------- pay.action

    private static String posp(Map<String, Object> form) throws Exception {
        JSONObject r = new JSONObject(true);
        try {
            String args = decrypt((String) form.get("requestData"));
            String mac = (String) form.get("mac");
            String customerNo = (String) form.get("customerNo");
            if (args == null) throw new Fail("99", "报文解密失败");
            if (mac == null || !mac.equalsIgnoreCase(hmacMd5(args, key()))) throw new Fail("A0", "MAC校验失败");
            if (customerNo == null || !db.getJSONArray("users").stream().anyMatch(u -> ((JSONObject) u).getString("sysCode").contains(customerNo + "#")))
                throw new Fail("01", "商户编号不存在");
            JSONObject params = JSON.parseObject(args);
            JSONObject data = new JSONObject(true);
            if ("ORDER_QUERY".equals(form.get("transInterface"))) {
                List<JSONObject> rows = new ArrayList<>();
                String orderType = params.getString("orderType");
                for (Object o : db.getJSONArray("trans")) {
                    JSONObject t = (JSONObject) o;
                    if (customerNo.equals(t.getString("customerNo")) && t.containsKey("state") && t.getString("transDay").equals(params.getString("transDate"))
                            && ("1".equals(orderType) ? "1".equals(t.getString("isQuickSettleAble")) : !"2".equals(orderType) || "SUCCESS".equals(t.getString("state"))))
                        rows.add(withdrawRow(t));
                }
                data.put("transDate", params.getString("transDate"));
                data.put("list", page(rows, params.getIntValue("currentPage"), 10, data));
                r.put("errMsg", "查询成功");
            } else if ("QUICK_SETTLE".equals(form.get("transInterface"))) {
                JSONObject t = find(db.getJSONArray("trans"), "orderId", params.getString("orderId"));
                if (t == null || !customerNo.equals(t.getString("customerNo"))) throw new Fail("02", "订单不存在");
                if (!"1".equals(t.getString("isQuickSettleAble"))) throw new Fail("03", "该订单不可提现");
                settle(t);
                for (String key : new String[]{"orderId", "amount", "quickFee", "quickRate", "settleAmount"}) data.put(key, t.getString(key));
                r.put("errMsg", "提现成功");
            } else {
                throw new Fail("98", "不支持的交易类型");
            }
            r.put("errCode", "00");
            r.put("responseData", encrypt(data.toJSONString()));
        } catch (Fail f) {
            r.put("errCode", f.code);
            r.put("errMsg", f.getMessage());
            r.put("responseData", "");
        }
        return r.toJSONString();
    }

    private static JSONObject withdrawRow(JSONObject t) {
        JSONObject user = user(t.getString("userId"));
        String card = user.getString("selNum") == null ? "" : user.getString("selNum");
        JSONObject row = new JSONObject(true);
        row.put("externalId", t.getString("orderId"));
        row.put("transDate", t.getString("transDay"));
        row.put("transType", t.getString("type"));
        row.put("pan", card.length() > 8 ? card.substring(0, 4) + "****" + card.substring(card.length() - 4) : card);
        row.put("bankName", user.getString("bankName"));
        JSONObject bin = bin(card);
        row.put("cardType", bin == null ? "" : bin.getString("cardType"));
        row.put("status", t.getString("settleStatus"));
        for (String key : new String[]{"orderId", "transTime", "amount", "state", "quickFee", "quickRate", "quickSettleStatus",
                "isQuickSettleAble", "settleAmount", "customerNo"})
            row.put(key, t.getString(key));
        return row;
    }

    private static void settle(JSONObject t) {
        BigDecimal rate = new BigDecimal(db.getJSONObject("rates").getString("quick"));
        BigDecimal fee = new BigDecimal(t.getString("amount")).multiply(rate).setScale(2, RoundingMode.HALF_UP);
        t.put("quickRate", rate.toPlainString());
        t.put("quickFee", fee.toPlainString());
        t.put("settleAmount", new BigDecimal(t.getString("amount")).subtract(fee).toPlainString());
        t.put("state", "SUCCESS");
        t.put("settleStatus", "已结算");
        t.put("quickSettleStatus", "1");
        t.put("isQuickSettleAble", "0");
    }

    private static String key() {
        return ApiUrls.DES_KEY;
    }

    private static String encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 7) / 8 * 8];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        return toHex(des(Cipher.ENCRYPT_MODE).doFinal(padded)).toUpperCase();
    }

    /** The plain text of a DES-encrypted hex string, or null when it isn't one. */
    private static String decrypt(String hex) {
        try {
            byte[] plain = des(Cipher.DECRYPT_MODE).doFinal(fromHex(hex));
            int end = plain.length;
            while (end > 0 && plain[end - 1] == 0) end--;
            return end == 0 ? null : new String(plain, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher des(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(fromHex(key()), "DES"), new IvParameterSpec(new byte[8]));
        return cipher;
    }

    private static String hmacMd5(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- payform

    /** data is the JSON the client signed with the user's mackey, its mac appended last. */
    private static String qrPay(String data) throws Exception {
        JSONObject q = JSON.parseObject(data);
        JSONObject user = user(q.getString("userId"));
        BigDecimal amount = new BigDecimal(q.getString("transAmt")).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
        JSONObject r = new JSONObject(true);
        if (user == null) r.fluentPut("respCode", "01").put("respDesc", "商户不存在");
        else if (!hmacMd5(data.replaceFirst(",\"mac\":\"[^\"]*\"}$", "}"), user.getString("mackey")).equalsIgnoreCase(q.getString("mac")))
            r.fluentPut("respCode", "A0").put("respDesc", "MAC校验失败");
        else if (!"1".equals(user.getString("traderStatus"))) r.fluentPut("respCode", "02").put("respDesc", "商户资料未审核通过");
        else if (amount.signum() <= 0) r.fluentPut("respCode", "03").put("respDesc", "交易金额有误");
        else {
            JSONObject t = new JSONObject(true);
            t.put("orderId", nextId());
            t.put("userId", user.getString("loginID"));
            t.put("customerNo", user.getString("sysCode").split("#")[0]);
            t.put("amount", amount.toPlainString());
            t.put("type", "B001".equals(q.getString("transType")) ? "微信扫码" : "支付宝扫码");
            t.put("transDay", LocalDate.now().toString());
            t.put("transTime", new SimpleDateFormat("HH:mm:ss").format(new Date()));
            t.put("status", "等待支付");
            t.put("retMsg", "等待支付");
            db.getJSONArray("trans").add(t);
            r.put("respCode", "00");
            r.put("respDesc", "下单成功");
            r.put("status", "success");
            r.put("imgUrl", PAY_PAGE + t.getString("orderId"));
            r.put("merchantName", user.getString("loginName") != null ? user.getString("loginName") : user.getString("name"));
            r.put("transAmt", q.getString("transAmt"));
            r.put("transType", q.getString("transType"));
            r.put("userId", q.getString("userId"));
            r.put("sendSeqId", t.getString("orderId"));
            r.put("sendTime", t.getString("transDay") + " " + t.getString("transTime"));
        }
        return r.toJSONString();
    }

    /** What the payer's phone opens from the QR code: pays the transaction. */
    private static String payPage(String orderId) {
        JSONObject t = find(db.getJSONArray("trans"), "orderId", orderId);
        if (t == null) return "订单不存在";
        if (t.containsKey("state")) return "订单已支付";
        pay(t);
        return "支付成功：¥" + t.getString("amount");
    }

    private static void pay(JSONObject t) {
        BigDecimal amount = new BigDecimal(t.getString("amount"));
        BigDecimal fee = amount.multiply(new BigDecimal(db.getJSONObject("rates").getString("trans"))).setScale(2, RoundingMode.HALF_UP);
        t.put("fee", fee.toPlainString());
        t.put("subtract", amount.subtract(fee).toPlainString());
        t.put("status", "成功");
        t.put("retMsg", "交易成功");
        t.put("state", "WAIT_SETTLE");
        t.put("settleStatus", "待结算");
        t.put("isQuickSettleAble", "1");
        t.put("quickSettleStatus", "0");
        t.put("quickRate", db.getJSONObject("rates").getString("quick"));
    }

    private static String queryOrder(JSONObject q) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : db.getJSONArray("trans")) {
            JSONObject t = (JSONObject) o;
            if (!t.getString("userId").equals(q.getString("userId"))) continue;
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"orderId", "transDay", "transTime", "amount", "fee", "subtract", "status", "type", "retMsg"})
                row.put(key, t.getString(key) == null ? "" : t.getString(key));
            row.put("externalId", t.getString("orderId"));
            row.put("date", t.getString("transDay"));
            row.put("cardNo", "");
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getString("date") + row.getString("transTime")).thenComparing(row -> row.getString("orderId")).reversed());
        return new JSONObject().fluentPut("mapList", encode(JSON.toJSONString(page(rows, q.getIntValue("pageNum"), q.getIntValue("pageCount"), null)))).toJSONString();
    }

    // ---------------------------------------------------------------- typed calls (resp_code/resp_msg/result)

    private static String typed(String path, Map<String, Object> form) {
        JSONObject p = JSON.parseObject(form.containsKey("PARAMS") ? (String) form.get("PARAMS") : "{}", Feature.OrderedField);
        JSONObject r = new JSONObject(true);
        try {
            Object result = null;
            String msg = "操作成功";
            String phone = null;
            for (Object o : db.getJSONArray("users"))
                if (p.getString("TOKEN") != null && p.getString("TOKEN").equals(((JSONObject) o).getString("TOKEN"))) phone = ((JSONObject) o).getString("phone");
            if (phone == null && !path.matches("goods_list|goods_base_info|goods_model_info|area_list|service_agreement"))
                throw new Fail(403, "登录已失效，请重新登录");
            JSONArray cart = list("carts", phone), addresses = list("addresses", phone), orders = list("orders", phone);
            switch (path) {
                case "goods_list":
                    result = goodsList(p);
                    break;
                case "goods_base_info": {
                    JSONObject goods = goods(p.getString("GOODS_ID"));
                    JSONObject info = new JSONObject(true);
                    info.putAll(goods);
                    info.remove("skus");
                    info.put("MAIN_GOODS_ID", goods.getString("GOODS_ID"));
                    result = info;
                    break;
                }
                case "goods_model_info":
                    result = models(goods(p.getString("MAIN_GOODS_ID")));
                    break;
                case "area_list":
                    result = db.getJSONArray("areas");
                    break;
                case "service_agreement": {
                    JSONObject agreements = db.getJSONObject("agreements");
                    String text = agreements.getString(String.valueOf(p.getString("PROTOCOL_TYPE")));
                    result = new JSONObject().fluentPut("SERVICE_AGREEMENT_MARK", text != null ? text : agreements.getString("default"));
                    break;
                }
                case "Cart/lists":
                    result = brandCart(cart);
                    break;
                case "Cart/add": {
                    JSONObject item = find(cart, "GOODS_ID", p.getString("GOODS_ID"));
                    int num = p.getIntValue("GOODS_NUM") + (item == null ? 0 : item.getIntValue("GOODS_NUM"));
                    checkStock(p.getString("GOODS_ID"), num);
                    if (item == null) cart.add(item = new JSONObject(true).fluentPut("GOODS_ID", p.getString("GOODS_ID")));
                    item.put("GOODS_NUM", num);
                    msg = "已加入购物车";
                    break;
                }
                case "Cart/stock": {
                    int stock = sku(p.getString("GOODS_ID")).getIntValue("GOODS_STOCK");
                    result = new JSONObject(true).fluentPut("GOODS_ID", p.getString("GOODS_ID"))
                            .fluentPut("isFull", stock >= p.getIntValue("GOODS_NUM")).fluentPut("GOODS_NUM", Math.min(stock, p.getIntValue("GOODS_NUM")));
                    break;
                }
                case "Cart/updateNum": {
                    JSONObject item = find(cart, "GOODS_ID", p.getString("GOODS_ID"));
                    if (item == null) throw new Fail(4004, "购物车中没有该商品");
                    if (p.getIntValue("GOODS_NUM") < 1) throw new Fail(4001, "商品数量不能小于1");
                    checkStock(p.getString("GOODS_ID"), p.getIntValue("GOODS_NUM"));
                    item.put("GOODS_NUM", p.getIntValue("GOODS_NUM"));
                    break;
                }
                case "Cart/deleteOne":
                    if (!cart.remove(find(cart, "GOODS_ID", p.getString("GOODS_ID")))) throw new Fail(4004, "购物车中没有该商品");
                    msg = "删除成功";
                    break;
                case "Cart/deleteByIds":
                    for (String id : String.valueOf(p.getString("GOODS_IDS")).split(",")) cart.remove(find(cart, "GOODS_ID", id.trim()));
                    msg = "删除成功";
                    break;
                case "Cart/deleteAll":
                    cart.clear();
                    msg = "购物车已清空";
                    break;
                case "Cart/checkOutLists": {
                    JSONArray items = goodsParam(p);
                    JSONObject brand = brandCart(items);
                    JSONObject address = find(addresses, "IS_DEFAULT", "1");
                    if (address == null && !addresses.isEmpty()) address = addresses.getJSONObject(0);
                    brand.put("ADDRESS", address);
                    result = brand;
                    break;
                }
                case "order/pay": {
                    JSONObject order = find(orders, "ORDER_ID", p.getString("ORDER_ID"));
                    if (order != null && !"1".equals(order.getString("ORDER_STATUS"))) throw new Fail(4001, "该订单已支付");
                    if (order == null) {
                        JSONArray items = goodsParam(p);
                        if (find(addresses, "DELIVERY_ADDRESS_ID", p.getString("DELIVERY_ADDRESS_ID")) == null) throw new Fail(4001, "收货地址有误");
                        order = order(phone, items, p.getString("DELIVERY_ADDRESS_ID"), p.getString("ORDER_ID"));
                        for (Object o : items) {
                            JSONObject sku = sku(((JSONObject) o).getString("GOODS_ID"));
                            sku.put("GOODS_STOCK", String.valueOf(sku.getIntValue("GOODS_STOCK") - ((JSONObject) o).getIntValue("GOODS_NUM")));
                            cart.remove(find(cart, "GOODS_ID", sku.getString("GOODS_ID")));
                        }
                        orders.add(0, order);
                    }
                    result = "2".equals(p.getString("PAY_TYPE")) ? wxPay(order) : aliPay(order);
                    msg = "下单成功";
                    break;
                }
                case "order/order_list": {
                    List<JSONObject> rows = new ArrayList<>();
                    for (Object o : orders)
                        if (((JSONObject) o).getString("ORDER_STATUS").equals(p.getString("ORDER_STATUS"))) rows.add((JSONObject) o);
                    result = page(rows, p.getIntValue("PAGE_NO"), p.getIntValue("PAGE_SIZE"), null);
                    break;
                }
                case "order/sure_receive": {
                    JSONObject order = order(orders, p.getString("ORDER_NO"));
                    if (!"4".equals(order.getString("ORDER_STATUS"))) throw new Fail(4001, "该订单不能确认收货");
                    order.put("ORDER_STATUS", "5");
                    msg = "已确认收货";
                    break;
                }
                case "order/apply_after_sale": {
                    JSONObject order = order(orders, p.getString("ORDER_NO"));
                    // IS_APPLY_AFTER_SALE "1": after-sale may be applied for; "0": applied, EXAMINE tells the outcome
                    if (!"1".equals(order.getString("IS_APPLY_AFTER_SALE"))) throw new Fail(4001, "该订单已申请售后");
                    order.put("IS_APPLY_AFTER_SALE", "0");
                    order.put("EXAMINE", "1");
                    order.put("REFUND_TYPE", p.getString("REFUND_TYPE"));
                    order.put("REFUND_CONTENT", p.getString("CONTENT"));
                    msg = "售后申请已提交";
                    break;
                }
                case "getMemberAddresslist": {
                    JSONArray rows = new JSONArray();
                    for (Object o : addresses)
                        if (p.getString("IS_DEFAULT") == null || p.getString("IS_DEFAULT").isEmpty()
                                || p.getString("IS_DEFAULT").equals(((JSONObject) o).getString("IS_DEFAULT"))) rows.add(o);
                    result = rows;
                    break;
                }
                case "addMemberAddress": {
                    if (addresses.size() >= 10) throw new Fail(4001, "最多只能保存10个收货地址");
                    JSONObject address = new JSONObject(true).fluentPut("DELIVERY_ADDRESS_ID", "A" + nextId()).fluentPut("IS_DEFAULT", "0");
                    addresses.add(address);
                    saveAddress(addresses, address, p);
                    msg = "添加成功";
                    break;
                }
                case "updateMemberAddress":
                    saveAddress(addresses, address(addresses, p), p);
                    msg = "修改成功";
                    break;
                case "updatedefaultAddress":
                    saveAddress(addresses, address(addresses, p), new JSONObject().fluentPut("IS_DEFAULT", "1"));
                    msg = "已设为默认地址";
                    break;
                case "delete_address":
                    addresses.remove(address(addresses, p));
                    msg = "删除成功";
                    break;
                case "message/getMessagelist":
                    result = list("messages", phone);
                    break;
                case "message/delete_message":
                    if (!list("messages", phone).remove(find(list("messages", phone), "MESSAGE_ID", p.getString("MESSAGE_ID")))) throw new Fail(4004, "消息不存在");
                    msg = "删除成功";
                    break;
                default:
                    throw new Fail(4004, "接口不存在");
            }
            r.put("resp_code", 2000);
            r.put("resp_msg", msg);
            r.put("result", result == null ? null : JSON.toJSONString(result));
        } catch (Fail f) {
            r.put("resp_code", Integer.parseInt(f.code));
            r.put("resp_msg", f.getMessage());
        }
        return r.toJSONString();
    }

    private static JSONArray list(String table, String phone) {
        JSONObject byUser = db.getJSONObject(table);
        if (phone != null && !byUser.containsKey(phone)) byUser.put(phone, new JSONArray());
        return phone == null ? new JSONArray() : byUser.getJSONArray(phone);
    }

    private static JSONArray goodsList(JSONObject p) {
        List<JSONObject> rows = new ArrayList<>();
        String keywords = p.getString("KEYWORDS");
        for (Object o : db.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            if (!empty(p.getString("GOODS_TYPE_ID")) && !p.getString("GOODS_TYPE_ID").equals(g.getString("GOODS_TYPE_LEVEL1"))) continue;
            if (!empty(p.getString("BRAND_ID")) && !p.getString("BRAND_ID").equals(g.getString("BRAND_ID"))) continue;
            if (!empty(keywords) && !(g.getString("GOODS_NAME") + g.getString("GOODS_TYPE_LEVEL1_NAME") + g.getString("GOODS_TYPE_LEVEL2_NAME")
                    + g.getString("BRAND_NAME")).contains(keywords.trim())) continue;
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"GOODS_ID", "GOODS_NAME", "GOODS_PRICE", "GOODS_REDUCE", "GOODS_IMG_URL", "MONTH_SALE", "GOODS_FEE_UNIT"})
                row.put(key, g.getString(key));
            row.put("ADD_TIME", g.getString("ADD_TIME"));
            rows.add(row);
        }
        String sort = !empty(p.getString("SORT_TYPE")) ? p.getString("SORT_TYPE") : !empty(p.getString("PRICE_PATTERN")) ? p.getString("PRICE_PATTERN")
                : "2".equals(p.getString("SALES_PATTERN")) || "1".equals(p.getString("SALES_PATTERN")) ? "4" : String.valueOf(p.getString("SORT_KEY"));
        Comparator<JSONObject> price = Comparator.comparing(row -> new BigDecimal(row.getString("GOODS_PRICE")));
        if ("1".equals(sort)) rows.sort(price);
        else if ("2".equals(sort)) rows.sort(price.reversed());
        else if ("4".equals(sort)) rows.sort(Comparator.comparing((JSONObject row) -> row.getIntValue("MONTH_SALE")).reversed());
        else if ("6".equals(sort)) rows.sort(Comparator.comparing((JSONObject row) -> row.getString("ADD_TIME")).reversed());
        return page(rows, p.getIntValue("PAGE_NO"), p.getIntValue("PAGE_SIZE"), null);
    }

    private static JSONObject models(JSONObject goods) {
        JSONArray colors = new JSONArray(), sizes = new JSONArray();
        JSONObject mapColor = new JSONObject(true), mapSize = new JSONObject(true);
        for (Object o : goods.getJSONArray("skus")) {
            JSONObject sku = (JSONObject) o;
            if (!colors.contains(sku.getString("GOODS_COLOR"))) colors.add(sku.getString("GOODS_COLOR"));
            if (!sizes.contains(sku.getString("GOODS_SIZE"))) sizes.add(sku.getString("GOODS_SIZE"));
            JSONObject view = goodsView(sku.getString("GOODS_ID"), 1);
            ((JSONArray) mapColor.computeIfAbsent(sku.getString("GOODS_COLOR"), k -> new JSONArray())).add(view);
            ((JSONArray) mapSize.computeIfAbsent(sku.getString("GOODS_SIZE"), k -> new JSONArray())).add(view);
        }
        return new JSONObject(true).fluentPut("colors", colors).fluentPut("sizes", sizes).fluentPut("mapColor", mapColor).fluentPut("mapSize", mapSize);
    }

    /** The product of a product or sku id. */
    private static JSONObject goods(String id) {
        for (Object o : db.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            if (g.getString("GOODS_ID").equals(id) || find(g.getJSONArray("skus"), "GOODS_ID", id) != null) return g;
        }
        throw new Fail(4004, "商品不存在");
    }

    private static JSONObject sku(String id) {
        JSONObject sku = find(goods(id).getJSONArray("skus"), "GOODS_ID", id);
        if (sku == null) throw new Fail(4004, "请选择商品规格");
        return sku;
    }

    private static void checkStock(String skuId, int num) {
        if (num > sku(skuId).getIntValue("GOODS_STOCK")) throw new Fail(4001, "库存不足");
    }

    /** A sku with its product's name, price, picture and type, and num pieces. */
    private static JSONObject goodsView(String skuId, int num) {
        JSONObject g = goods(skuId), sku = sku(skuId);
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"GOODS_NAME", "GOODS_PRICE", "GOODS_IMG_URL", "GOODS_FEE_UNIT", "GOODS_TYPE_NAME", "DELIVER_FEE"}) v.put(key, g.getString(key));
        v.putAll(sku);
        v.put("MAIN_GOODS_ID", g.getString("GOODS_ID"));
        v.put("GOODS_NUM", num);
        return v;
    }

    /** The goods a checkout or payment names, as [{GOODS_ID, GOODS_NUM}], checked against stock. */
    private static JSONArray goodsParam(JSONObject p) {
        JSONArray items;
        try {
            items = JSON.parseArray(p.getString("GOODS"));
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null || items.isEmpty()) throw new Fail(4001, "请选择要购买的商品");
        for (Object o : items) checkStock(((JSONObject) o).getString("GOODS_ID"), ((JSONObject) o).getIntValue("GOODS_NUM"));
        return items;
    }

    /** Goods grouped by brand with their totals (BrandInfo). */
    private static JSONObject brandCart(JSONArray items) {
        JSONObject brands = new JSONObject(true);
        BigDecimal total = BigDecimal.ZERO, delivery = BigDecimal.ZERO;
        int count = 0;
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            JSONObject view = goodsView(item.getString("GOODS_ID"), item.getIntValue("GOODS_NUM"));
            ((JSONArray) brands.computeIfAbsent(goods(item.getString("GOODS_ID")).getString("BRAND_NAME"), k -> new JSONArray())).add(view);
            total = total.add(new BigDecimal(view.getString("GOODS_PRICE")).multiply(new BigDecimal(item.getIntValue("GOODS_NUM"))));
            delivery = delivery.max(new BigDecimal(view.getString("DELIVER_FEE")));
            count += item.getIntValue("GOODS_NUM");
        }
        JSONObject r = new JSONObject(true);
        r.put("BRAND_CART", brands);
        r.put("TOTAL_PRICE", total.setScale(2).toPlainString());
        r.put("EXPRESS_CHARGES", delivery.setScale(2).toPlainString());
        r.put("ORDER_DISCOUNT_REMARK", "无优惠");
        r.put("TOTAL_REDUCE", "0.00");
        r.put("NEED_PAY_PRICE", total.add(delivery).setScale(2).toPlainString());
        r.put("TOTAL_NUM", String.valueOf(count));
        return r;
    }

    private static JSONObject order(String phone, JSONArray items, String addrId, String orderId) {
        JSONObject totals = brandCart(items);
        JSONObject address = find(list("addresses", phone), "DELIVERY_ADDRESS_ID", addrId);
        JSONArray goods = new JSONArray();
        for (Object o : items) goods.add(goodsView(((JSONObject) o).getString("GOODS_ID"), ((JSONObject) o).getIntValue("GOODS_NUM")));
        JSONObject order = new JSONObject(true);
        order.put("ORDER_ID", empty(orderId) ? "O" + nextId() : orderId);
        order.put("ORDER_NO", nextId());
        order.put("ORDER_TIME", System.currentTimeMillis());
        order.put("ORDER_STATUS", "1");
        order.put("MEMBER_ID", phone);
        order.put("ORDER_TOTAL_PRICE", totals.getString("TOTAL_PRICE"));
        order.put("DELIVER_FEE", totals.getString("EXPRESS_CHARGES"));
        order.put("ORDER_NEED_PAY_PRICE", totals.getString("NEED_PAY_PRICE"));
        order.put("ORDER_REAL_PAY_PRICE", totals.getString("NEED_PAY_PRICE"));
        order.put("ORDER_DISCOUNT_REMARK", totals.getString("ORDER_DISCOUNT_REMARK"));
        order.put("ITEM_COUNT", totals.getIntValue("TOTAL_NUM"));
        order.put("ORDER_ITEM_COUNT", goods.size());
        order.put("ORDER_ITEM", goods);
        order.put("DELIVERY_ADDRESS_ID", addrId);
        if (address != null) {
            order.put("MEMBER_ADDRESS_CONSIGNEE", address.getString("CONSIGNEE"));
            order.put("MEMBER_ADDRESS_TELEPHONE", address.getString("MOBILE"));
            order.put("MEMBER_ADDRESS_INFO_1", address.getString("REGION_PROVINCE") + " " + address.getString("REGION_CITY") + " " + address.getString("REGION_COUNTRY"));
            order.put("MEMBER_ADDRESS_INFO_2", address.getString("ADDRESS"));
        }
        order.put("IS_APPLY_AFTER_SALE", "1");
        order.put("EXAMINE", "0");
        return order;
    }

    private static JSONObject order(JSONArray orders, String orderNo) {
        JSONObject order = find(orders, "ORDER_NO", orderNo);
        if (order == null) throw new Fail(4004, "订单不存在");
        return order;
    }

    private static JSONObject aliPay(JSONObject order) {
        // Unlike an Alipay app-pay order string, where out_trade_no, total_amount and subject go
        // inside a biz_content JSON value next to method, charset, sign_type, timestamp and
        // version, these three fields and app_id sit at the top level, and nothing else is sent.
        String params = "app_id=" + db.getJSONObject("aliPay").getString("appId") + "&out_trade_no=" + order.getString("ORDER_NO")
                + "&total_amount=" + order.getString("ORDER_NEED_PAY_PRICE") + "&subject=" + encode("商城订单" + order.getString("ORDER_NO"));
        // Alipay signs an order string with the merchant's RSA or RSA2 private key; here sign is a
        // plain MD5 of the parameter text, with no key at all.
        return new JSONObject(true).fluentPut("MAIN_ORDER_NO", order.getString("ORDER_NO")).fluentPut("SIGN_PAY_STR", params + "&sign=" + md5(params));
    }

    private static JSONObject wxPay(JSONObject order) {
        JSONObject wx = db.getJSONObject("wxPay");
        JSONObject sign = new JSONObject(true);
        sign.put("appId", wx.getString("appId"));
        sign.put("nonceStr", hex(16));
        sign.put("package", "Sign=WXPay");
        sign.put("partnerId", wx.getString("partnerId"));
        // In WeChat Pay a prepayId is issued by WeChat's unified-order API; here it is only "wx"
        // followed by the order number, so WeChat has never seen it.
        sign.put("prepayId", "wx" + order.getString("ORDER_NO"));
        sign.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : sign.entrySet()) text.append(e.getKey().toLowerCase()).append('=').append(e.getValue()).append('&');
        sign.put("sign", md5(text + "key=" + wx.getString("key")).toUpperCase());
        return new JSONObject(true).fluentPut("MAIN_ORDER_NO", order.getString("ORDER_NO")).fluentPut("SIGN_PAY_STR", sign);
    }

    private static JSONObject address(JSONArray addresses, JSONObject p) {
        JSONObject address = find(addresses, "DELIVERY_ADDRESS_ID", p.getString("DELIVERY_ADDRESS_ID"));
        if (address == null) throw new Fail(4004, "收货地址不存在");
        return address;
    }

    private static void saveAddress(JSONArray addresses, JSONObject address, JSONObject p) {
        for (String key : new String[]{"CONSIGNEE", "MOBILE", "REGION_PROVINCE", "REGION_CITY", "REGION_COUNTRY", "ADDRESS"}) put(address, key, p.getString(key));
        if ("1".equals(p.getString("IS_DEFAULT")) || addresses.size() == 1) {
            for (Object o : addresses) ((JSONObject) o).put("IS_DEFAULT", "0");
            address.put("IS_DEFAULT", "1");
        } else if ("0".equals(p.getString("IS_DEFAULT"))) {
            address.put("IS_DEFAULT", "0");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject find(JSONArray rows, String key, String value) {
        if (rows != null && value != null)
            for (Object o : rows)
                if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    /** Page pageNo (from 1) of size rows; fills currentPage, pageSize and totalPage into info when given. */
    private static JSONArray page(List<JSONObject> rows, int pageNo, int size, JSONObject info) {
        pageNo = Math.max(pageNo, 1);
        size = size > 0 ? size : 10;
        if (info != null) {
            info.put("currentPage", String.valueOf(pageNo));
            info.put("pageSize", String.valueOf(size));
            info.put("totalPage", String.valueOf((rows.size() + size - 1) / size));
        }
        return new JSONArray(new ArrayList<>(rows.subList(Math.min(rows.size(), (pageNo - 1) * size), Math.min(rows.size(), pageNo * size))));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nextId() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b).toUpperCase();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
