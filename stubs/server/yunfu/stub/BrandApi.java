package yunfu.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in paths of the brand shop (app/brand/* but getBrand, the catalogue's): the shop's header
 * with its newest goods and whether the account collects the brand, its goods page by page, the
 * all-goods list (condition 1 newest first, 2 best-selling first, 3 as listed, 4 by price with px
 * 0 rising and 1 falling, 5 within minPrice..maxPrice), and collecting brands. Goods off the
 * shelf are not listed.
 */
public class BrandApi {

    public static void register(ShopServer server, final Store store) {
        server.route("app/brand/getBrandIndex", req -> {
            Store.Brand brand = store.brand(req.need("brandId"));
            Store.LikeBrand like = find(store, req.get("accountId"), brand.brandId);
            Map<String, Object> head = new LinkedHashMap<>();
            head.put("brandId", brand.brandId);
            head.put("name", brand.name);
            head.put("englishName", brand.englishName);
            head.put("coverPath", brand.logo);
            head.put("advertPath", brand.picture);
            List<Store.Product> newest = goods(store, brand.brandId);
            newest.sort(Comparator.comparingLong((Store.Product p) -> p.createTime).reversed());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("brand", head);
            data.put("isCollect", like != null);
            data.put("collectId", like != null ? like.id : null);
            data.put("productList", items(store, newest));
            return data;
        });
        server.route("app/brand/getProduct", req -> {
            Store.Brand brand = store.brand(req.need("brandId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("productList", items(store, Store.page(goods(store, brand.brandId), req.intOf("pageNo", 1))));
            return data;
        });
        server.route("app/brand/searchProduct", req -> {
            Store.Brand brand = store.brand(req.need("brandId"));
            List<Store.Product> goods = goods(store, brand.brandId);
            int condition = req.intOf("condition", 3);
            if (condition == 1) {
                goods.sort(Comparator.comparingLong((Store.Product p) -> p.createTime).reversed());
            } else if (condition == 2) {
                goods.sort(Comparator.comparingInt((Store.Product p) -> p.sales).reversed());
            } else if (condition == 4) {
                Comparator<Store.Product> byPrice = Comparator.comparingDouble(p -> p.price);
                goods.sort(req.intOf("px", 0) == 1 ? byPrice.reversed() : byPrice);
            } else if (condition == 5) {
                double min = price(req.get("minPrice"), 0);
                double max = price(req.get("maxPrice"), Double.MAX_VALUE);
                goods.removeIf(p -> p.price < min || p.price > max);
                goods.sort(Comparator.comparingDouble(p -> p.price));
            }
            return items(store, Store.page(goods, req.intOf("pageNo", 1)));
        });
        server.route("app/brand/addLikeBrand", req -> {
            Store.Account account = store.account(req.need("accountId"));
            Store.Brand brand = store.brand(req.need("brandId"));
            Store.LikeBrand like = find(store, account.accountId, brand.brandId);
            if (like == null) {
                like = new Store.LikeBrand();
                like.id = store.nextId();
                like.accountId = account.accountId;
                like.brandId = brand.brandId;
                store.likeBrands.add(0, like);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", like.id);
            return data;
        });
        server.route("app/brand/deleteLikeBrand", req -> {
            Store.Account account = store.account(req.need("accountId"));
            List<String> ids = CollectApi.ids(req.need("json"), "id");
            for (Iterator<Store.LikeBrand> it = store.likeBrands.iterator(); it.hasNext(); ) {
                Store.LikeBrand like = it.next();
                if (like.accountId.equals(account.accountId) && ids.contains(like.id)) {
                    it.remove();
                }
            }
            return null;
        });
        server.route("app/brand/getLikeBrand", req -> {
            Store.Account account = store.account(req.need("accountId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.LikeBrand like : store.likeBrands) {
                if (like.accountId.equals(account.accountId)) {
                    Store.Brand brand = store.brand(like.brandId);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", like.id);
                    item.put("brandId", brand.brandId);
                    item.put("brandName", brand.name);
                    item.put("logo", brand.logo);
                    list.add(item);
                }
            }
            return list;
        });
    }

    static Store.LikeBrand find(Store store, String accountId, String brandId) {
        for (Store.LikeBrand like : store.likeBrands) {
            if (like.accountId.equals(accountId) && like.brandId.equals(brandId)) {
                return like;
            }
        }
        return null;
    }

    /** The brand's goods on the shelf, in catalogue order. */
    private static List<Store.Product> goods(Store store, String brandId) {
        List<Store.Product> goods = new ArrayList<>();
        for (Store.Product product : store.seed.products) {
            if (product.brandId.equals(brandId) && "1".equals(product.status)) {
                goods.add(product);
            }
        }
        return goods;
    }

    private static List<Map<String, Object>> items(Store store, List<Store.Product> products) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Product product : products) {
            items.add(CatalogApi.product(store, product));
        }
        return items;
    }

    private static double price(String value, double def) throws ShopServer.Fail {
        try {
            return value == null || value.trim().isEmpty() ? def : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new ShopServer.Fail("价格格式错误");
        }
    }
}
