package yunfu.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
 * Stand-in paths app/msg/*: the message centre. System messages (from message.json) are the
 * same for every user, each user reading and deleting them for himself; personal messages
 * (trade, logistics) belong to one user. Lists are newest first.
 */
public class MessageApi {

    static class Seed {
        List<Store.SysMsg> sysMsgs;
    }

    public static void register(ShopServer server, final Store store) {
        try (InputStream in = MessageApi.class.getResourceAsStream("/message.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            store.sysMsgs.addAll(new Gson().fromJson(reader, Seed.class).sysMsgs);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("message.json is not on the class path", e);
        }

        // per category the unread count and the latest message
        server.route("app/msg/getMsgCount", req -> {
            String accountId = store.account(req.get("accountId")).accountId;
            Map<String, Object> data = new LinkedHashMap<>();
            String[] sysNames = {"sys", "new"};
            for (int category = 0; category < 2; category++) {
                List<Store.SysMsg> list = sysMsgs(store, accountId, category);
                int unread = 0;
                for (Store.SysMsg msg : list) {
                    unread += store.sysRead.contains(accountId + "/" + msg.id) ? 0 : 1;
                }
                data.put(sysNames[category] + "Count", unread);
                data.put(sysNames[category] + "Msg", list.isEmpty() ? null : latest(list.get(0).content, list.get(0).createTime));
            }
            String[] personalNames = {"pay", "post"};
            for (int type = 0; type < 2; type++) {
                List<Store.PersonalMsg> list = personalMsgs(store, accountId, type);
                int unread = 0;
                for (Store.PersonalMsg msg : list) {
                    unread += msg.isRead == 0 ? 1 : 0;
                }
                data.put(personalNames[type] + "Count", unread);
                data.put(personalNames[type] + "Msg", list.isEmpty() ? null : latest(list.get(0).content, list.get(0).createTime));
            }
            return data;
        });
        server.route("app/msg/getSysMsg", req -> {
            String accountId = store.account(req.get("accountId")).accountId;
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.SysMsg msg : sysMsgs(store, accountId, req.intOf("type", 0))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", msg.id);
                row.put("status", store.sysRead.contains(accountId + "/" + msg.id) ? 1 : 0);
                row.put("type", msg.type);
                row.put("title", msg.title);
                row.put("content", msg.content);
                row.put("createTime", msg.createTime);
                row.put("paramenter", msg.paramenter);
                data.add(row);
            }
            return data;
        });
        server.route("app/msg/getPersonalMsg", req -> personalMsgs(store, store.account(req.get("accountId")).accountId, req.intOf("type", 0)));
        server.route("app/msg/readSysMsg", req -> {
            String accountId = store.account(req.get("accountId")).accountId;
            store.sysRead.add(accountId + "/" + sysMsg(store, req.need("id")).id);
            return null;
        });
        server.route("app/msg/readPersonalMsg", req -> {
            personalMsg(store, req.need("id")).isRead = 1;
            return null;
        });
        // json: [{id, accountId}]
        server.route("app/msg/deleteSysMsg", req -> {
            for (JsonElement item : items(req)) {
                JsonObject one = item.getAsJsonObject();
                String accountId = store.account(text(one, "accountId")).accountId;
                store.sysDeleted.add(accountId + "/" + sysMsg(store, text(one, "id")).id);
            }
            return null;
        });
        server.route("app/msg/deletePersonalMsg", req -> {
            List<Store.PersonalMsg> doomed = new ArrayList<>();
            for (JsonElement item : items(req)) {
                JsonObject one = item.getAsJsonObject();
                Store.PersonalMsg msg = personalMsg(store, text(one, "id"));
                if (!msg.accountId.equals(text(one, "accountId"))) {
                    throw new ShopServer.Fail("消息不存在");
                }
                doomed.add(msg);
            }
            store.personalMsgs.removeAll(doomed);
            return null;
        });
    }

    /** The account's unread messages: system messages it hasn't read or deleted, and its own. */
    static int unread(Store store, String accountId) {
        int unread = 0;
        for (Store.SysMsg msg : store.sysMsgs) {
            String key = accountId + "/" + msg.id;
            unread += store.sysRead.contains(key) || store.sysDeleted.contains(key) ? 0 : 1;
        }
        for (Store.PersonalMsg msg : store.personalMsgs) {
            unread += msg.accountId.equals(accountId) && msg.isRead == 0 ? 1 : 0;
        }
        return unread;
    }

    private static List<Store.SysMsg> sysMsgs(Store store, String accountId, int category) {
        List<Store.SysMsg> out = new ArrayList<>();
        for (Store.SysMsg msg : store.sysMsgs) {
            if (msg.category == category && !store.sysDeleted.contains(accountId + "/" + msg.id)) {
                out.add(msg);
            }
        }
        out.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return out;
    }

    private static List<Store.PersonalMsg> personalMsgs(Store store, String accountId, int type) {
        List<Store.PersonalMsg> out = new ArrayList<>();
        for (Store.PersonalMsg msg : store.personalMsgs) {
            if (msg.accountId.equals(accountId) && msg.type == type) {
                out.add(0, msg);
            }
        }
        return out;
    }

    private static Map<String, Object> latest(String content, long createTime) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("content", content);
        msg.put("createTime", String.valueOf(createTime));
        return msg;
    }

    private static Store.SysMsg sysMsg(Store store, String id) throws ShopServer.Fail {
        for (Store.SysMsg msg : store.sysMsgs) {
            if (msg.id.equals(id)) {
                return msg;
            }
        }
        throw new ShopServer.Fail("消息不存在");
    }

    private static Store.PersonalMsg personalMsg(Store store, String id) throws ShopServer.Fail {
        for (Store.PersonalMsg msg : store.personalMsgs) {
            if (msg.id.equals(id)) {
                return msg;
            }
        }
        throw new ShopServer.Fail("消息不存在");
    }

    private static JsonArray items(ShopServer.Req req) throws ShopServer.Fail {
        try {
            JsonArray items = new JsonParser().parse(req.need("json")).getAsJsonArray();
            if (items.size() == 0) {
                throw new ShopServer.Fail("请选择要删除的消息");
            }
            return items;
        } catch (RuntimeException e) {
            throw new ShopServer.Fail("参数格式错误");
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
