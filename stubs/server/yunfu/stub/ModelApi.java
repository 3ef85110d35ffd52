package yunfu.stub;

import java.util.Arrays;

/**
 * Stand-in paths mt/mtmodel/* (the model contest: video length, uploads, the application) and the
 * contest page that ModelHomeActivity loads, /yffs/page/model/home. The page lists the entrants
 * and calls the app's bridge (window.JsInterface) to apply, log in, share and play a video.
 */
public class ModelApi {

    /** Longest video the recorder may take, in seconds. */
    static final String VIDEO_SECONDS = "30";

    public static void register(ShopServer server, final Store store) {
        server.route("mt/mtmodel/getSize", req -> VIDEO_SECONDS);
        // the video, its cover or a picture (part "file"): data is the stored name
        server.route("mt/mtmodel/addAppVideo", req -> {
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                throw new ShopServer.Fail("没有上传文件");
            }
            String name = store.nextId() + "_" + req.fileNames.get("file").replaceAll("[^\\w.]", "");
            store.uploads.put("model/" + name, file);
            return name;
        });
        server.route("mt/mtmodel/addAppModel", req -> {
            Store.Account account = store.account(req.get("accountId"));
            for (Store.ModelEntry entry : store.models) {
                if (entry.accountId.equals(account.accountId)) {
                    throw new ShopServer.Fail("您已经报过名了，请勿重复提交");
                }
            }
            Store.ModelEntry entry = new Store.ModelEntry();
            entry.accountId = account.accountId;
            entry.name = req.need("name");
            entry.male = req.intOf("male", 0);
            entry.age = req.need("age");
            entry.education = req.intOf("education", 0);
            entry.height = req.need("height");
            entry.weight = req.need("weight");
            entry.bust = req.need("bust");
            entry.waist = req.need("waist");
            entry.hipline = req.need("hipline");
            entry.declaration = req.need("declaration");
            if (entry.male != 10 && entry.male != 11 || entry.education < 10 || entry.education > 16) {
                throw new ShopServer.Fail("性别或学历有误");
            }
            entry.videoPath = uploaded(store, req.get("videoPath"));
            entry.videoPic = uploaded(store, req.get("videoPic"));
            String pictures = req.get("personPic");
            if (pictures != null && !pictures.isEmpty()) {
                for (String name : Arrays.asList(pictures.split(","))) {
                    entry.pictures.add(uploaded(store, name));
                }
            }
            if (entry.videoPath.isEmpty() && entry.pictures.isEmpty()) {
                throw new ShopServer.Fail("参赛视频和个人照片二选一，不能同时不添加");
            }
            entry.modelId = store.nextId();
            entry.createTime = System.currentTimeMillis();
            store.models.add(entry);
            return "报名成功，请等待审核";
        });
        server.page("model/home", req -> page(store));
    }

    private static String uploaded(Store store, String name) throws ShopServer.Fail {
        if (name == null || name.isEmpty()) {
            return "";
        }
        if (!store.uploads.containsKey("model/" + name)) {
            throw new ShopServer.Fail("文件未上传：" + name);
        }
        return name;
    }

    private static String page(Store store) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>模特大赛</title></head><body>"
                + "<h1>云服模特大赛</h1><p>报名参赛，上传视频或照片，展示你的风采。</p>"
                + "<button id=\"apply\" onclick=\"apply()\">我要报名</button> "
                + "<button id=\"share\" onclick=\"share('', 0, '云服模特大赛', '/yffs/upload/model/contest.png')\">分享大赛</button>");
        for (Store.ModelEntry entry : store.models) {
            String cover = entry.videoPic.isEmpty() ? entry.pictures.get(0) : entry.videoPic;
            html.append("<div class=\"model\" id=\"model-").append(entry.modelId).append("\"><h2>")
                    .append(escape(entry.name)).append("</h2><p>").append(escape(entry.declaration)).append("</p>");
            for (String picture : entry.pictures) {
                html.append("<img src=\"/yffs/upload/model/").append(picture).append("\">");
            }
            if (!entry.videoPath.isEmpty()) {
                html.append("<button onclick=\"play('/yffs/upload/model/").append(entry.videoPath).append("')\">看视频</button>");
            }
            html.append("<button onclick=\"share('").append(entry.modelId).append("', 1, '")
                    .append(escape(entry.name)).append("', '/yffs/upload/model/").append(cover)
                    .append("')\">为TA分享</button></div>");
        }
        return html.append("<script>\n"
                + "var base = location.protocol + '//' + location.host;\n"
                + "function apply() { if (JsInterface.getUserId()) JsInterface.skipHomeApply(); else JsInterface.skipLogin(); }\n"
                + "function share(modelId, tag, title, img) {\n"
                + "  if (!JsInterface.getUserId()) { JsInterface.skipLogin(); return; }\n"
                + "  JsInterface.showShareView(title, '快来为云服模特大赛的选手加油', base + img,\n"
                + "      base + '/yffs/page/model/home', modelId, tag);\n"
                + "}\n"
                + "function play(path) { JsInterface.showVideoPlay(base + path); }\n"
                + "</script></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
