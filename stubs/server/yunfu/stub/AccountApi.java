package yunfu.stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in paths of the accounts (app/account/*), the SMS codes (app/smslog/*, the codes printed
 * on the console as the SMS gateway's stand-in), feedback (app/opinion/*) and the user agreement
 * (app/index/getProtocol). Passwords are kept as the app sends them on register, reset and change:
 * MD5 hex; log in sends the password plain, so it is hashed here to compare.
 */
public class AccountApi {

    /** The salt of the SMS-request token MD5(phone or login name + salt). */
    static final String TOKEN_SALT = "20160430";

    private static final Random random = new Random();

    public static void register(ShopServer server, final Store store) {
        server.route("app/account/login", req -> {
            Store.Account account = byLoginName(store, req.need("loginName"));
            if (account == null) {
                throw new ShopServer.Fail("用户不存在");
            }
            if (!md5(req.need("password")).equals(account.password)) {
                throw new ShopServer.Fail("密码错误");
            }
            return view(account);
        });
        server.route("app/account/verifyLoginName", req -> {
            if (byLoginName(store, req.need("loginName")) != null) {
                throw new ShopServer.Fail("该手机号已注册");
            }
            return null;
        });
        server.route("app/smslog/getCode", req -> {
            String mobile = req.need("mobile");
            checkToken(mobile, req.get("token"));
            return sendCode(store, mobile);
        });
        server.route("app/smslog/verifyCode", req -> {
            String mobile = req.need("mobile");
            checkCode(store, mobile, req.need("code"));
            store.verifiedMobiles.add(mobile);
            return null;
        });
        server.route("app/account/regist", req -> {
            String loginName = req.need("loginName");
            if (byLoginName(store, loginName) != null) {
                throw new ShopServer.Fail("该手机号已注册");
            }
            if (!store.verifiedMobiles.remove(loginName)) {
                throw new ShopServer.Fail("请先验证手机号");
            }
            Store.Account account = new Store.Account();
            account.accountId = store.nextId();
            account.loginName = loginName;
            account.mobile = loginName;
            account.password = req.need("password");
            store.accounts.put(account.accountId, account);
            // the chat logs in with the login name and the account id (Tools.getIMAccount/getIMPwd)
            store.imAccounts.register(account.loginName, account.accountId);
            return view(account);
        });
        server.route("app/account/resetLoginName", req -> {
            if (byLoginName(store, req.need("loginName")) == null) {
                throw new ShopServer.Fail("该用户不存在");
            }
            return null;
        });
        server.route("app/smslog/getCodeByLoginName", req -> {
            String loginName = req.need("loginName");
            checkToken(loginName, req.get("token"));
            return sendCode(store, known(store, loginName).mobile);
        });
        server.route("app/smslog/verifyCodeByLoginName", req -> {
            checkCode(store, known(store, req.need("loginName")).mobile, req.need("code"));
            return null;
        });
        server.route("app/account/resetPassWord", req -> {
            Store.Account account = known(store, req.need("loginName"));
            checkCode(store, account.mobile, req.need("code"));
            account.password = req.need("passWord");
            store.smsCodes.remove(account.mobile);
            return null;
        });
        server.route("app/account/updatePassWord", req -> {
            Store.Account account = store.account(req.get("accountId"));
            if (!req.need("oldPass").equals(account.password)) {
                throw new ShopServer.Fail("原密码错误");
            }
            account.password = req.need("newPass");
            return view(account);
        });
        server.route("app/account/updateNickName", req -> {
            Store.Account account = store.account(req.get("accountId"));
            account.nickName = req.need("nickName");
            return view(account);
        });
        server.route("app/account/updateSex", req -> {
            Store.Account account = store.account(req.get("accountId"));
            String sex = req.need("sex");
            if (!sex.equals("0") && !sex.equals("1")) {
                throw new ShopServer.Fail("性别不正确");
            }
            account.sex = sex;
            return view(account);
        });
        server.route("app/account/updatePic", req -> {
            Store.Account account = store.account(req.get("accountId"));
            byte[] picture;
            try {
                picture = java.util.Base64.getMimeDecoder().decode(req.need("pic"));
            } catch (IllegalArgumentException e) {
                throw new ShopServer.Fail("图片格式不正确");
            }
            String name = "head_" + account.accountId + "_" + store.nextId() + ".jpg";
            store.uploads.put("account/head/" + name, picture);
            account.headPic = name;
            return name;
        });
        server.route("app/account/getBalance", req -> store.account(req.get("accountId")).balance);
        server.route("app/account/getStatement", req -> {
            String accountId = store.account(req.get("accountId")).accountId;
            List<Store.Statement> own = new ArrayList<>();
            for (Store.Statement statement : store.statements) {
                if (statement.accountId.equals(accountId)) {
                    own.add(statement);
                }
            }
            Collections.reverse(own);
            return Store.page(own, req.intOf("pageNo", 1));
        });
        // unread messages; orders whose state the buyer hasn't looked at, and the unpaid among
        // them (the order list's all and unpaid tabs mark them read); after-sale requests the
        // seller changed since the request list showed them
        server.route("app/account/getAccountRead", req -> {
            String accountId = store.account(req.get("accountId")).accountId;
            int order = 0;
            int nonPay = 0;
            int returnOrder = 0;
            for (Store.Order o : store.orders) {
                if (o.accountId.equals(accountId) && !o.read) {
                    order++;
                    nonPay += o.status == 0 ? 1 : 0;
                }
            }
            for (Store.Refund refund : store.refunds) {
                returnOrder += refund.accountId.equals(accountId) && !refund.read ? 1 : 0;
            }
            Map<String, Integer> counts = new LinkedHashMap<>();
            counts.put("msg", MessageApi.unread(store, accountId));
            counts.put("order", order);
            counts.put("returnOrder", returnOrder);
            counts.put("nonPay", nonPay);
            return counts;
        });
        server.route("app/opinion/addOpinion", req -> {
            Store.Opinion opinion = new Store.Opinion();
            opinion.accountId = store.account(req.get("accountId")).accountId;
            opinion.content = req.need("content");
            opinion.time = System.currentTimeMillis();
            store.opinions.add(opinion);
            return null;
        });
        server.route("app/index/getProtocol", req -> store.seed.protocol);
    }

    /** The account that logs in with this name (its login name or its phone number), or null. */
    static Store.Account byLoginName(Store store, String loginName) {
        for (Store.Account account : store.accounts.values()) {
            if (loginName.equals(account.loginName) || loginName.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static Store.Account known(Store store, String loginName) throws ShopServer.Fail {
        Store.Account account = byLoginName(store, loginName);
        if (account == null) {
            throw new ShopServer.Fail("该用户不存在");
        }
        return account;
    }

    /** The account as the app's LoginModel.DataBean reads it (no password). */
    private static Map<String, Object> view(Store.Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accountId", account.accountId);
        data.put("loginName", account.loginName);
        data.put("nickName", account.nickName);
        data.put("sex", account.sex);
        data.put("mobile", account.mobile);
        data.put("headPic", account.headPic);
        return data;
    }

    private static void checkToken(String who, String token) throws ShopServer.Fail {
        if (!md5(who + TOKEN_SALT).equals(token)) {
            throw new ShopServer.Fail("非法请求");
        }
    }

    /** Makes a code, keeps it for the phone and "sends" it: the SMS gateway's stand-in prints it. */
    private static Object sendCode(Store store, String mobile) throws ShopServer.Fail {
        if (mobile == null || mobile.isEmpty()) {
            throw new ShopServer.Fail("该用户没有绑定手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code + "，请勿泄露给他人。");
        return null;
    }

    private static void checkCode(Store store, String mobile, String code) throws ShopServer.Fail {
        if (mobile == null || !code.equals(store.smsCodes.get(mobile))) {
            throw new ShopServer.Fail("验证码错误");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The XMPP host's side of registering: runs stubs/xmpp/register.sh user password (from the
     * directory the stand-in runs in) when that script exists; without it the IM account is left.
     */
    static void registerIm(String user, String password) {
        File script = new File("stubs/xmpp/register.sh");
        if (!script.isFile()) {
            System.out.println("no " + script + ": IM account " + user + " not made");
            return;
        }
        try {
            Process process = new ProcessBuilder("sh", script.getPath(), user, password).inheritIO().start();
            if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
                System.out.println(script + " failed for " + user);
            }
        } catch (Exception e) {
            System.out.println(script + " failed for " + user + ": " + e);
        }
    }
}
