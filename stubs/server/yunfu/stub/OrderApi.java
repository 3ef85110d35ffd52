/*
 * Orders move through numbered states in Store.Order.status. addOrder stores an order at 0.
 * cancelOrder turns 0 into 4 and puts the stock and the coupon back. PayApi's toPay turns 0 into
 * 1, deliver turns 1 into 2, and confirmOrder turns 2 into 3 and opens every line for rating.
 * commented turns 3 into 5 once each line has isComment 2. Only orders at 4 or 5 can be deleted.
 * The after-sale routes and the seller steps drive a second state number on Store.Refund and mark
 * the order line that the request is on.
 */
package yunfu.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's order paths (app/order/*): creating an order from the confirmation,
 * the order list and detail, cancel, confirm receipt, delete, the shipment's tracking lines,
 * and after-sale requests with their pictures. Orders and requests live in Store.orders and
 * Store.refunds. The seller's side (delivering, answering a request) has no path: tests call
 * deliver, agreeRefund, refuseRefund and receiveReturn. What the seller changes is unread
 * (Order.read, Refund.read) until the buyer's order list marks it read or the request list shows it.
 */
public class OrderApi {

    private static final String[][] CARRIERS = {{"sf", "顺丰速运"}, {"sto", "申通快递"}, {"yt", "圆通速递"},
            {"yd", "韵达快递"}, {"tt", "天天快递"}, {"ems", "EMS"}, {"zto", "中通快递"}, {"ht", "汇通快运"},
            {"qf", "全峰快递"}, {"db", "德邦物流"}};

