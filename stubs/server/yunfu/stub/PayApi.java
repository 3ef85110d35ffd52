package yunfu.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's payment paths: the pay ways (app/pay/getPayWay) and payment
 * (app/pay/toPay). Payment is billing, which no stand-in may grant: toPay answers every order
 * as unpaid with a refusal, unless a test has set Store.payAccepted to show the paid path. A paid
 * order sends the buyer a trade message; paid from the balance (pay way 0), it is booked on the
 * statement and taken off the balance, which must cover it.
 */
public class PayApi {

    public static final String UNPAID = "支付服务暂未开通，订单未支付，请稍后再试";

    public static void register(ShopServer server, final Store store) {
        server.route("app/pay/getPayWay", req -> {
            List<Object> ways = new ArrayList<>();
            for (Store.PayWay way : store.seed.payWays) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", way.name);
                item.put("code", way.code);
                ways.add(item);
            }
            return ways;
        });
        server.route("app/pay/toPay", req -> {
            Store.Account account = store.account(req.get("accountId"));
            Store.Order order = OrderApi.order(store, account, req.need("orderId"));
            if (order.status != 0) {
                throw new ShopServer.Fail("订单状态已改变，请刷新");
            }
            req.need("password");
            if (!store.payAccepted) {
                throw new ShopServer.Fail(UNPAID);
            }
            if (account.payPassword != null && !account.payPassword.equals(req.get("password"))) {
                throw new ShopServer.Fail("支付密码错误");
            }
            int payWay = req.intOf("payWay", 0);
            if (payWay == 0) {
                if (account.balance < order.totalAmount) {
                    throw new ShopServer.Fail("余额不足，请选择其他支付方式");
                }
                store.addStatement(account.accountId, 0, 0, order.totalAmount, order.orderId, order.orderNumber);
            }
            order.status = 1;
            order.payWay = String.valueOf(payWay);
            order.payTime = System.currentTimeMillis();
            order.read = false;
            store.addPersonalMsg(account.accountId, 0, "您的订单" + order.orderNumber + "已付款¥"
                    + CartApi.money(order.totalAmount) + "，等待卖家发货", order.orderId);
            return "";
        });
    }
}
