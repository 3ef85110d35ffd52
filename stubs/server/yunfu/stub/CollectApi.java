package yunfu.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in paths of collected products (app/collect/*): collecting a product (once per account;
 * a second time answers the same entry), removing entries by collectId, and the account's list,
 * newest first, each entry with its product as the product lists show it.
 */
public class CollectApi {

    public static void register(ShopServer server, final Store store) {
        server.route("app/collect/addCollect", req -> {
            Store.Account account = store.account(req.need("accountId"));
            Store.Product product = store.product(req.need("productId"));
            Store.Collect collect = find(store, account.accountId, product.productId);
            if (collect == null) {
                collect = new Store.Collect();
                collect.collectId = store.nextId();
                collect.accountId = account.accountId;
                collect.productId = product.productId;
                store.collects.add(0, collect);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("collectId", collect.collectId);
            return data;
        });
        server.route("app/collect/deleteCollect", req -> {
            Store.Account account = store.account(req.need("accountId"));
            List<String> ids = ids(req.need("json"), "collectId");
            for (Iterator<Store.Collect> it = store.collects.iterator(); it.hasNext(); ) {
                Store.Collect collect = it.next();
                if (collect.accountId.equals(account.accountId) && ids.contains(collect.collectId)) {
                    it.remove();
                }
            }
            return null;
        });
        server.route("app/collect/getCollect", req -> {
            Store.Account account = store.account(req.need("accountId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Collect collect : store.collects) {
                if (collect.accountId.equals(account.accountId)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("collectId", collect.collectId);
                    item.put("product", CatalogApi.product(store, store.product(collect.productId)));
                    list.add(item);
                }
            }
            return list;
        });
    }

    /** The account's entry for a product, or null (also for no account). */
    static Store.Collect find(Store store, String accountId, String productId) {
        for (Store.Collect collect : store.collects) {
            if (collect.accountId.equals(accountId) && collect.productId.equals(productId)) {
                return collect;
            }
        }
        return null;
    }

    /** The values under key in a JSON array of objects such as [{"collectId": 1}]. */
    static List<String> ids(String json, String key) throws ShopServer.Fail {
        List<String> ids = new ArrayList<>();
        try {
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                JsonElement id = element.getAsJsonObject().get(key);
                if (id != null && !id.isJsonNull()) {
                    ids.add(id.getAsString());
                }
            }
        } catch (RuntimeException e) {
            throw new ShopServer.Fail("参数格式错误");
        }
        return ids;
    }
}
