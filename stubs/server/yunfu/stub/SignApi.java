package yunfu.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in paths app/sign/*: the daily sign-in, once a day (days in China time). */
public class SignApi {

    public static void register(ShopServer server, final Store store) {
        // "0": not signed today, "1": signed
        server.route("app/sign/isSign", req -> signedToday(store, store.account(req.get("accountId"))) ? "1" : "0");
        server.route("app/sign/getSignCount", req -> String.valueOf(history(store, store.account(req.get("accountId"))).size()));
        // newest first
        server.route("app/sign/getSign", req -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.SignIn signIn : history(store, store.account(req.get("accountId")))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("amount", signIn.amount);
                row.put("signTime", signIn.signTime);
                data.add(0, row);
            }
            return data;
        });
        server.route("app/sign/addSign", req -> {
            Store.Account account = store.account(req.get("accountId"));
            if (signedToday(store, account)) {
                throw new ShopServer.Fail("今天已经签到过了，明天再来吧");
            }
            Store.SignIn signIn = new Store.SignIn();
            signIn.accountId = account.accountId;
            signIn.signTime = System.currentTimeMillis();
            store.signIns.add(signIn);
            return "签到成功";
        });
    }

    private static List<Store.SignIn> history(Store store, Store.Account account) {
        List<Store.SignIn> out = new ArrayList<>();
        for (Store.SignIn signIn : store.signIns) {
            if (signIn.accountId.equals(account.accountId)) {
                out.add(signIn);
            }
        }
        return out;
    }

    private static boolean signedToday(Store store, Store.Account account) {
        long today = day(System.currentTimeMillis());
        for (Store.SignIn signIn : history(store, account)) {
            if (day(signIn.signTime) == today) {
                return true;
            }
        }
        return false;
    }

    static long day(long millis) {
        return (millis + 8 * 3600000L) / 86400000L;
    }
}
