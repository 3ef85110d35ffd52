package yunfu.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the shop server's catalogue: adverts (and their web pages), the home lists, top
 * types and categories, styles, navigation entries, brands, product search, hot words and the
 * app's newest version, all read from the seed (Store.seed). Products off sale (status other
 * than "1") are left out of every list. Field names follow the getters of the app's models.
 */
public class CatalogApi {

    public static void register(ShopServer server, final Store store) {
        server.route("app/advert/getAdvertList", req -> adverts(store, req));
        server.route("app/index/getNewStyle", req -> {
            List<Object> out = new ArrayList<>();
            for (Store.Style style : store.seed.styles) {
                if (style.isNew == 1) {
                    out.add(style(store, style));
                }
            }
            return out;
        });
        server.route("app/index/getIndexType", req -> {
            List<Object> out = new ArrayList<>();
            for (Store.Type top : store.seed.topTypes) {
                Map<String, Object> row = type(top);
                List<Object> styles = new ArrayList<>();
                for (Store.Style style : store.seed.styles) {
                    if (top.typeId.equals(style.topType)) {
                        styles.add(style(store, style));
                    }
                }
                row.put("styleList", styles);
                out.add(row);
            }
            return out;
        });
        server.route("app/index/getIndex", req -> index(store, req));
        server.route("app/index/getProductByTopType", req -> {
            Store.Type top = type(store, req.need("typeId"));
            if (!"0".equals(top.pid)) {
                throw new ShopServer.Fail("分类不存在");
            }
            return Store.page(products(store, top.typeId, null, 1, 0), req.intOf("pageNo", 1));
        });
        server.route("app/product/indexProduct", req -> {
            String typeId = scope(store, req.get("typeId"));
            int condition = req.intOf("condition", 0);
            List<Map<String, Object>> list = products(store, typeId, null, condition == 1 ? 2 : 1, 0);
            if (condition == 2) {
                list.removeIf(p -> !"1".equals(p.get("isPromotion")));
            }
            return Store.page(list, req.intOf("pageNo", 1));
        });
        server.route("app/product/searchProduct", req -> {
            String typeId = req.get("typeId");
            if (typeId != null && !typeId.isEmpty()) {
                type(store, typeId);
            }
            List<Map<String, Object>> list = products(store, typeId, req.get("name"),
                    req.intOf("condition", 1), req.intOf("px", 0));
            if (req.get("maxPrice") != null) {
                double min, max;
                try {
                    min = Double.parseDouble(req.need("minPrice"));
                    max = Double.parseDouble(req.need("maxPrice"));
                } catch (NumberFormatException e) {
                    throw new ShopServer.Fail("价格区间有误");
                }
                list.removeIf(p -> (Double) p.get("priceValue") < min || (Double) p.get("priceValue") > max);
            }
            return Store.page(list, req.intOf("pageNo", 1));
        });
        server.route("app/index/getHotSearch", req -> {
            List<Object> out = new ArrayList<>();
            for (String word : store.seed.hotWords) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", word);
                out.add(row);
            }
            return out;
        });
        server.route("app/version/getVersion", req -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("version", String.valueOf(store.seed.version.versionCode));
            out.put("versionName", store.seed.version.versionName);
            out.put("url", store.seed.version.url);
            out.put("describe", store.seed.version.describe);
            return out;
        });
        ShopServer.Handler topTypes = req -> {
            List<Object> out = new ArrayList<>();
            for (Store.Type top : store.seed.topTypes) {
                out.add(type(top));
            }
            return out;
        };
        server.route("app/type/getTopType", topTypes);
        server.route("app/type/getTypeTop", topTypes);
        server.route("app/type/getType", req -> {
            String scope = scope(store, req.get("typeId"));
            List<Object> out = new ArrayList<>();
            for (Store.Type category : store.seed.types) {
                if (isTop(store, category.pid) && (scope == null || scope.equals(category.pid))) {
                    Map<String, Object> row = type(category);
                    List<Object> children = new ArrayList<>();
                    for (Store.Type child : store.seed.types) {
                        if (category.typeId.equals(child.pid)) {
                            children.add(type(child));
                        }
                    }
                    row.put("productTypeVoList", children);
                    out.add(row);
                }
            }
            return out;
        });
        server.route("app/type/getTypeLikeName", req -> {
            String scope = scope(store, req.get("typeId"));
            String name = req.get("name") == null ? "" : req.get("name").trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Store.Type type : store.seed.types) {
                if (!name.isEmpty() && !isTop(store, type.pid) && within(store, type.typeId, scope)
                        && (type.typeName.toLowerCase(Locale.ROOT).contains(name)
                        || type.englishName.toLowerCase(Locale.ROOT).contains(name))) {
                    out.add(type(type));
                }
            }
            return out;
        });
        server.route("app/brand/getBrand", req -> {
            List<Object> out = new ArrayList<>();
            for (Store.Brand brand : store.seed.brands) {
                out.add(brand(brand));
            }
            return out;
        });
        server.route("app/navigate/getNavigate", req -> {
            Store.Navigate navigate = null;
            for (Store.Navigate each : store.seed.navigates) {
                if (each.navigateId.equals(req.get("navigateId"))) {
                    navigate = each;
                }
            }
            if (navigate == null) {
                throw new ShopServer.Fail("导航不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("navigateId", navigate.navigateId);
            out.put("name", navigate.name);
            out.put("advertPath", navigate.advertPath);
            List<Object> brands = new ArrayList<>();
            for (String brandId : navigate.brands) {
                Map<String, Object> row = brand(store.brand(brandId));
                row.put("productList", productsOf(store, p -> brandId.equals(p.brandId)));
                brands.add(row);
            }
            out.put("brandVoList", brands);
            return out;
        });
        server.route("app/style/getStyleDetail", req -> styleDetail(store, style(store, req.get("styleId"), null)));
        server.route("app/style/getDetailByName", req -> styleDetail(store, style(store, null, req.need("name"))));
        server.route("app/style/getStyleType", req -> {
            Store.Style style = style(store, req.get("styleId"), null);
            List<Object> out = new ArrayList<>();
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("typeId", "");
            all.put("typeName", "全部");
            all.put("selected", true);
            out.add(all);
            for (Store.Type type : store.seed.types) {
                for (Store.Product product : store.seed.products) {
                    if (onSale(product) && style.styleId.equals(product.styleId) && type.typeId.equals(product.typeId)) {
                        out.add(type(type));
                        break;
                    }
                }
            }
            return out;
        });
        server.route("app/style/getProduct", req -> {
            Store.Style style = style(store, req.get("styleId"), null);
            String typeId = req.get("typeId");
            List<Map<String, Object>> list = productsOf(store, p -> style.styleId.equals(p.styleId)
                    && (typeId == null || typeId.isEmpty() || typeId.equals(p.typeId)));
            return Store.page(list, req.intOf("pageNo", 1));
        });
        for (Store.Advert advert : store.seed.adverts) {
            if (advert.category == 0 && advert.url.startsWith("page/")) {
                server.page(advert.url.substring("page/".length()), req -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>" + advert.name + "</title></head><body><h2>" + advert.name + "</h2><img src=\""
                        + ShopServer.UPLOAD + "advert/" + advert.path + "\" width=\"100%\"><p>" + advert.name + "，尽在云服。</p></body></html>");
            }
        }
    }

    /** The adverts; a url naming one of this server's pages ("page/...") becomes an absolute one. */
    private static List<Object> adverts(Store store, ShopServer.Req req) {
        List<Object> out = new ArrayList<>();
        for (Store.Advert advert : store.seed.adverts) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("advertId", advert.advertId);
            row.put("name", advert.name);
            row.put("path", advert.path);
            row.put("category", advert.category);
            row.put("url", advert.url.startsWith("page/") ? "http://" + req.host + "/yffs/" + advert.url : advert.url);
            out.add(row);
        }
        return out;
    }

    /** The head of the v1 home page for a top type (all when none is chosen). */
    private static Object index(Store store, ShopServer.Req req) throws ShopServer.Fail {
        String scope = scope(store, req.get("typeId"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("advertList", adverts(store, req));
        List<Object> navigates = new ArrayList<>();
        for (Store.Navigate navigate : store.seed.navigates) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("navigateId", navigate.navigateId);
            row.put("name", navigate.name);
            row.put("englishName", navigate.englishName);
            row.put("path", navigate.path);
            navigates.add(row);
        }
        out.put("navigateList", navigates);
        List<Object> brands = new ArrayList<>();
        for (Store.Brand brand : store.seed.brands) {
            brands.add(brand(brand));
        }
        out.put("brandList", brands);
        List<Object> styles = new ArrayList<>();
        for (Store.Style style : store.seed.styles) {
            if (scope == null || scope.equals(style.topType)) {
                Map<String, Object> row = style(store, style);
                row.put("productList", productsOf(store, p -> style.styleId.equals(p.styleId)));
                styles.add(row);
            }
        }
        out.put("styleList", styles);
        return out;
    }

    private static Map<String, Object> styleDetail(Store store, Store.Style style) throws ShopServer.Fail {
        Map<String, Object> out = style(store, style);
        out.put("describe", style.describe);
        List<Object> brands = new ArrayList<>();
        for (Store.Brand brand : store.seed.brands) {
            List<Map<String, Object>> products = productsOf(store, p -> style.styleId.equals(p.styleId) && brand.brandId.equals(p.brandId));
            if (!products.isEmpty()) {
                Map<String, Object> row = brand(brand);
                row.put("productList", products);
                brands.add(row);
            }
        }
        out.put("brandList", brands);
        out.put("productList", productsOf(store, p -> style.styleId.equals(p.styleId)));
        return out;
    }

    private static Store.Style style(Store store, String styleId, String name) throws ShopServer.Fail {
        for (Store.Style style : store.seed.styles) {
            if (style.styleId.equals(styleId) || style.name.equals(name)) {
                return style;
            }
        }
        throw new ShopServer.Fail("款式不存在");
    }

    /** A style as the home lists show it: picture, names, the lowest price of its products, new flag. */
    private static Map<String, Object> style(Store store, Store.Style style) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("styleId", style.styleId);
        row.put("name", style.name);
        row.put("englishName", style.englishName);
        row.put("path", style.picture);
        Double lowest = null;
        for (Store.Product product : store.seed.products) {
            if (onSale(product) && style.styleId.equals(product.styleId) && (lowest == null || product.price < lowest)) {
                lowest = product.price;
            }
        }
        row.put("amount", lowest == null ? null : money(lowest));
        row.put("isNew", style.isNew);
        return row;
    }

    private static Map<String, Object> type(Store.Type type) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("typeId", type.typeId);
        row.put("typeName", type.typeName);
        row.put("englishName", type.englishName);
        row.put("pid", type.pid);
        row.put("logo", type.picture);
        row.put("status", "1");
        row.put("px", type.px);
        return row;
    }

    private static Map<String, Object> brand(Store.Brand brand) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("brandId", brand.brandId);
        row.put("name", brand.name);
        row.put("englishName", brand.englishName);
        row.put("logo", brand.logo);
        row.put("coverPath", brand.picture);
        row.put("advertPath", brand.picture);
        row.put("isNew", brand.isNew);
        row.put("isOdds", brand.isOdds);
        return row;
    }

    private static Store.Type type(Store store, String typeId) throws ShopServer.Fail {
        for (Store.Type type : store.seed.topTypes) {
            if (type.typeId.equals(typeId)) {
                return type;
            }
        }
        for (Store.Type type : store.seed.types) {
            if (type.typeId.equals(typeId)) {
                return type;
            }
        }
        throw new ShopServer.Fail("分类不存在");
    }

    private static boolean isTop(Store store, String typeId) {
        for (Store.Type type : store.seed.topTypes) {
            if (type.typeId.equals(typeId)) {
                return true;
            }
        }
        return false;
    }

    /** The top type a request names; null for none chosen ("" or the home row's "-1"). */
    private static String scope(Store store, String typeId) throws ShopServer.Fail {
        if (typeId == null || typeId.isEmpty() || "-1".equals(typeId)) {
            return null;
        }
        return type(store, typeId).typeId;
    }

    /** Whether a type is the given one or lies below it (scope null: any). */
    private static boolean within(Store store, String typeId, String scope) {
        for (String id = typeId; id != null; ) {
            if (scope == null || scope.equals(id)) {
                return true;
            }
            String pid = null;
            for (Store.Type type : store.seed.types) {
                if (type.typeId.equals(id)) {
                    pid = type.pid;
                }
            }
            id = pid;
        }
        return false;
    }

    private static boolean onSale(Store.Product product) {
        return "1".equals(product.status);
    }

    interface Filter {
        boolean test(Store.Product product);
    }

    /** Products on sale that pass the filter, newest first. */
    private static List<Map<String, Object>> productsOf(Store store, Filter filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Product product : store.seed.products) {
            if (onSale(product) && filter.test(product)) {
                out.add(product(store, product));
            }
        }
        out.sort(Comparator.comparing(p -> -(Long) p.get("createTime")));
        return out;
    }

    /**
     * Products on sale below a type (null: all) whose name, type or brand holds the name;
     * condition 2 orders by sales, 4 by price (px 0 rising, 1 falling), any other newest first.
     */
    private static List<Map<String, Object>> products(Store store, String typeId, String name, int condition, int px) {
        String word = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = productsOf(store, p -> within(store, p.typeId, typeId)
                && (word.isEmpty() || (p.productName + " " + typeName(store, p.typeId) + " " + brandName(store, p.brandId))
                .toLowerCase(Locale.ROOT).contains(word)));
        if (condition == 2) {
            out.sort(Comparator.comparing(p -> -(Integer) p.get("sales")));
        } else if (condition == 4) {
            out.sort(Comparator.comparing(p -> (px == 1 ? -1 : 1) * (Double) p.get("priceValue")));
        }
        return out;
    }

    private static String typeName(Store store, String typeId) {
        for (Store.Type type : store.seed.types) {
            if (type.typeId.equals(typeId)) {
                return type.typeName;
            }
        }
        return "";
    }

    private static String brandName(Store store, String brandId) {
        for (Store.Brand brand : store.seed.brands) {
            if (brand.brandId.equals(brandId)) {
                return brand.name;
            }
        }
        return "";
    }

    /** A product as the lists read it (GoodsProductModel.DataBean and its kin). */
    static Map<String, Object> product(Store store, Store.Product product) {
        Map<String, Object> row = new LinkedHashMap<>();
        int stock = 0;
        for (Store.Sku sku : product.skus) {
            stock += sku.stock;
        }
        row.put("productId", product.productId);
        row.put("number", product.number);
        row.put("productName", product.productName);
        row.put("typeId", product.typeId);
        row.put("typeName", typeName(store, product.typeId));
        row.put("topType", product.topType);
        row.put("describe", product.describe);
        row.put("remark", product.describe);
        row.put("price", money(product.price));
        row.put("priceValue", product.price);
        row.put("status", product.status);
        row.put("sales", product.sales);
        row.put("viewsNum", product.viewsNum);
        row.put("totalNum", stock);
        row.put("isNew", product.isNew);
        row.put("isHost", product.isHost);
        row.put("isPromotion", product.isPromotion);
        row.put("promotionPrice", money(product.promotionPrice));
        row.put("picturePath", product.picturePath);
        row.put("createTime", product.createTime);
        row.put("brandId", product.brandId);
        row.put("brandName", brandName(store, product.brandId));
        for (Store.Brand brand : store.seed.brands) {
            if (brand.brandId.equals(product.brandId)) {
                row.put("trademark", brand.englishName);
                row.put("brandAddvertPic", brand.picture);
            }
        }
        return row;
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
