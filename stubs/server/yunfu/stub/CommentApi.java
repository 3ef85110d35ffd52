package yunfu.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in paths of product comments (app/comments/*): a product's comments, newest first, ten a
 * page with their sum; and rating a received goods line of the account's order (detailId) with 1
 * to 5 stars, once (OrderApi marks the line rated). The comments the shop starts with are read
 * from product.json beside this file.
 */
public class CommentApi {

    private static class Seed {
        List<Store.Comment> comments = new ArrayList<>();
    }

    public static void register(ShopServer server, final Store store) {
        if (store.comments.isEmpty()) {
            for (Store.Comment comment : seed().comments) {
                Store.Sku sku;
                try {
                    sku = store.sku(comment.skuId);
                } catch (ShopServer.Fail e) {
                    throw new IllegalStateException("product.json: " + e.getMessage());
                }
                comment.sizeName = sku.size;
                comment.colorName = sku.color;
                store.comments.add(comment);
            }
        }
        server.route("app/comments/getComment", req -> {
            Store.Product product = store.product(req.need("productId"));
            List<Store.Comment> all = new ArrayList<>();
            for (Store.Comment comment : store.comments) {
                if (comment.productId.equals(product.productId)) {
                    all.add(comment);
                }
            }
            all.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sum", all.size());
            data.put("commentsVoList", Store.page(all, req.intOf("pageNo", 1)));
            return data;
        });
        server.route("app/comments/addComments", req -> {
            Store.Account account = store.account(req.need("accountId"));
            Store.Sku sku = store.sku(req.need("skuId"));
            Store.Product product = store.productOfSku(sku.skuId);
            if (!product.productId.equals(req.need("productId"))) {
                throw new ShopServer.Fail("商品规格不存在");
            }
            String detailId = req.need("detailId");
            int starLevel = req.intOf("starLevel", 0);
            if (starLevel < 1 || starLevel > 5) {
                throw new ShopServer.Fail("请选择评价星级");
            }
            if (!bought(store, account, detailId, sku.skuId)) {
                throw new ShopServer.Fail("订单商品不存在");
            }
            // refuses an item not received or already rated; marks it rated
            OrderApi.commented(store, detailId);
            Store.Comment comment = new Store.Comment();
            comment.productId = product.productId;
            comment.skuId = sku.skuId;
            comment.detailId = detailId;
            comment.accountId = account.accountId;
            comment.nickName = account.nickName;
            comment.accountPic = account.headPic;
            comment.sizeName = sku.size;
            comment.colorName = sku.color;
            comment.starLevel = starLevel;
            comment.createTime = System.currentTimeMillis();
            store.comments.add(comment);
            return null;
        });
    }

    /** Whether the account's orders hold this goods line of this SKU. */
    private static boolean bought(Store store, Store.Account account, String detailId, String skuId) {
        for (Store.Order order : store.orders) {
            for (Store.OrderLine line : order.lines) {
                if (order.accountId.equals(account.accountId) && line.detailId.equals(detailId) && line.skuId.equals(skuId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Seed seed() {
        InputStream in = CommentApi.class.getResourceAsStream("/product.json");
        if (in == null) {
            throw new IllegalStateException("product.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
