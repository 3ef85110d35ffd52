package yunfu.stub;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * State of the shop stand-in, in memory: the catalogue and reference data read from seed.json
 * (beside this file), and everything the app changes (accounts, SMS codes, uploads and the
 * areas' own records below). The server synchronizes every request on it.
 */
public class Store {

    // ---- seed data (seed.json) ----

    /**
     * A top type (男装, 女装...; in topTypes), a category below one (pid = its top type's id) or a
     * product type below a category (pid = the category's id); products name product types.
     */
    public static class Type {
        public String typeId;
        public String typeName;
        public String englishName;
        public String pid;
        public String picture;
        public int px;
    }

    /** isNew and isOdds: the brand is shown among the new, or the discounted, brands of a navigation entry. */
    public static class Brand {
        public String brandId;
        public String name;
        public String englishName;
        public String logo;
        public String picture;
        public String describe;
        public int isNew;
        public int isOdds;
    }

    public static class Style {
        public String styleId;
        public String name;
        public String englishName;
        public String topType;
        public String picture;
        public String describe;
        public int isNew;
    }

    /** An entry of the (v1) home page's navigation: its picture, advert and brands. */
    public static class Navigate {
        public String navigateId;
        public String name;
        public String englishName;
        public String path;
        public String advertPath;
        public List<String> brands = new ArrayList<>();
    }

    /** One size/colour of a product, with its own stock and price. */
    public static class Sku {
        public String skuId;
        public String size;
        public String color;
        public int stock;
        public double price;
    }

    public static class Product {
        public String productId;
        public String number;
        public String productName;
        public String typeId;
        public String topType;
        public String brandId;
        public String styleId;
        public String describe;
        public String detailHtml;
        public double price;
        public String status;
        public int sales;
        public int viewsNum;
        public String isNew;
        public String isHost;
        public String isPromotion;
        public double promotionPrice;
        public long createTime;
        public String picturePath;
        public List<String> pictures = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();
    }

    /**
     * An advert of the home carousel; category tells what a tap opens (0 a web page, 1 a style by
     * name, 2 a product by number, 3 the model contest) and url names it.
     */
    public static class Advert {
        public String advertId;
        public String name;
        public String path;
        public int category;
        public String url;
    }

    public static class Region {
        public String id;
        public String name;
        public String pid;
    }

    public static class PayWay {
        public String name;
        public int code;
    }

    public static class CouponTemplate {
        public String couponId;
        public String name;
        public double amount;
        public double minAmount;
        public int days;
    }

    public static class Version {
        public int versionCode;
        public String versionName;
        public String url;
        public String describe;
    }

    public static class Seed {
        public List<Type> topTypes = new ArrayList<>();
        public List<Type> types = new ArrayList<>();
        public List<Brand> brands = new ArrayList<>();
        public List<Style> styles = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
        public List<Advert> adverts = new ArrayList<>();
        public List<Navigate> navigates = new ArrayList<>();
        public List<String> hotWords = new ArrayList<>();
        public List<Region> provinces = new ArrayList<>();
        public List<Region> cities = new ArrayList<>();
        public List<Region> areas = new ArrayList<>();
        public List<Region> countries = new ArrayList<>();
        public List<PayWay> payWays = new ArrayList<>();
        public List<CouponTemplate> coupons = new ArrayList<>();
        public double postage;
        public double freePostageAmount;
        public String protocol;
        public Version version;
    }

    public Seed seed;

    // ---- what the app changes ----

    public static class Account {
        public String accountId;
        public String loginName;
        public String password;
        public String nickName;
        public String sex;
        public String mobile;
        public String headPic;
        public double balance;
        public String payPassword;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The SMS codes sent, by phone number (the last one counts). */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Uploaded pictures by "<dir>/<name>" (dir as under /yffs/upload/, "chat" for the IM base). */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Billing: app/pay/toPay refuses unless a test sets this. */
    public boolean payAccepted;

    // ---- each area's records (each API class adds its own below its heading) ----

    // account

    /** One entry of an account's balance statement: type 0 a payment, 1 a refund. */
    public static class Statement {
        public String accountId;
        public int type;
        /** 0 paid from the balance, else another pay way. */
        public int payWay;
        public String amount;
        public String orderId;
        public String orderNumber;
        public long payTime;
    }

    public static class Opinion {
        public String accountId;
        public String content;
        public long time;
    }

    /** The XMPP host's accounts, which registering a shop account provisions. */
    public interface ImAccounts {
        void register(String user, String password);
    }

    /** Balance statements of every account, oldest first. */
    public final List<Statement> statements = new ArrayList<>();
    /** Phones whose SMS code was verified and that may register now. */
    public final java.util.Set<String> verifiedMobiles = new java.util.HashSet<>();
    public final List<Opinion> opinions = new ArrayList<>();
    /** Runs stubs/xmpp/register.sh when it exists; a test may put a recorder here. */
    public ImAccounts imAccounts = AccountApi::registerIm;

    /**
     * Books a payment (type 0) or refund (type 1) of an order on the account's statement; a
     * payment from the balance (payWay 0) takes the amount off it, a refund adds it.
     */
    public Statement addStatement(String accountId, int type, int payWay, double amount, String orderId,
                                  String orderNumber) throws ShopServer.Fail {
        Account account = account(accountId);
        if (type == 1) {
            account.balance += amount;
        } else if (payWay == 0) {
            account.balance -= amount;
        }
        Statement statement = new Statement();
        statement.accountId = accountId;
        statement.type = type;
        statement.payWay = payWay;
        statement.amount = String.format(java.util.Locale.ROOT, "%.2f", amount);
        statement.orderId = orderId;
        statement.orderNumber = orderNumber;
        statement.payTime = System.currentTimeMillis();
        statements.add(statement);
        return statement;
    }

    // address

    /** A delivery address; city and area null when the region has no such level. */
    public static class Address {
        public String id;
        public String accountId;
        public String province;
        public String city;
        public String area;
        public String address;
        public String consignee;
        public String mobile;
        public String zipCode;
        /** 1 the account's default address. */
        public int type;
    }

    public final List<Address> addresses = new ArrayList<>();

    // cart

    /** One cart row: a number of one SKU; seen turns true when the user opens the cart. */
    public static class CartRow {
        public String carId;
        public String accountId;
        public String skuId;
        public int num;
        public boolean seen;
    }

    public final List<CartRow> cart = new ArrayList<>();

    // order

    /** One item of an order; status is the after-sale state (GoodsStatus), isComment 1 open, 2 done. */
    public static class OrderLine {
        public String detailId;
        public String skuId;
        public String productId;
        public int num;
        public double price;
        public int status;
        public int isComment;
    }

    /** A tracking entry of a shipment. */
    public static class Track {
        public String datetime;
        public String remark;

        public Track(String datetime, String remark) {
            this.datetime = datetime;
            this.remark = remark;
        }
    }

    /**
     * An order; status as OrderStatus: 0 unpaid, 1 to deliver, 2 to receive, 3 to rate, 4
     * cancelled, 5 closed (every item rated). Times in milliseconds, 0 when not yet.
     */
    public static class Order {
        public String orderId;
        public String orderNumber;
        public String accountId;
        public int status;
        public String payWay = "";
        public String consignee;
        public String consigneeMobile;
        public String consigneeAddress;
        public String consigneePostcode;
        public String productName;
        public double postage;
        public double yfAmount;
        public double totalAmount;
        public String couponId;
        public long createTime;
        public long payTime;
        public long deliveryTime;
        public long signTime;
        public String company;
        public String singleNumber;
        /** False while the buyer hasn't looked at its state (made, paid, shipped): app/order/readOrderByAccount. */
        public boolean read;
        public List<OrderLine> lines = new ArrayList<>();
        public List<Track> tracks = new ArrayList<>();
    }

    /** A return (type 0) or exchange (type 1) request; status as RefundStatus. */
    public static class Refund {
        public String returnId;
        public String accountId;
        public String orderId;
        public String detailId;
        public int type;
        public int num;
        public String reason;
        public String pictures;
        public int status;
        public String refuseReason;
        public String company;
        public String logisticsNumber;
        /** False once the seller changed it, until the buyer's request list shows it. */
        public boolean read = true;
    }

    public final List<Order> orders = new ArrayList<>();
    public final List<Refund> refunds = new ArrayList<>();

    // collection, coupon, sign-in, model contest

    /** A product an account collected (app/collect/*). */
    public static class Collect {
        public String collectId;
        public String accountId;
        public String productId;
    }

    /** A brand an account collected (app/brand/addLikeBrand). */
    public static class LikeBrand {
        public String id;
        public String accountId;
        public String brandId;
    }

    /** A rating of a product (app/comments/*); detailId names the rated goods line of an order. */
    public static class Comment {
        public String productId;
        public String skuId;
        public String detailId;
        public String accountId;
        public String nickName;
        public String accountPic;
        public String colorName;
        public String sizeName;
        public int starLevel;
        public long createTime;
    }

    /** Collected products and brands newest first; comments in the order made. */
    public final List<Collect> collects = new ArrayList<>();
    public final List<LikeBrand> likeBrands = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();

    /**
     * A coupon a user holds, made from a seed template: type 0, 1, 2 is coupon A, B, C; status 0
     * unused, 1 used (an order took it); an unused one past endDate counts as expired (2).
     */
    public static class Coupon {
        public String id;
        public String accountId;
        public String templateId;
        public double amount;
        public double minAmount;
        public int type;
        public int status;
        public long startDate;
        public long endDate;

        public int statusNow() {
            return status == 0 && endDate < System.currentTimeMillis() ? 2 : status;
        }
    }

    public final List<Coupon> coupons = new ArrayList<>();

    /** Gives the account a coupon of a seed template, valid from now for the template's days. */
    public Coupon grantCoupon(String accountId, String templateId) throws ShopServer.Fail {
        for (int i = 0; i < seed.coupons.size(); i++) {
            CouponTemplate template = seed.coupons.get(i);
            if (template.couponId.equals(templateId)) {
                Coupon coupon = new Coupon();
                coupon.id = nextId();
                coupon.accountId = accountId;
                coupon.templateId = templateId;
                coupon.amount = template.amount;
                coupon.minAmount = template.minAmount;
                coupon.type = i % 3;
                coupon.startDate = System.currentTimeMillis();
                coupon.endDate = coupon.startDate + template.days * 86400000L;
                coupons.add(coupon);
                return coupon;
            }
        }
        throw new ShopServer.Fail("优惠券不存在");
    }

    public Coupon coupon(String id) throws ShopServer.Fail {
        for (Coupon coupon : coupons) {
            if (coupon.id.equals(id)) {
                return coupon;
            }
        }
        throw new ShopServer.Fail("优惠券不存在");
    }

    /** The share rewards given: "<accountId>/<day>" for the contest page, "<accountId>/m<modelId>" for an entrant. */
    public final java.util.Set<String> shareRewards = new java.util.HashSet<>();

    public static class SignIn {
        public String accountId;
        public long signTime;
        public double amount;
    }

    public final List<SignIn> signIns = new ArrayList<>();

    /** An entrant of the model contest: the application and the names of its uploads (dir "model"). */
    public static class ModelEntry {
        public String modelId;
        public String accountId;
        public String name;
        public int male;
        public String age;
        public int education;
        public String height;
        public String weight;
        public String bust;
        public String waist;
        public String hipline;
        public String declaration;
        public String videoPath;
        public String videoPic;
        public List<String> pictures = new ArrayList<>();
        public long createTime;
    }

    public final List<ModelEntry> models = new ArrayList<>();

    // message

    /**
     * A system message, the same for every user: category 0 notices, 1 new from brands; type tells
     * what it leads to (2 its own text, 0 the style named by paramenter, else the product).
     */
    public static class SysMsg {
        public String id;
        public int category;
        public int type;
        public String title;
        public String content;
        public String paramenter;
        public long createTime;
    }

    /** Read from message.json when MessageApi registers. */
    public final List<SysMsg> sysMsgs = new ArrayList<>();
    /** Per user "<accountId>/<msgId>": the system messages read and those deleted. */
    public final java.util.Set<String> sysRead = new java.util.HashSet<>();
    public final java.util.Set<String> sysDeleted = new java.util.HashSet<>();

    /**
     * A message to one user: type 0 trade (paramenter an order id), 1 logistics (paramenter
     * "company,number").
     */
    public static class PersonalMsg {
        public String id;
        public String accountId;
        public int type;
        public String content;
        public String paramenter;
        public long createTime;
        public int isRead;
    }

    public final List<PersonalMsg> personalMsgs = new ArrayList<>();

    /** Sends a user a personal message (orders call it when their state changes). */
    public PersonalMsg addPersonalMsg(String accountId, int type, String content, String paramenter) {
        PersonalMsg msg = new PersonalMsg();
        msg.id = nextId();
        msg.accountId = accountId;
        msg.type = type;
        msg.content = content;
        msg.paramenter = paramenter;
        msg.createTime = System.currentTimeMillis();
        personalMsgs.add(msg);
        return msg;
    }

    private long ids = 1000;

    public synchronized String nextId() {
        return String.valueOf(++ids);
    }

    public Account account(String accountId) throws ShopServer.Fail {
        Account account = accountId == null ? null : accounts.get(accountId);
        if (account == null) {
            throw new ShopServer.Fail("用户不存在，请重新登录");
        }
        return account;
    }

    public Product product(String productId) throws ShopServer.Fail {
        for (Product product : seed.products) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        throw new ShopServer.Fail("商品不存在");
    }

    public Sku sku(String skuId) throws ShopServer.Fail {
        for (Product product : seed.products) {
            for (Sku sku : product.skus) {
                if (sku.skuId.equals(skuId)) {
                    return sku;
                }
            }
        }
        throw new ShopServer.Fail("商品规格不存在");
    }

    public Product productOfSku(String skuId) throws ShopServer.Fail {
        for (Product product : seed.products) {
            for (Sku sku : product.skus) {
                if (sku.skuId.equals(skuId)) {
                    return product;
                }
            }
        }
        throw new ShopServer.Fail("商品规格不存在");
    }

    public Brand brand(String brandId) throws ShopServer.Fail {
        for (Brand brand : seed.brands) {
            if (brand.brandId.equals(brandId)) {
                return brand;
            }
        }
        throw new ShopServer.Fail("品牌不存在");
    }

    /** One page of a list: pages of size 10, numbered from 1. */
    public static <T> List<T> page(List<T> all, int pageNo) {
        int from = Math.max(0, (pageNo - 1) * 10);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    public static Store seeded() {
        Store store = new Store();
        try (Reader in = new InputStreamReader(open("seed.json"), StandardCharsets.UTF_8)) {
            store.seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store;
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException(name + " is not on the class path");
        }
        return in;
    }

    private static byte[] placeholder;

    /** The picture served for any image that was never uploaded: a light grey 64x64 PNG. */
    public static synchronized byte[] placeholder() {
        if (placeholder == null) {
            int size = 64;
            byte[] raw = new byte[size * (size * 3 + 1)];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (i % (size * 3 + 1)) == 0 ? 0 : (byte) 0xDD;
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buffer = new byte[raw.length];
            int length = deflater.deflate(buffer);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
            chunk(png, "IEND", new byte[0]);
            placeholder = png.toByteArray();
        }
        return placeholder;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
