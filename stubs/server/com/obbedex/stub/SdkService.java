// Stand-in for the SDK service (the 45 endpoints of MumuApi under /api/v1/, its web pages and files), state in memory.
package com.obbedex.stub;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.obbedex.stub.Json.obj;

/** Answers use the JSON keys that the SDK's envelopes read; code 0 is success. */
@SuppressWarnings("unchecked")
final class SdkService {
    static final int SCREEN_MINUTES_PER_DAY = 90;
    static final int MINOR_MAX_PAYMENT_FEN = 5000;
    static final int COINS_PER_YUAN = 100;
    static final int CUSTOM_CHOICE_ID = 100;
    /** The pay methods get_pay_methods offers, key to name; bills show the name. */
    static final Map<String, String> PAY_METHODS = new LinkedHashMap<>();
    static {
        PAY_METHODS.put("payment_alipay_app", "Alipay");
        PAY_METHODS.put("payment_alipay_qrcode", "Alipay QR");
        PAY_METHODS.put("payment_weixin_qrcode", "WeChat QR");
        PAY_METHODS.put("payment_weixin_h5", "WeChat");
        PAY_METHODS.put("payment_sdk_coin", "Mu coins");
    }

    static final class Account {
        int uid;
        String mobile;
        String password;
        String payPassword;
        String nickname;
        int payErrors;
        int coins;
        boolean minor;
        int screenMinutes;
        final Set<String> screenReports = new HashSet<>();
        final Set<String> gameUids = new HashSet<>();
        final List<Map<String, Object>> coupons = new ArrayList<>();
        final Set<String> usedCodes = new HashSet<>();
        final Set<String> hiddenPopups = new HashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    static final class Order {
        String id;
        Account account;
        boolean recharge;
        int coins;
        double price;
        String productName;
        int status = 1;
        long time = System.currentTimeMillis();
    }

    private final String host;
    private final Random random = new Random();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> gameTokens = new HashMap<>();
    private final Map<String, Object> tickets = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Map<String, Object>> verifyAnswers = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    String popupId = "welcome";
    String popupContent = "<html><body><p>Welcome (stand-in popup)</p>"
            + "<button onclick=\"MumuSDKJsBridge.closeWindow()\">OK</button></body></html>";
    int upgradeCode;
    String upgradeName;
    byte[] upgradeFile;
    private int seq;

    SdkService(String host) {
        this.host = host;
    }

    // ---------------------------------------------------------------- state

    Account newAccount() {
        Account a = new Account();
        a.uid = 10000001 + accounts.size();
        a.nickname = "Player" + a.uid;
        long now = System.currentTimeMillis() / 1000;
        a.coupons.add(coupon("c" + a.uid + "-1", "2 yuan off 10", 200, 1000, now - 86400, now + 30 * 86400));
        a.coupons.add(coupon("c" + a.uid + "-2", "5 yuan, no minimum", 500, 0, now - 86400, now + 30 * 86400));
        a.coupons.add(coupon("c" + a.uid + "-3", "3 yuan (expired)", 300, 0, now - 30 * 86400, now - 86400));
        accounts.put(a.uid, a);
        return a;
    }

    private static Map<String, Object> coupon(String id, String name, int par, int minimum, long begin, long end) {
        return obj("user_coupon_id", id, "issue_name", name, "par_value", par, "minimum_charges", minimum, "begin_use_time", begin,
                "expired_time", end, "usable_game", "all games", "coupon_type_desc", minimum > 0 ? "discount" : "cash",
                "mobile_only", 0, "usable_channel", "", "show_redot", 1);
    }

    /** The account with this user id or mobile; throws if none. */
    Account find(String account) {
        Account a = lookup(account);
        if (a == null) throw new IllegalArgumentException("no account " + account);
        return a;
    }

    private Account lookup(String account) {
        if (account == null) return null;
        for (Account a : accounts.values()) {
            if (account.equals(String.valueOf(a.uid)) || account.equals(a.mobile)) return a;
        }
        return null;
    }

