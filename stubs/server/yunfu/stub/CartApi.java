package yunfu.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's cart paths: app/car/*, the stock check before checkout
 * (app/product/judgeProduct) and the free-postage amount (app/index/getPostage). Rows live in
 * Store.cart; a row's stock ("store") is its SKU's stock.
 */
public class CartApi {

    public static void register(ShopServer server, final Store store) {
        server.route("app/car/addCar", req -> {
            Store.Account account = store.account(req.get("accountId"));
            Store.Sku sku = store.sku(req.need("skuId"));
            int num = req.intOf("num", 0);
            if (num < 1) {
                throw new ShopServer.Fail("请选择购买数量");
            }
            Store.CartRow row = row(store, account.accountId, sku.skuId);
            if (row == null) {
                row = new Store.CartRow();
                row.carId = store.nextId();
                row.accountId = account.accountId;
                row.skuId = sku.skuId;
                store.cart.add(row);
            }
            if (row.num + num > sku.stock) {
                throw new ShopServer.Fail("库存不足，最多还能加入" + Math.max(0, sku.stock - row.num) + "件");
            }
            row.num += num;
            row.seen = false;
            return "加入购物车成功";
        });
        server.route("app/car/getCar", req -> {
            Store.Account account = store.account(req.get("accountId"));
            Map<String, Map<String, Object>> brands = new LinkedHashMap<>();
            for (Store.CartRow row : store.cart) {
                if (!row.accountId.equals(account.accountId)) {
                    continue;
                }
                Store.Product product = store.productOfSku(row.skuId);
                Store.Brand brand = store.brand(product.brandId);
                Map<String, Object> group = brands.get(brand.brandId);
                if (group == null) {
                    group = new LinkedHashMap<>();
                    group.put("brandId", brand.brandId);
                    group.put("brandName", brand.name);
                    group.put("carVoList", new ArrayList<Object>());
                    brands.put(brand.brandId, group);
                }
                @SuppressWarnings("unchecked")
                List<Object> rows = (List<Object>) group.get("carVoList");
                Map<String, Object> item = skuItem(store, product, store.sku(row.skuId));
                item.put("carId", row.carId);
                item.put("brandName", brand.name);
                item.put("num", row.num);
                rows.add(item);
            }
            return new ArrayList<>(brands.values());
        });
        server.route("app/car/selectCount", req -> {
            Store.Account account = store.account(req.get("accountId"));
            int count = 0;
            for (Store.CartRow row : store.cart) {
                if (row.accountId.equals(account.accountId) && !row.seen) {
                    count++;
                }
            }
            return String.valueOf(count);
        });
        server.route("app/car/updateState", req -> {
            Store.Account account = store.account(req.get("accountId"));
            for (Store.CartRow row : store.cart) {
                if (row.accountId.equals(account.accountId)) {
                    row.seen = true;
                }
            }
            return "";
        });
        server.route("app/car/deleteCar", req -> {
            Store.Account account = store.account(req.get("accountId"));
            List<String> ids = new ArrayList<>();
            for (JsonElement e : json(req)) {
                ids.add(e.getAsJsonObject().get("carId").getAsString());
            }
            if (ids.isEmpty()) {
                throw new ShopServer.Fail("请先选择要删除选项");
            }
            for (Iterator<Store.CartRow> it = store.cart.iterator(); it.hasNext(); ) {
                Store.CartRow row = it.next();
                if (row.accountId.equals(account.accountId) && ids.contains(row.carId)) {
                    it.remove();
                }
            }
            return "删除成功";
        });
        server.route("app/car/updateCarNum", req -> {
            List<Store.CartRow> rows = new ArrayList<>();
            List<Integer> nums = new ArrayList<>();
            for (JsonElement e : json(req)) {
                JsonObject o = e.getAsJsonObject();
                Store.CartRow row = row(store, o.get("carid").getAsString());
                int num = o.get("num").getAsInt();
                Store.Sku sku = store.sku(row.skuId);
                if (num < 1) {
                    throw new ShopServer.Fail("商品数量不能少于1件");
                }
                if (num > sku.stock) {
                    throw new ShopServer.Fail(store.productOfSku(row.skuId).productName + "库存不足，仅剩" + sku.stock + "件");
                }
                rows.add(row);
                nums.add(num);
            }
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).num = nums.get(i);
            }
            return "修改成功";
        });
        server.route("app/car/updateCar", req -> {
            Store.CartRow row = row(store, req.need("carId"));
            Store.Sku sku = store.sku(req.need("skuId"));
            if (!store.productOfSku(row.skuId).productId.equals(store.productOfSku(sku.skuId).productId)) {
                throw new ShopServer.Fail("只能更换同一商品的规格");
            }
            if (sku.stock < 1) {
                throw new ShopServer.Fail("该规格已售罄");
            }
            row.skuId = sku.skuId;
            row.num = Math.min(row.num, sku.stock);
            return "修改成功";
        });
        server.route("app/product/judgeProduct", req -> {
            JsonArray items = json(req);
            if (items.size() == 0) {
                throw new ShopServer.Fail("请先选择要结算的商品");
            }
            for (JsonElement e : items) {
                JsonObject o = e.getAsJsonObject();
                Store.Sku sku = store.sku(o.get("skuId").getAsString());
                Store.Product product = store.productOfSku(sku.skuId);
                if (!"1".equals(product.status)) {
                    throw new ShopServer.Fail(product.productName + "已下架");
                }
                if (o.get("num").getAsInt() > sku.stock) {
                    throw new ShopServer.Fail(product.productName + "(" + sku.color + "/" + sku.size + ")库存不足，仅剩" + sku.stock + "件");
                }
            }
            return "";
        });
        server.route("app/index/getPostage", req -> money(store.seed.freePostageAmount));
    }

    /** A SKU as the cart and order rows show it; size and colour ids number the product's sizes and colours from 1. */
    static Map<String, Object> skuItem(Store store, Store.Product product, Store.Sku sku) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("brandId", product.brandId);
        item.put("productId", product.productId);
        item.put("productNumber", product.number);
        item.put("productName", product.productName);
        item.put("picturePath", product.picturePath);
        item.put("skuId", sku.skuId);
        item.put("sizeId", sizeId(product, sku));
        item.put("sizeName", sku.size);
        item.put("colorId", colorId(product, sku));
        item.put("colorName", sku.color);
        item.put("price", money(sku.price));
        item.put("store", sku.stock);
        item.put("postage", money(store.seed.postage));
        return item;
    }

    static int sizeId(Store.Product product, Store.Sku sku) {
        List<String> sizes = new ArrayList<>();
        for (Store.Sku s : product.skus) {
            if (!sizes.contains(s.size)) {
                sizes.add(s.size);
            }
        }
        return sizes.indexOf(sku.size) + 1;
    }

    static int colorId(Store.Product product, Store.Sku sku) {
        List<String> colors = new ArrayList<>();
        for (Store.Sku s : product.skus) {
            if (!colors.contains(s.color)) {
                colors.add(s.color);
            }
        }
        return colors.indexOf(sku.color) + 1;
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    /** The request's "json" field, a JSON array the app built. */
    static JsonArray json(ShopServer.Req req) throws ShopServer.Fail {
        try {
            return new Gson().fromJson(req.need("json"), JsonArray.class);
        } catch (RuntimeException e) {
            throw new ShopServer.Fail("参数格式错误");
        }
    }

    private static Store.CartRow row(Store store, String accountId, String skuId) {
        for (Store.CartRow row : store.cart) {
            if (row.accountId.equals(accountId) && row.skuId.equals(skuId)) {
                return row;
            }
        }
        return null;
    }

    private static Store.CartRow row(Store store, String carId) throws ShopServer.Fail {
        for (Store.CartRow row : store.cart) {
            if (row.carId.equals(carId)) {
                return row;
            }
        }
        throw new ShopServer.Fail("购物车中没有该商品");
    }
}
