package yunfu.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in paths of the delivery addresses (app/address/*) and the region lists (app/area/*:
 * provinces, the cities of a province, the areas of a city, the streets of an area, from the
 * seed). A city or area of "-1" or none means the region has no such level.
 */
public class AddressApi {

    public static void register(ShopServer server, final Store store) {
        server.route("app/address/getAddress", req -> {
            String accountId = store.account(req.get("accountId")).accountId;
            List<Map<String, Object>> list = new ArrayList<>();
            // the default address first: the order screen takes the first one as the default
            for (Store.Address address : store.addresses) {
                if (address.accountId.equals(accountId)) {
                    list.add(address.type == 1 ? 0 : list.size(), view(store, address));
                }
            }
            return list;
        });
        server.route("app/address/addAddress", req -> {
            Store.Address address = new Store.Address();
            address.id = store.nextId();
            address.accountId = store.account(req.get("accountId")).accountId;
            fill(store, address, req);
            store.addresses.add(address);
            return null;
        });
        server.route("app/address/updateAddress", req -> {
            Store.Address address = address(store, req.need("id"));
            if (!address.accountId.equals(req.get("accountId"))) {
                throw new ShopServer.Fail("地址不存在");
            }
            fill(store, address, req);
            return null;
        });
        server.route("app/address/deleteAddress", req -> {
            store.addresses.remove(address(store, req.need("id")));
            return null;
        });
        server.route("app/area/getProvince", req -> regions(store.seed.provinces, null));
        server.route("app/area/getCity", req -> regions(store.seed.cities, req.need("provinceId")));
        server.route("app/area/getArea", req -> regions(store.seed.areas, req.need("cityId")));
        server.route("app/area/getCountry", req -> regions(store.seed.countries, req.need("areaId")));
    }

    private static Store.Address address(Store store, String id) throws ShopServer.Fail {
        for (Store.Address address : store.addresses) {
            if (address.id.equals(id)) {
                return address;
            }
        }
        throw new ShopServer.Fail("地址不存在");
    }

    /** Takes the form's fields; a new default address makes the account's others plain. */
    private static void fill(Store store, Store.Address address, ShopServer.Req req) throws ShopServer.Fail {
        String province = req.need("province");
        String city = level(req.get("city"));
        String area = level(req.get("area"));
        Store.Region provinceRegion = region(store.seed.provinces, province, null);
        Store.Region cityRegion = city == null ? null : region(store.seed.cities, city, province);
        if (area != null) {
            region(store.seed.areas, area, cityRegion == null ? "" : city);
        }
        String consignee = req.need("consignee");
        String mobile = req.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ShopServer.Fail("手机号码格式不对");
        }
        address.province = provinceRegion.id;
        address.city = city;
        address.area = area;
        address.address = req.need("address");
        address.consignee = consignee;
        address.mobile = mobile;
        address.zipCode = req.get("zipCode");
        address.type = req.intOf("type", 0) == 1 ? 1 : 0;
        if (address.type == 1) {
            for (Store.Address other : store.addresses) {
                if (other != address && other.accountId.equals(address.accountId)) {
                    other.type = 0;
                }
            }
        }
    }

    private static String level(String id) {
        return id == null || id.trim().isEmpty() || id.trim().equals("-1") ? null : id.trim();
    }

    private static Store.Region region(List<Store.Region> list, String id, String pid) throws ShopServer.Fail {
        for (Store.Region region : list) {
            if (region.id.equals(id) && (pid == null || pid.equals(region.pid))) {
                return region;
            }
        }
        throw new ShopServer.Fail("所选地区不存在");
    }

    private static String name(List<Store.Region> list, String id) {
        for (Store.Region region : list) {
            if (region.id.equals(id)) {
                return region.name;
            }
        }
        return null;
    }

    /** The regions under pid (all when null) as the app's AddressModel reads them: id, areaName. */
    private static List<Map<String, Object>> regions(List<Store.Region> list, String pid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Region region : list) {
            if (pid == null || pid.equals(region.pid)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", Integer.parseInt(region.id));
                item.put("areaName", region.name);
                out.add(item);
            }
        }
        return out;
    }

    /** The address as the app's MyaddressModel.DataBean reads it, with the regions' names. */
    private static Map<String, Object> view(Store store, Store.Address address) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", address.id);
        data.put("province", address.province);
        data.put("city", address.city);
        data.put("area", address.area);
        data.put("provinceName", name(store.seed.provinces, address.province));
        data.put("cityName", address.city == null ? null : name(store.seed.cities, address.city));
        data.put("areaName", address.area == null ? null : name(store.seed.areas, address.area));
        data.put("address", address.address);
        data.put("mobile", address.mobile);
        data.put("consignee", address.consignee);
        data.put("zipCode", address.zipCode);
        data.put("type", address.type);
        return data;
    }
}
