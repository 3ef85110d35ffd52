package yunfu.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in paths app/coupon/*: a user's coupons by status, and the coupons the model contest
 * gives for sharing.
 */
public class CouponApi {

    public static void register(ShopServer server, final Store store) {
        // [{status, num}] for 0 unused, 1 used, 2 expired
        server.route("app/coupon/countUserCouponType", req -> {
            String accountId = store.account(req.get("accountId")).accountId;
            int[] counts = new int[3];
            for (Store.Coupon coupon : store.coupons) {
                if (coupon.accountId.equals(accountId)) {
                    counts[coupon.statusNow()]++;
                }
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (int status = 0; status < 3; status++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("status", status);
                row.put("num", counts[status]);
                data.add(row);
            }
            return data;
        });
        // a page of coupons of a status (12: used or expired); with minAmount only those an order
        // of that amount may use
        server.route("app/coupon/getCouponList", req -> {
            String accountId = store.account(req.get("accountId")).accountId;
            int status = req.intOf("status", 0);
            double orderAmount = req.get("minAmount") == null ? -1 : Double.parseDouble(req.need("minAmount"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Coupon coupon : store.coupons) {
                int now = coupon.statusNow();
                boolean wanted = status == 12 ? now != 0 : now == status;
                if (coupon.accountId.equals(accountId) && wanted && (orderAmount < 0 || coupon.minAmount <= orderAmount)) {
                    rows.add(row(coupon));
                }
            }
            return Store.page(rows, req.intOf("pageNo", 1));
        });
        // sharing the contest page: a coupon once a day
        server.route("app/coupon/userShareAddCoupon", req -> {
            Store.Account account = store.account(req.get("accountId"));
            String key = account.accountId + "/" + SignApi.day(System.currentTimeMillis());
            return reward(store, account, key, "今天的分享奖励已领取，继续分享给好友吧");
        });
        // sharing an entrant's page: a coupon once for each entrant
        server.route("app/coupon/addCoupon", req -> {
            Store.Account account = store.account(req.get("accountId"));
            String modelId = req.need("modelId");
            boolean known = false;
            for (Store.ModelEntry entry : store.models) {
                known |= entry.modelId.equals(modelId);
            }
            if (!known) {
                throw new ShopServer.Fail("选手不存在");
            }
            return reward(store, account, account.accountId + "/m" + modelId, "已为该选手分享过，继续分享给好友吧");
        });
    }

    private static String reward(Store store, Store.Account account, String key, String again) throws ShopServer.Fail {
        if (!store.shareRewards.add(key)) {
            return again;
        }
        Store.Coupon coupon = store.grantCoupon(account.accountId, "3");
        return "分享奖励：获得" + (int) coupon.amount + "元优惠券";
    }

    private static Map<String, Object> row(Store.Coupon coupon) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", coupon.id);
        row.put("amount", String.valueOf((int) coupon.amount));
        row.put("minAmount", String.valueOf((int) coupon.minAmount));
        row.put("type", coupon.type);
        row.put("status", coupon.statusNow());
        row.put("path", "coupon_" + coupon.templateId + ".png");
        row.put("startDate", coupon.startDate);
        row.put("endDate", coupon.endDate);
        return row;
    }
}