    public static void register(ShopServer server, final Store store) {
        server.route("app/order/addOrder", req -> addOrder(store, req));
        server.route("app/order/getList", req -> {
            Store.Account account = store.account(req.get("accountId"));
            int status = req.intOf("status", -1);
            List<Object> rows = new ArrayList<>();
            for (Store.Order order : newestFirst(store.orders)) {
                if (order.accountId.equals(account.accountId) && (status == -1 || order.status == status)) {
                    rows.add(listItem(store, order));
                }
            }
            return Store.page(rows, req.intOf("pageNo", 1));
        });
        server.route("app/order/getOrderDetailVo", req -> detail(store, order(store, null, req.need("orderId"))));
        server.route("app/order/cancelOrder", req -> {
            Store.Order order = order(store, store.account(req.get("accountId")), req.need("orderId"));
            if (order.status != 0) {
                throw new ShopServer.Fail("只有待付款的订单可以取消");
            }
            order.status = 4;
            for (Store.OrderLine line : order.lines) {
                store.sku(line.skuId).stock += line.num;
            }
            if (order.couponId != null) {
                store.coupon(order.couponId).status = 0;
            }
            return "订单已取消";
        });
        server.route("app/order/confirmOrder", req -> {
            Store.Order order = order(store, store.account(req.get("accountId")), req.need("orderId"));
            if (order.status != 2) {
                throw new ShopServer.Fail("订单尚未发货，不能确认收货");
            }
            order.status = 3;
            order.signTime = System.currentTimeMillis();
            order.tracks.add(new Store.Track(time(order.signTime), "【收货地址】快件已签收，签收人：本人。感谢使用，期待再次为您服务"));
            for (Store.OrderLine line : order.lines) {
                line.isComment = 1;
            }
            return "确认收货成功";
        });
        server.route("app/order/deleteOrderById", req -> {
            Store.Order order = order(store, null, req.need("orderId"));
            if (order.status != 4 && order.status != 5) {
                throw new ShopServer.Fail("该订单不能删除");
            }
            store.orders.remove(order);
            return "删除成功";
        });
        server.route("app/order/readOrderByAccount", req -> {
            Store.Account account = store.account(req.get("accountId"));
            int status = req.intOf("status", -1);
            for (Store.Order order : store.orders) {
                if (order.accountId.equals(account.accountId) && (status == -1 || order.status == status)) {
                    order.read = true;
                }
            }
            return "";
        });
        server.route("app/order/getSingle", req -> {
            String company = req.need("company");
            String number = req.need("number");
            for (Store.Order order : store.orders) {
                if (company.equals(order.company) && number.equals(order.singleNumber)) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("company", carrier(company));
                    data.put("status", order.signTime > 0 ? "1" : "0");
                    data.put("list", order.tracks);
                    return data;
                }
            }
            throw new ShopServer.Fail("暂无该运单的物流信息");
        });
        server.route("app/order/addPic", req -> {
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(req.need("pic"));
            } catch (IllegalArgumentException e) {
                throw new ShopServer.Fail("图片格式错误");
            }
            String name = "refund_" + store.nextId() + ".jpg";
            store.uploads.put("returnorder/" + name, picture);
            return name;
        });
        server.route("app/order/returnOrder", req -> returnOrder(store, req));
        server.route("app/order/getReturnOrder", req -> {
            Store.Account account = store.account(req.get("accountId"));
            List<Object> rows = new ArrayList<>();
            List<Store.Refund> refunds = new ArrayList<>(store.refunds);
            Collections.reverse(refunds);
            for (Store.Refund refund : refunds) {
                if (!refund.accountId.equals(account.accountId)) {
                    continue;
                }
                refund.read = true;
                Store.Order order = order(store, null, refund.orderId);
                Store.OrderLine line = line(order, refund.detailId);
                Store.Sku sku = store.sku(line.skuId);
                Store.Product product = store.productOfSku(line.skuId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("returnId", refund.returnId);
                item.put("orderNumber", order.orderNumber);
                item.put("productName", product.productName);
                item.put("productPic", product.picturePath);
                item.put("sizeName", sku.size);
                item.put("colorName", sku.color);
                item.put("amount", CartApi.money(line.price * refund.num));
                item.put("num", refund.num);
                item.put("status", refund.status);
                item.put("refuseReason", refund.refuseReason);
                rows.add(item);
            }
            return rows;
        });
        server.route("app/order/cancelReturnOrder", req -> {
            Store.Refund refund = refund(store, req);
            if (refund.status != 0 && refund.status != 2) {
                throw new ShopServer.Fail("该申请不能取消");
            }
            refund.status = 6;
            line(order(store, null, refund.orderId), refund.detailId).status = 0;
            return "已取消申请";
        });
        server.route("app/order/submitReturnOrder", req -> {
            Store.Refund refund = refund(store, req);
            if (refund.status != 2) {
                throw new ShopServer.Fail("卖家同意后才能提交物流单号");
            }
            refund.company = req.need("company");
            refund.logisticsNumber = req.need("logisticsNumber");
            refund.status = 3;
            return "提交成功";
        });
        server.route("app/order/confirmChange", req -> {
            Store.Refund refund = refund(store, req);
            if (refund.status != 4) {
                throw new ShopServer.Fail("卖家尚未寄出换货商品");
            }
            refund.status = 5;
            line(order(store, null, refund.orderId), refund.detailId).status = 4;
            return "已确认收货";
        });
    }

    /**
     * Stock is taken and ids are given only after every line, the postage and both amounts have
     * passed their checks, so an order that fails changes nothing. Postage is 0 when the goods
     * reach seed.freePostageAmount and seed.postage otherwise. The coupon is taken off yfAmount,
     * which is goods plus postage.
     */
    private static Object addOrder(Store store, ShopServer.Req req) throws ShopServer.Fail {
        Store.Account account = store.account(req.get("accountId"));
        Store.Order order = new Store.Order();
        order.consignee = req.need("consignee");
        order.consigneeAddress = req.need("consigneeAddress");
        order.consigneeMobile = req.need("consigneeMobile");
        order.consigneePostcode = req.get("consigneesPostcode");
        order.productName = req.get("productName");
        double goods = 0;
        for (JsonElement e : CartApi.json(req)) {
            JsonObject o = e.getAsJsonObject();
            Store.Sku sku = store.sku(o.get("skuId").getAsString());
            Store.Product product = store.productOfSku(sku.skuId);
            Store.OrderLine line = new Store.OrderLine();
            line.skuId = sku.skuId;
            line.productId = product.productId;
            line.num = o.get("num").getAsInt();
            line.price = sku.price;
            if (!"1".equals(product.status)) {
                throw new ShopServer.Fail(product.productName + "已下架");
            }
            if (line.num < 1 || line.num > sku.stock) {
                throw new ShopServer.Fail(product.productName + "库存不足，仅剩" + sku.stock + "件");
            }
            goods += line.price * line.num;
            order.lines.add(line);
        }
        if (order.lines.isEmpty()) {
            throw new ShopServer.Fail("订单中没有商品");
        }
        order.postage = goods >= store.seed.freePostageAmount ? 0 : store.seed.postage;
        order.yfAmount = goods + order.postage;
        order.totalAmount = order.yfAmount;
        if (!CartApi.money(order.yfAmount).equals(CartApi.money(Double.parseDouble(req.need("yfAmount"))))) {
            throw new ShopServer.Fail("订单金额有误，应付¥" + CartApi.money(order.yfAmount));
        }
        String couponId = req.get("couponId");
        if (couponId != null && !couponId.isEmpty()) {
            order.totalAmount -= couponAmount(store, account, couponId, order.yfAmount);
            order.couponId = couponId;
        }
        if (!CartApi.money(order.totalAmount).equals(CartApi.money(Double.parseDouble(req.need("totalAmount"))))) {
            throw new ShopServer.Fail("订单金额有误，实付¥" + CartApi.money(order.totalAmount));
        }
        for (Store.OrderLine line : order.lines) {
            store.sku(line.skuId).stock -= line.num;
            line.detailId = store.nextId();
        }
        if (order.couponId != null) {
            useCoupon(store, account, order.couponId);
        }
        order.orderId = store.nextId();
        order.createTime = System.currentTimeMillis();
        order.orderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date(order.createTime)) + order.orderId;
        order.accountId = account.accountId;
        store.orders.add(order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", order.orderId);
        data.put("orderNumber", order.orderNumber);
        data.put("accountId", order.accountId);
        data.put("status", order.status);
        data.put("createTime", order.createTime);
        data.put("consignee", order.consignee);
        data.put("consigneeMobile", order.consigneeMobile);
        data.put("consigneeAddress", order.consigneeAddress);
        data.put("consigneePostcode", order.consigneePostcode);
        data.put("productName", order.productName);
        data.put("postage", CartApi.money(order.postage));
        data.put("num", units(order));
        data.put("totalAmount", CartApi.money(order.totalAmount));
        return data;
    }

    /**
     * The amount a coupon takes off an order of the given amount (goods and postage, as the app
     * asks for the coupons it lists); refuses another account's, a used or expired one, and one
     * whose minimum the amount doesn't reach.
     */
    private static double couponAmount(Store store, Store.Account account, String couponId, double amount) throws ShopServer.Fail {
        Store.Coupon coupon = store.coupon(couponId);
        if (!coupon.accountId.equals(account.accountId)) {
            throw new ShopServer.Fail("优惠券不存在");
        }
        if (coupon.statusNow() != 0) {
            throw new ShopServer.Fail("优惠券已使用或已过期");
        }
        if (amount < coupon.minAmount) {
            throw new ShopServer.Fail("订单满" + CartApi.money(coupon.minAmount) + "元才能使用该优惠券");
        }
        return coupon.amount;
    }

    private static void useCoupon(Store store, Store.Account account, String couponId) throws ShopServer.Fail {
        store.coupon(couponId).status = 1;
    }

    /**
     * A request needs its order at 3 and its line at 0. It sets the line to 2 for type 1 and to 1
     * otherwise, so a second request on that line fails until the first is refused or cancelled,
     * which puts the line back to 0. num defaults to the whole line and must lie between 1 and
     * line.num, for example 1 to 3 for a line of 3.
     */
    private static Object returnOrder(Store store, ShopServer.Req req) throws ShopServer.Fail {
        Store.Account account = store.account(req.get("accountId"));
        Store.Order order = null;
        for (Store.Order o : store.orders) {
            if (o.accountId.equals(account.accountId) && o.orderNumber.equals(req.get("orderNumber"))) {
                order = o;
            }
        }
        if (order == null) {
            throw new ShopServer.Fail("订单不存在");
        }
        Store.OrderLine line = line(order, req.need("detailId"));
        if (order.status != 3) {
            throw new ShopServer.Fail("确认收货后才能申请售后");
        }
        if (line.status != 0) {
            throw new ShopServer.Fail("该商品已申请售后");
        }
        Store.Refund refund = new Store.Refund();
        refund.type = req.intOf("type", 0);
        refund.num = req.intOf("num", line.num);
        if (refund.num < 1 || refund.num > line.num) {
            throw new ShopServer.Fail("申请数量有误");
        }
        refund.pictures = req.get("path");
        if (refund.pictures != null) {
            for (String name : refund.pictures.split(",")) {
                if (!store.uploads.containsKey("returnorder/" + name)) {
                    throw new ShopServer.Fail("图片未上传成功，请重新提交");
                }
            }
        }
        refund.returnId = store.nextId();
        refund.accountId = account.accountId;
        refund.orderId = order.orderId;
        refund.detailId = line.detailId;
        refund.reason = req.get("applyReason");
        store.refunds.add(refund);
        line.status = refund.type == 1 ? 2 : 1;
        return refund.returnId;
    }

    // ---- the seller's side, for tests ----

    /** Ships a paid order: it moves to "to receive" with a tracking number and its first lines. */
    public static void deliver(Store store, String orderId) throws ShopServer.Fail {
        Store.Order order = order(store, null, orderId);
        if (order.status != 1) {
            throw new ShopServer.Fail("订单不是待发货状态");
        }
        order.status = 2;
        order.deliveryTime = System.currentTimeMillis();
        order.company = "sf";
        order.singleNumber = "SF" + (8800000000L + Long.parseLong(order.orderId));
        long t = order.deliveryTime - 8 * 3600000L;
        order.tracks.add(new Store.Track(time(t), "【杭州市】云服仓库已发货，快递员 王师傅 电话13912345678"));
        order.tracks.add(new Store.Track(time(t + 3 * 3600000L), "【杭州市】快件已到达 杭州转运中心"));
        order.tracks.add(new Store.Track(time(t + 7 * 3600000L), "【上海市】快件已到达 上海转运中心，派件员 李师傅 电话021-55556666"));
        order.read = false;
        store.addPersonalMsg(order.accountId, 1, "您的订单" + order.orderNumber + "已发货，" + carrier(order.company)
                + "运单号" + order.singleNumber, order.company + "," + order.singleNumber);
    }

    /** The seller agrees to an after-sale request: the buyer may now send the goods back. */
    public static void agreeRefund(Store store, String returnId) throws ShopServer.Fail {
        Store.Refund refund = refund(store, returnId, 0);
        refund.status = 2;
        refund.read = false;
    }

    public static void refuseRefund(Store store, String returnId, String reason) throws ShopServer.Fail {
        Store.Refund refund = refund(store, returnId, 0);
        refund.status = 1;
        refund.read = false;
        refund.refuseReason = reason;
        line(order(store, null, refund.orderId), refund.detailId).status = 0;
    }

    /**
     * The seller got the goods back: an exchange waits for the buyer's confirmation; a return is
     * done, its amount booked back to the buyer's balance.
     */
    public static void receiveReturn(Store store, String returnId) throws ShopServer.Fail {
        Store.Refund refund = refund(store, returnId, 3);
        refund.status = refund.type == 1 ? 4 : 5;
        refund.read = false;
        if (refund.type != 1) {
            Store.Order order = order(store, null, refund.orderId);
            Store.OrderLine line = line(order, refund.detailId);
            line.status = 3;
            double amount = line.price * refund.num;
            store.addStatement(refund.accountId, 1, order.payWay.isEmpty() ? 0 : Integer.parseInt(order.payWay), amount,
                    order.orderId, order.orderNumber);
            store.addPersonalMsg(refund.accountId, 0, "您的订单" + order.orderNumber + "退款¥" + CartApi.money(amount)
                    + "已退回账户余额", order.orderId);
        }
    }

    /** An item was rated; the order closes once every item is. */
    public static void commented(Store store, String detailId) throws ShopServer.Fail {
        for (Store.Order order : store.orders) {
            for (Store.OrderLine line : order.lines) {
                if (line.detailId.equals(detailId)) {
                    if (order.status != 3 || line.isComment != 1) {
                        throw new ShopServer.Fail("该商品不能评价");
                    }
                    line.isComment = 2;
                    boolean all = true;
                    for (Store.OrderLine other : order.lines) {
                        all &= other.isComment == 2;
                    }
                    if (all) {
                        order.status = 5;
                    }
                    return;
                }
            }
        }
        throw new ShopServer.Fail("订单商品不存在");
    }

    // ---- lookups and views ----

    /** An order by id; with an account, only that account's. */
    static Store.Order order(Store store, Store.Account account, String orderId) throws ShopServer.Fail {
        for (Store.Order order : store.orders) {
            if (order.orderId.equals(orderId) && (account == null || order.accountId.equals(account.accountId))) {
                return order;
            }
        }
        throw new ShopServer.Fail("订单不存在");
    }

    private static Store.OrderLine line(Store.Order order, String detailId) throws ShopServer.Fail {
        for (Store.OrderLine line : order.lines) {
            if (line.detailId.equals(detailId)) {
                return line;
            }
        }
        throw new ShopServer.Fail("订单商品不存在");
    }

    private static Store.Refund refund(Store store, ShopServer.Req req) throws ShopServer.Fail {
        Store.Account account = store.account(req.get("accountId"));
        Store.Refund refund = refund(store, req.need("returnId"), -1);
        if (!refund.accountId.equals(account.accountId)) {
            throw new ShopServer.Fail("售后申请不存在");
        }
        return refund;
    }

    /**
     * A status of -1 skips the state check. The seller steps pass the state they expect: 0 for
     * agreeRefund and refuseRefund, 3 for receiveReturn. A request in any other state fails with
     * the same message. After 3, type 1 moves to 4 and waits for confirmChange to reach 5. Other
     * types reach 5 at once. Cancelling from 0 or 2 gives 6.
     */
    private static Store.Refund refund(Store store, String returnId, int status) throws ShopServer.Fail {
        for (Store.Refund refund : store.refunds) {
            if (refund.returnId.equals(returnId)) {
                if (status >= 0 && refund.status != status) {
                    throw new ShopServer.Fail("售后申请状态已改变");
                }
                return refund;
            }
        }
        throw new ShopServer.Fail("售后申请不存在");
    }

    private static List<Store.Order> newestFirst(List<Store.Order> orders) {
        List<Store.Order> list = new ArrayList<>(orders);
        Collections.reverse(list);
        return list;
    }

    private static int units(Store.Order order) {
        int units = 0;
        for (Store.OrderLine line : order.lines) {
            units += line.num;
        }
        return units;
    }

    private static Map<String, Object> common(Store.Order order) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("orderId", order.orderId);
        item.put("orderNumber", order.orderNumber);
        item.put("accountId", order.accountId);
        item.put("isReturn", order.status == 3 ? "1" : "0");
        item.put("payWay", order.payWay);
        item.put("postage", CartApi.money(order.postage));
        item.put("totalAmount", CartApi.money(order.totalAmount));
        return item;
    }

    private static Map<String, Object> listItem(Store store, Store.Order order) throws ShopServer.Fail {
        Map<String, Object> item = common(order);
        item.put("status", order.status);
        item.put("num", units(order));
        List<Object> lines = new ArrayList<>();
        for (Store.OrderLine line : order.lines) {
            Map<String, Object> row = CartApi.skuItem(store, store.productOfSku(line.skuId), store.sku(line.skuId));
            row.put("detailId", line.detailId);
            row.put("orderId", order.orderId);
            row.put("price", CartApi.money(line.price));
            row.put("num", line.num);
            row.put("amount", CartApi.money(line.price * line.num));
            row.put("status", line.status);
            row.put("isComment", line.isComment);
            lines.add(row);
        }
        item.put("orderDetailVoList", lines);
        return item;
    }

    private static Map<String, Object> detail(Store store, Store.Order order) throws ShopServer.Fail {
        Map<String, Object> item = common(order);
        item.put("status", String.valueOf(order.status));
        item.put("consignee", order.consignee);
        item.put("consigneeMobile", order.consigneeMobile);
        item.put("consigneeAddress", order.consigneeAddress);
        item.put("yfAmount", CartApi.money(order.yfAmount));
        item.put("createTime", order.createTime);
        item.put("deliveryTime", order.deliveryTime > 0 ? String.valueOf(order.deliveryTime) : null);
        item.put("signTime", order.signTime > 0 ? String.valueOf(order.signTime) : null);
        item.put("sysTime", System.currentTimeMillis());
        item.put("company", order.company);
        item.put("singleNumber", order.singleNumber);
        List<Object> lines = new ArrayList<>();
        for (Store.OrderLine line : order.lines) {
            Store.Sku sku = store.sku(line.skuId);
            Store.Product product = store.productOfSku(line.skuId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("detailId", line.detailId);
            row.put("productId", product.productId);
            row.put("productName", product.productName);
            row.put("productPath", product.picturePath);
            row.put("skuId", sku.skuId);
            row.put("sizeName", sku.size);
            row.put("colorName", sku.color);
            row.put("price", CartApi.money(line.price));
            row.put("num", String.valueOf(line.num));
            row.put("status", String.valueOf(line.status));
            row.put("isComment", line.isComment);
            row.put("company", order.company);
            row.put("singleNumber", order.singleNumber);
            lines.add(row);
        }
        item.put("orderDetailVoList", lines);
        return item;
    }

    private static String carrier(String code) {
        for (String[] carrier : CARRIERS) {
            if (carrier[0].equals(code)) {
                return carrier[1];
            }
        }
        return code;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