    private Account byGameUid(String gameUid) {
        for (Account a : accounts.values()) {
            if (a.gameUids.contains(gameUid)) return a;
        }
        return null;
    }

    boolean markPaid(String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId)) {
                if (o.status != 4) o.account.coins += o.recharge ? o.coins : -o.coins;
                o.status = 4;
                return true;
            }
        }
        return false;
    }

    /** Coupons sent with a gateway order ([{user_coupon_id, ...}]) become used when it is paid. */
    void useCoupons(String gameUid, Object sent) {
        Account a = byGameUid(gameUid);
        if (a == null || !(sent instanceof List)) return;
        for (Object c : (List<?>) sent) {
            Object id = c instanceof Map ? ((Map<?, ?>) c).get("user_coupon_id") : null;
            for (Map<String, Object> coupon : a.coupons) {
                if (coupon.get("user_coupon_id").equals(id)) coupon.put("use_time", System.currentTimeMillis() / 1000);
            }
        }
    }

    private String status(Map<String, Object> coupon) {
        if (coupon.containsKey("use_time")) return "USED";
        return (Long) coupon.get("expired_time") < System.currentTimeMillis() / 1000 ? "EXPIRED" : "UNUSED";
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("code", 0, "msg", "ok");
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> err(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static final Map<String, Object> NOT_LOGGED_IN = err(4001, "login expired, please log in again");

    private static String p(StubServers.Request r, String name) {
        String v = r.param(name);
        return v == null ? "" : v;
    }

    private static int i(StubServers.Request r, String name) {
        try {
            return (int) Double.parseDouble(p(r, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Account user(StubServers.Request r) {
        return tokens.get(p(r, "user_token"));
    }

    private String ticket(Object owner) {
        String t = "T" + (++seq) + md5(owner + "|" + seq).substring(0, 12);
        tickets.put(t, owner);
        return t;
    }

    /** A ticket that this account earned, itself or through its mobile. */
    private boolean ticketOf(Account a, String ticket) {
        Object owner = tickets.get(ticket);
        return owner == a || (owner != null && owner.equals(a.mobile));
    }

    private static String md5(String s) {
        return StubServers.md5(s);
    }

    private String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // No SMS is sent in this stub: the six-digit code is only stored in smsCodes and printed
        // to standard output, so a tester reads it from the console instead of from a phone.
        System.out.println("[stub] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** Checks a code sent to this mobile; a right code is used up. */
    private boolean codeOk(String mobile, String code) {
        if (mobile == null || code.isEmpty() || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    private static final Map<String, Object> BAD_CODE = err(1002, "wrong verification code");

    private Map<String, Object> login(Account a, StubServers.Request r, boolean registered) {
        String appId = r.param("app_id") == null ? "0" : r.param("app_id");
        String gameUid = appId + "_" + a.uid;
        a.gameUids.add(gameUid);
        String userToken = "UT" + a.uid + "-" + (++seq) + md5(p(r, "device_id") + seq).substring(0, 8);
        String gameToken = "GT" + gameUid + "-" + seq;
        tokens.put(userToken, a);
        gameTokens.put(gameToken, a);
        return ok("user_id", a.uid, "nickname", a.nickname, "user_token", userToken, "game_user_id", gameUid,
                "game_user_token", gameToken, "matrix_token", "MT" + gameUid + "-" + seq, "is_register", registered,
                "is_bind_mobile", a.mobile != null, "is_set_psw", a.password != null, "cancelable", true);
    }

    private String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * Math.max(1, size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(1, size), all.size())));
    }

    /** A 3001 answer: the request's real answer waits behind a verification page. */
    StubServers.Answer verification(StubServers.Request r, String path) {
        Object real = call(r, path);
        if (!(real instanceof Map)) return (StubServers.Answer) real;
        String t = ticket("verify");
        verifyAnswers.put(t, (Map<String, Object>) real);
        return StubServers.Answer.json(200, obj("code", 3001, "msg", "verification needed", "url", "/verify", "ticket", t,
                "cancelable", true));
    }

    StubServers.Answer handle(StubServers.Request r, String path) {
        Object a = call(r, path);
        return a instanceof StubServers.Answer ? (StubServers.Answer) a : StubServers.Answer.json(200, a);
    }

    // ---------------------------------------------------------------- endpoints

    private Object call(StubServers.Request r, String path) {
        if (path.equals("verify")) {
            String t = p(r, "ticket");
            Map<String, Object> answer = verifyAnswers.get(t);
            return page("Verification", answer == null ? "Unknown ticket." : "Slide to verify. The page hands the bridge: "
                    + Json.write(answer).replace("<", "&lt;"));
        }
        if (path.startsWith("img/")) return StubServers.png(64, Color.GRAY);
        if (path.startsWith("page/")) return page(path.substring(5), "A stand-in page of the SDK service.");
        if (path.equals("files/upgrade.apk") && upgradeFile != null) {
            return new StubServers.Answer(200, "application/vnd.android.package-archive", upgradeFile);
        }
        if (!path.startsWith("api/v1/")) return StubServers.Answer.json(404, err(404, "no such path " + path));
        String ep = path.substring(7);
        switch (ep) {
            case "other/user_agreement": return page("User agreement", "The stand-in's user agreement.");
            case "other/screen_time_faq": return page("Screen time", "Minors may play " + SCREEN_MINUTES_PER_DAY + " minutes a day.");
            case "other/coupon_faq": return page("Coupons", "A coupon takes its value off an order of at least its minimum.");
            case "other/coin/intro": return page("Mu coins", "1 yuan buys " + COINS_PER_YUAN + " Mu coins.");
            case "device_init": return deviceInit(r);
            case "other/get_configs": return ok("online_interval", 300, "config", obj("contacts", "service@stand-in.example"));
            case "other/check_update": return checkUpdate(r);
            case "register/quick/with_psw": return quickSignUp(r);
            case "register/mobile_bind": return registerBindMobile(r);
            case "register/mobile_bind/skip": return registerSkipMobile(r);
            case "login/by_mobile": return loginByMobile(r);
            case "login/by_psw": return loginByPassword(r);
            case "login/to_game": return loginToGame(r);
            case "login/log_out": tokens.remove(p(r, "user_token")); return ok();
            case "login/password/change_by_mobile_code": return resetPasswordByMobile(r);
            case "mibao/mobile/code": return sendMibaoCode(r);
            case "mibao/mobile/verify": return codeOk(r.param("mobile"), p(r, "code")) ? ok("ticket", ticket(p(r, "mobile"))) : BAD_CODE;
            case "other/feedback": return feedback(r);
        }
        Account a = user(r);
        if (a == null) return NOT_LOGGED_IN;
        if (ep.startsWith("user/messages/")) return messagePage(a, ep.substring(14));
        switch (ep) {
            case "user/info": return userInfo(a, r);
            case "user/mobile/code":
                if (a.mobile == null) return err(1001, "no mobile is bound");
                sendCode(a.mobile);
                return ok("msg", "code sent");
            case "user/mobile/verify": return codeOk(a.mobile, p(r, "code")) ? ok("ticket", ticket(a)) : BAD_CODE;
            case "user/password/check":
                return a.password != null && a.password.equals(r.param("password")) ? ok("ticket", ticket(a)) : err(1002, "wrong password");
            case "user/mobile_bind":
            case "user/mobile_change": return bindMobile(a, r);
            case "user/password/set":
                if (p(r, "password").isEmpty()) return err(1001, "password is empty");
                a.password = r.param("password");
                return ok();
            case "user/password/change_by_old":
                if (a.password != null && !a.password.equals(r.param("old_password"))) return err(1002, "wrong old password");
                if (p(r, "new_password").isEmpty()) return err(1001, "password is empty");
                a.password = r.param("new_password");
                return ok();
            case "user/password/change_by_mobile_code":
                if (!codeOk(a.mobile, p(r, "code"))) return BAD_CODE;
                if (p(r, "new_password").isEmpty()) return err(1001, "password is empty");
                a.password = r.param("new_password");
                return ok();
            case "user/pay_password/check": return checkPayPassword(a, r);
            case "user/pay_password/change":
                if (a.payPassword != null && !ticketOf(a, p(r, "ticket"))) return err(1002, "verify first");
                if (p(r, "new_password").isEmpty()) return err(1001, "password is empty");
                a.payPassword = r.param("new_password");
                a.payErrors = 0;
                return ok();
            case "user/game/heartbeat":
                if (gameTokens.get(p(r, "game_user_token")) != a || !a.gameUids.contains(p(r, "game_user_id"))) return NOT_LOGGED_IN;
                return ok("data", obj("ttl", 60));
            case "screen_time/update": return screenTime(a, r);
            case "screen_time/consume":
                boolean refused = a.minor && i(r, "order_price") > MINOR_MAX_PAYMENT_FEN;
                return ok("data", obj("notice", refused ? "Minors may pay at most " + MINOR_MAX_PAYMENT_FEN / 100 + " yuan at a time" : ""));
            case "popups/info":
                boolean show = popupContent != null && !a.hiddenPopups.contains(popupId);
                return ok("popup", show ? obj("id", popupId, "content", popupContent, "url", host + "/page/popup") : null);
            case "popups/not_show": a.hiddenPopups.add(p(r, "popup_id")); return ok();
            case "other/get_ads":
                return ok("ads", java.util.Collections.singletonList(obj("image", host + "/img/ad.png", "url", host + "/page/ad")));
            case "user/gifts": return gifts(a, r);
            case "user/messages": return messages(a, r);
            case "user/coupons": return coupons(a, p(r, "coupon_status"));
            case "exchange_code/exchange": return exchange(a, r);
            case "coupons/order_choice": return couponChoice(a, r);
            case "coupons/order_choice_list": return couponChoiceList(a, r);
            case "get_pay_methods": return payMethods(a, r);
            case "wallet/configs": return walletConfigs(a);
            case "wallet/coin/choices": return coinChoices(a);
            case "wallet/coin/recharge/order/create": return createRecharge(a, r);
            case "wallet/coin/pay/order/create": return createCoinPay(a, r);
            case "wallet/coin/pay/order/status": return coinPayStatus(a, r);
            case "wallet/coin/order/history": return coinHistory(a, r);
            case "wallet/order/history": return consumeHistory(a, r);
        }
        return StubServers.Answer.json(404, err(404, "no such endpoint " + ep));
    }

    private static StubServers.Answer page(String title, String text) {
        return StubServers.Answer.text(200, "text/html; charset=UTF-8",
                "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
    }

    /** A message's page; fetching it marks the message read. */
    private StubServers.Answer messagePage(Account a, String rest) {
        int id = Integer.parseInt("0" + rest.replaceAll("^(\\d*).*$", "$1"));
        if (id < 1 || id > a.messages.size()) return StubServers.Answer.json(404, err(404, "no such message " + rest));
        Map<String, Object> m = a.messages.get(id - 1);
        m.put("redot", 1);
        return page("Message " + id, String.valueOf(m.get("title")));
    }

    private Object deviceInit(StubServers.Request r) {
        String id = md5("dev|" + p(r, "ci") + "|" + p(r, "device_info") + "|" + p(r, "player_uuid")).substring(0, 16);
        return ok("device_id", id, "device_key", md5("key|" + id));
    }

    private Object checkUpdate(StubServers.Request r) {
        if (upgradeFile == null || upgradeCode <= i(r, "game_version_code")) return ok("need_update", false);
        String md5;
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(upgradeFile)) b.append(String.format("%02x", x & 0xff));
            md5 = b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ok("need_update", true, "update_info", obj("url", host + "/files/upgrade.apk", "md5", md5,
                "size", upgradeFile.length, "tips", "Version " + upgradeName + " is out.", "version_name", upgradeName,
                "version_code", upgradeCode));
    }

    private Object quickSignUp(StubServers.Request r) {
        if (p(r, "password").isEmpty()) return err(1001, "password is empty");
        Account a = newAccount();
        a.password = r.param("password");
        return ok("user_id", a.uid, "ticket", ticket(a), "is_register", true, "is_set_psw", true, "is_bind_mobile", false);
    }

    private Object registerBindMobile(StubServers.Request r) {
        Object owner = tickets.get(p(r, "ticket"));
        if (!(owner instanceof Account)) return err(1001, "the sign-up has expired");
        Account a = (Account) owner;
        Account other = lookup(r.param("mobile"));
        if (other != null && other != a) return err(1001, "this mobile is bound to another account");
        if (!codeOk(r.param("mobile"), p(r, "code"))) return BAD_CODE;
        a.mobile = r.param("mobile");
        tickets.remove(p(r, "ticket"));
        return login(a, r, true);
    }

    private Object registerSkipMobile(StubServers.Request r) {
        Object owner = tickets.remove(p(r, "ticket"));
        if (!(owner instanceof Account)) return err(1001, "the sign-up has expired");
        return login((Account) owner, r, true);
    }

    private Object loginByMobile(StubServers.Request r) {
        String mobile = p(r, "mobile");
        if (!codeOk(mobile, p(r, "code"))) return BAD_CODE;
        Account a = lookup(mobile);
        boolean registered = a == null;
        if (registered) {
            a = newAccount();
            a.mobile = mobile;
        }
        return login(a, r, registered);
    }

    private Object loginByPassword(StubServers.Request r) {
        Account a = lookup(r.param("account"));
        if (a == null) return err(1001, "no such account");
        if (a.password == null || !a.password.equals(r.param("password"))) return err(1002, "wrong account or password");
        return login(a, r, false);
    }

    private Object loginToGame(StubServers.Request r) {
        Account a = user(r);
        if (a == null) return NOT_LOGGED_IN;
        Map<String, Object> l = login(a, r, false);
        tokens.remove(l.remove("user_token"));
        return l;
    }

    private Object resetPasswordByMobile(StubServers.Request r) {
        Account a = lookup(r.param("mobile"));
        if (a == null) return err(1001, "this mobile has no account");
        if (!codeOk(a.mobile, p(r, "code"))) return BAD_CODE;
        if (p(r, "new_password").isEmpty()) return err(1001, "password is empty");
        a.password = r.param("new_password");
        return ok();
    }

    private Object sendMibaoCode(StubServers.Request r) {
        String mobile = p(r, "mobile");
        if (mobile.isEmpty()) return err(1001, "mobile is empty");
        if (p(r, "type").equals("psw_change") && lookup(mobile) == null) return err(1001, "this mobile has no account");
        sendCode(mobile);
        return ok("msg", "code sent");
    }

    private Object feedback(StubServers.Request r) {
        if (p(r, "content").trim().isEmpty()) return err(1001, "feedback is empty");
        return ok("msg", "thanks for the feedback");
    }

    private Object userInfo(Account a, StubServers.Request r) {
        int unread = 0;
        for (Map<String, Object> m : a.messages) if (m.get("redot").equals(2)) unread++;
        List<Object> items = new ArrayList<>();
        items.add(item("Messages", "my_message", 1, "", unread));
        items.add(item("Gifts", "gift", 1, "", 0));
        items.add(item("Wallet", "wallet", 1, "", 0));
        items.add(item("Coupons", "coupon", 1, "", 0));
        items.add(item("Feedback", "feedback", 1, "", 0));
        items.add(item(a.mobile == null ? "Bind mobile" : "Change mobile", "change_mobile", 1, "", 0));
        items.add(item(a.password == null ? "Set password" : "Change password", a.password == null ? "set_psw" : "change_psw", 1, "", 0));
        items.add(item("Service", "service", 2, host + "/page/service", 0));
        return ok("user_id", a.uid, "nickname", a.nickname, "mobile", a.mobile, "msg_unread_count", unread,
                "guide_bind_mobile_after_pay", a.mobile == null, "check_screen_time", a.minor, "is_set_pay_psw", a.payPassword != null,
                "is_bind_mobile", a.mobile != null, "is_set_psw", a.password != null, "items", items,
                "vip_info", obj("name", "VIP1", "level", 1, "expired_at", "2099-12-31", "next_level_distance", "100", "current_exp", 0,
                        "exp_promotion", 100, "promotion_progress", 0, "url", host + "/page/vip?uid=" + a.uid));
    }

    private Map<String, Object> item(String name, String action, int type, String url, int unread) {
        return obj("icon", host + "/img/" + action + ".png", "display_name", name, "action", action, "action_type", type,
                "count", 0, "unread_count", unread, "url", url, "label", host + "/img/label.png");
    }

    private Object bindMobile(Account a, StubServers.Request r) {
        if (a.mobile != null && !ticketOf(a, p(r, "ticket"))) return err(1002, "verify the current mobile first");
        Account other = lookup(r.param("mobile"));
        if (other != null && other != a) return err(1001, "this mobile is bound to another account");
        if (!codeOk(r.param("mobile"), p(r, "code"))) return BAD_CODE;
        a.mobile = r.param("mobile");
        return ok();
    }

    private Object checkPayPassword(Account a, StubServers.Request r) {
        if (a.payPassword == null) return err(1001, "no pay password is set");
        if (!a.payPassword.equals(r.param("password"))) {
            a.payErrors++;
            return obj("code", 2102, "msg", "wrong pay password", "error_count", a.payErrors, "remain_chance", Math.max(0, 5 - a.payErrors));
        }
        a.payErrors = 0;
        return ok("ticket", ticket(a), "error_count", 0, "remain_chance", 5);
    }

    private Object screenTime(Account a, StubServers.Request r) {
        if (!a.minor) return err(4010, "no screen time limit for this account");
        if (a.screenReports.add(p(r, "update_sn"))) a.screenMinutes += Math.max(0, i(r, "screen_time"));
        int remain = Math.max(0, SCREEN_MINUTES_PER_DAY - a.screenMinutes);
        String notice = remain == 0 ? "Today's play time is used up." : "You may play " + remain + " more minutes today.";
        return ok("data", obj("remain_time", remain, "notice", notice));
    }

    private Object gifts(Account a, StubServers.Request r) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> all = new LinkedHashMap<>();
        List<Object> unused = new ArrayList<>();
        unused.add(obj("gift_code_id", "g1", "name", "Starter pack", "sn", "NEW" + a.uid, "begin_use_time", now - 86400,
                "expired_time", now + 30 * 86400, "content", "100 diamonds", "instructions", "Redeem the code in the game.", "show_redot", 1));
        unused.add(obj("gift_code_id", "g2", "name", "Daily pack", "sn", "DAY" + a.uid, "begin_use_time", now - 86400,
                "expired_time", now + 86400, "content", "10 stamina", "instructions", "Redeem the code in the game.", "show_redot", 0));
        all.put("UNUSED", unused);
        all.put("EXPIRED", java.util.Collections.singletonList(obj("gift_code_id", "g3", "name", "Festival pack", "sn", "FES" + a.uid,
                "begin_use_time", now - 60 * 86400, "expired_time", now - 86400, "content", "1 skin", "instructions", "Expired.", "show_redot", 0)));
        all.keySet().retainAll(java.util.Arrays.asList(p(r, "status").split(",")));
        return ok("gifts", all);
    }

    /**
     * The account's messages, newest first; a refresh gives the newest four (those newer than a from_id
     * above 0, put before the held ones unless more than four are newer), "more" the four before from_id.
     */
    private Object messages(Account a, StubServers.Request r) {
        int n = a.messages.size();
        boolean more = i(r, "fetch_type") == 2;
        int from = more ? i(r, "from_id") - 1 : n;
        int last = more ? 1 : i(r, "from_id") + 1;
        List<Object> items = new ArrayList<>();
        for (int id = Math.min(from, n); id >= Math.max(1, last) && items.size() < 4; id--) {
            items.add(a.messages.get(id - 1));
        }
        return ok("items", items, "flush", more || n - last < 4 ? 0 : 1);
    }

    private Object coupons(Account a, String statuses) {
        Map<String, Object> groups = new LinkedHashMap<>();
        for (String s : statuses.split(",")) groups.put(s, new ArrayList<>());
        for (Map<String, Object> c : a.coupons) {
            List<Object> group = (List<Object>) groups.get(status(c));
            if (group != null) group.add(c);
        }
        return ok("coupons", groups);
    }

    private Object exchange(Account a, StubServers.Request r) {
        String code = p(r, "exchange_code").trim();
        if (code.isEmpty()) return err(1001, "enter an exchange code");
        if (!code.equals("WELCOME10")) return err(1001, "no such exchange code");
        if (!a.usedCodes.add(code)) return err(1002, "this code has been used");
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> c = coupon("c" + a.uid + "-x" + (++seq), "10 yuan off 20", 1000, 2000, now, now + 30 * 86400);
        a.coupons.add(c);
        return ok("coupon", c);
    }

    private List<Map<String, Object>> usable(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : a.coupons) if (status(c).equals("UNUSED")) out.add(c);
        return out;
    }

    private Object couponChoice(Account a, StubServers.Request r) {
        int price = i(r, "order_price");
        Map<String, Object> best = null;
        int count = 0;
        for (Map<String, Object> c : usable(a)) {
            if ((Integer) c.get("minimum_charges") > price) continue;
            count++;
            if (best == null || (Integer) c.get("par_value") > (Integer) best.get("par_value")) best = c;
        }
        if (best == null) return ok("usable_coupon_cnt", 0, "order_info", obj("order_price", price, "should_pay", price, "coupon_rebate", 0, "coupon_par", 0));
        int par = (Integer) best.get("par_value");
        int rebate = Math.min(par, price - 1);
        return ok("usable_coupon_cnt", count, "order_info", obj("user_coupon_id", best.get("user_coupon_id"), "order_price", price,
                "coupon_name", best.get("issue_name"), "coupon_rebate", rebate, "should_pay", price - rebate, "coupon_par", par));
    }

    private Object couponChoiceList(Account a, StubServers.Request r) {
        int price = i(r, "order_price");
        List<Object> reasons = new ArrayList<>();
        for (Map<String, Object> c : usable(a)) {
            int minimum = (Integer) c.get("minimum_charges");
            if (minimum > price) reasons.add(obj("user_coupon_id", c.get("user_coupon_id"), "reason", "orders of " + minimum / 100 + " yuan or more"));
        }
        return ok("coupons", usable(a), "unusable_reasons", reasons);
    }

    private Object payMethods(Account a, StubServers.Request r) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, String> m : PAY_METHODS.entrySet()) {
            if (i(r, "pay_type") != 2 || !m.getKey().equals("payment_sdk_coin")) items.add(obj("key", m.getKey(), "name", m.getValue(), "enabled", true));
        }
        return ok("items", items, "default_method_key", "payment_alipay_app", "coin_balance", a.coins, "has_recharge_activity", false);
    }

    private Object walletConfigs(Account a) {
        int redots = 0;
        for (Map<String, Object> c : usable(a)) redots += (Integer) c.get("show_redot");
        return ok("data", obj("coin", obj("enabled", true, "seleted", true, "unread_count", 0),
                "coupon", obj("enabled", true, "seleted", false, "unread_count", redots)));
    }

    private Object coinChoices(Account a) {
        List<Object> choices = new ArrayList<>();
        int[] prices = {6, 30, 68, 128};
        for (int k = 0; k < prices.length; k++) {
            choices.add(obj("label", host + "/img/coin.png", "price", prices[k], "coin", prices[k] * COINS_PER_YUAN, "choice_id", k + 1));
        }
        return ok("data", obj("exchange_rate", COINS_PER_YUAN, "recharge_tips", "1 yuan = " + COINS_PER_YUAN + " Mu coins",
                "coin_balance", a.coins, "custom_choice_id", CUSTOM_CHOICE_ID, "choices", choices));
    }

    private Object createRecharge(Account a, StubServers.Request r) {
        double price;
        try {
            price = Double.parseDouble(p(r, "order_price"));
        } catch (NumberFormatException e) {
            return err(1001, "order_price is needed");
        }
        int choice = i(r, "choice_id");
        if (price <= 0 || (choice < 1 || choice > 4) && choice != CUSTOM_CHOICE_ID) return err(1001, "no such recharge choice");
        if (i(r, "coin") != Math.round(price * COINS_PER_YUAN)) return err(1001, "coins do not match the price");
        Order o = new Order();
        o.id = "RC" + (200000 + (++seq));
        o.account = a;
        o.recharge = true;
        o.coins = i(r, "coin");
        o.price = price;
        o.productName = o.coins + " Mu coins";
        orders.add(o);
        return ok("data", obj("orderid", o.id, "productid", choice, "product_name", o.productName, "product_count", 1,
                "product_price", price, "notify_url", host + "/notify/recharge"));
    }

    private Object createCoinPay(Account a, StubServers.Request r) {
        if (a.payPassword == null) return err(1001, "set a pay password first");
        if (!a.payPassword.equals(r.param("pay_password"))) {
            a.payErrors++;
            return obj("code", 2102, "msg", "wrong pay password", "error_count", a.payErrors, "remain_chance", Math.max(0, 5 - a.payErrors));
        }
        a.payErrors = 0;
        int coins = i(r, "order_price");
        if (coins <= 0) return err(1001, "order_price is needed");
        if (a.coins < coins) return err(1001, "not enough Mu coins");
        Order o = new Order();
        o.id = "CP" + (300000 + (++seq));
        o.account = a;
        o.coins = coins;
        try {
            o.price = Double.parseDouble(p(r, "product_price"));
        } catch (NumberFormatException e) {
            o.price = coins / (double) COINS_PER_YUAN;
        }
        o.productName = p(r, "product_name");
        orders.add(o);
        return ok("orderid", o.id, "data", obj("orderid", o.id));
    }

    private Object coinPayStatus(Account a, StubServers.Request r) {
        for (Order o : orders) {
            if (o.id.equals(r.param("orderid")) && o.account == a) return ok("data", obj("orderid", o.id, "status", o.status));
        }
        return err(1001, "no such order");
    }

    private Object coinHistory(Account a, StubServers.Request r) {
        List<Object> all = new ArrayList<>();
        for (Order o : orders) {
            if (o.account != a) continue;
            all.add(0, obj("orderid", o.id, "order_type", o.recharge ? 0 : 1, "product_name", o.productName, "coin", o.coins,
                    "status", o.status == 4 ? 1 : 0, "occurred_time", time(o.time), "pay_method", PAY_METHODS.getOrDefault(o.recharge ? StubServers.payKeyOf(o.id) : "payment_sdk_coin", "")));
        }
        return ok("data", page(all, i(r, "current_page"), i(r, "page_size")));
    }

    private Object consumeHistory(Account a, StubServers.Request r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (String gameUid : a.gameUids) all.addAll(StubServers.gatewayOrdersOf(gameUid));
        for (Order o : orders) {
            if (o.account == a && !o.recharge) {
                all.add(obj("orderid", o.id, "order_price", o.price, "product_name", o.productName, "status", o.status, "time", o.time,
                        "pay_method", "payment_sdk_coin"));
            }
        }
        all.sort((x, y) -> Long.compare((Long) y.get("time"), (Long) x.get("time")));
        // The bill reads status 1 as done and 0 as not done.
        for (Map<String, Object> o : all) {
            o.put("occurred_time", time((Long) o.remove("time")));
            o.put("status", (Integer) o.get("status") == 4 ? 1 : 0);
            o.put("pay_method", PAY_METHODS.getOrDefault((String) o.get("pay_method"), ""));
        }
        return ok("data", page(all, i(r, "current_page"), i(r, "page_size")));
    }
}
