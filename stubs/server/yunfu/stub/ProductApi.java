/*
 * detail builds the map that both routes return and reads the collect state for the request's
 * accountId. sizeId and colorId number a value by where it first appears among the product's SKUs.
 * SKUs in the order (S, red), (M, red), (S, blue) give S 1, M 2, red 1 and blue 2. A value that no
 * SKU has gives 0.
 */
package yunfu.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in paths of the product page: app/product/getProductDetail and getDetailByNumber. A
 * product travels as GoodsDetailModel.DataBean reads it: its pictures, its SKUs (size and colour
 * numbered within the product, stock as num), postage, and whether the asking account
 * collects it.
 */
public class ProductApi {

    public static void register(ShopServer server, final Store store) {
        server.route("app/product/getProductDetail",
                req -> detail(store, store.product(req.need("productId")), req));
        server.route("app/product/getDetailByNumber", req -> {
            String number = req.need("productNumber");
            for (Store.Product product : store.seed.products) {
                if (number.equals(product.number)) {
                    return detail(store, product, req);
                }
            }
            throw new ShopServer.Fail("商品不存在");
        });
    }

    static Map<String, Object> detail(Store store, Store.Product product, ShopServer.Req req) throws ShopServer.Fail {
        Map<String, Object> data = new LinkedHashMap<>();
        Store.Collect collect = CollectApi.find(store, req.get("accountId"), product.productId);
        data.put("productId", product.productId);
        data.put("productName", product.productName);
        data.put("describe", product.detailHtml);
        data.put("share", "http://" + req.host + "/yffs/page/product/" + product.productId);
        data.put("price", CatalogApi.money(product.price));
        data.put("postage", CatalogApi.money(store.seed.postage));
        data.put("isCollect", collect != null);
        data.put("collectId", collect != null ? Integer.parseInt(collect.collectId) : 0);
        data.put("status", Integer.parseInt(product.status));
        data.put("totalNum", totalNum(product));
        data.put("brandId", product.brandId);
        data.put("brandName", store.brand(product.brandId).name);
        data.put("picturePath", product.picturePath);
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String path : product.pictures) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("path", path);
            pictures.add(picture);
        }
        data.put("pictureList", pictures);
        List<Map<String, Object>> skus = new ArrayList<>();
        for (Store.Sku sku : product.skus) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("skuId", sku.skuId);
            item.put("productId", product.productId);
            item.put("productName", product.productName);
            item.put("sizeId", sizeId(product, sku.size));
            item.put("sizeName", sku.size);
            item.put("colorId", colorId(product, sku.color));
            item.put("colorName", sku.color);
            item.put("num", sku.stock);
            item.put("price", CatalogApi.money(sku.price));
            item.put("postage", CatalogApi.money(store.seed.postage));
            skus.add(item);
        }
        data.put("skuList", skus);
        return data;
    }

    static int totalNum(Store.Product product) {
        int total = 0;
        for (Store.Sku sku : product.skus) {
            total += sku.stock;
        }
        return total;
    }

    /** The id of a size: its place (from 1) among the product's sizes, as the cart rows number it. */
    static int sizeId(Store.Product product, String size) {
        List<String> sizes = new ArrayList<>();
        for (Store.Sku sku : product.skus) {
            if (!sizes.contains(sku.size)) {
                sizes.add(sku.size);
            }
        }
        return sizes.indexOf(size) + 1;
    }

    /** The id of a colour, numbered as sizeId numbers sizes. */
    static int colorId(Store.Product product, String color) {
        List<String> colors = new ArrayList<>();
        for (Store.Sku sku : product.skus) {
            if (!colors.contains(sku.color)) {
                colors.add(sku.color);
            }
        }
        return colors.indexOf(color) + 1;
    }
}
