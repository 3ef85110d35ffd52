/*
 * Drives the model contest screens against the page host and the shared store. The first test
 * loads the contest page into the screen's WebView and fetches the same page over HTTP to check
 * which bridge calls it makes. It then invokes the bridge object by reflection to cover login,
 * apply, video playback and the share popup, and reads the reward coupons back from the store. The
 * other two tests fill the application form, answer its picker, camera and file chooser with files
 * made here, submit, and check the stored entry and its uploads.
 */
package com.dranoren.yunfu.extras;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.v2.activity.ModelHomeActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.user.activity.ApplyModelActivity;
import com.dranoren.yunfu.utils.SPCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The model contest: the page in the WebView and its bridge (the page's buttons call
 * window.JsInterface; the host runs no JavaScript, so the test calls the bridge as they do), the
 * share rewards, and the application form with its video and pictures.
 */
public class ModelContestTest extends ShopTest {
    /**
     * The page address is the REST base with its rest/ part swapped for page/model/home, so the
     * WebView URL and the fetched HTML come from one host.
     */
    static final String PAGE = Constants.BASE_URL.replace("rest/", "page/model/home");

    /**
     * Runs before each test so the camera, audio and storage permission checks in the screens
     * already pass.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void pageBridgeAppliesLogsInPlaysAndSharesForCoupons() throws Exception {
        // With an empty stored user id, getUserId returns that empty value and skipLogin opens the
        // login screen.
        SPCache.putString("user_id", "");
        ModelHomeActivity contest = open(ModelHomeActivity.class, new Intent(app(), ModelHomeActivity.class).putExtra("web_url", PAGE));
        WebView web = (WebView) ((FrameLayout) contest.findViewById(R.id.fl_container)).getChildAt(0);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        String html = fetch(PAGE);
        // The HTML really calls these two bridge methods, which ties the reflective calls below to
        // what the page does.
        assertTrue(html.contains("JsInterface.skipLogin()") && html.contains("JsInterface.skipHomeApply()"));
        assertEquals("", bridge(contest, "getUserId"));
        bridge(contest, "skipLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        Store.Account me = signedIn("13800003001", "pw");
        Store.ModelEntry entry = entrant("小美", "entry.jpg");
        // The screen is opened again after signing in so the bridge reports the new account id,
        // and the page now lists the seeded entrant with a share call tagged 1.
        contest = open(ModelHomeActivity.class, new Intent(app(), ModelHomeActivity.class).putExtra("web_url", PAGE));
        assertEquals(me.accountId, bridge(contest, "getUserId"));
        assertTrue(fetch(PAGE).contains("share('" + entry.modelId + "', 1"));
        bridge(contest, "skipHomeApply");
        assertEquals(ApplyModelActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        bridge(contest, "showVideoPlay", "http://127.0.0.1:8081/yffs/upload/model/v.mp4");
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());

        // the contest page shared twice a day: one coupon; an entrant's page: one more
        share(contest, "云服模特大赛", "", 0, R.id.umeng_socialize_shareboard_qq);
        // Sharing the contest page (empty model id, tag 0) ends in the share failure toast, yet
        // the reward toast has already been shown, so the coupon does not depend on the share
        // succeeding.
        waitFor(() -> "QQ 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("分享奖励：获得10元优惠券"));
        // A second share of the contest page on the same day gets only the already-claimed toast
        // and no coupon.
        share(contest, "云服模特大赛", "", 0, R.id.umeng_socialize_shareboard_wechat);
        waitFor(() -> ShadowToast.showedToast("今天的分享奖励已领取，继续分享给好友吧"));
        // Sharing an entrant's page with its real id and tag 1 adds the second coupon.
        share(contest, "小美", entry.modelId, 1, R.id.umeng_socialize_shareboard_wxcircle);
        waitFor(() -> coupons(me) == 2);
        // An id no entrant has is refused with an error toast, and the coupon count stays at 2.
        share(contest, "小美", "9999", 1, R.id.umeng_socialize_shareboard_qzone);
        waitFor(() -> "选手不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, coupons(me));
    }

    @Test
    public void applicationUploadsVideoCoverAndPicturesThenApplies() throws Exception {
        Store.Account me = signedIn("13800003002", "pw");
        ApplyModelActivity form = open(ApplyModelActivity.class, new Intent(app(), ApplyModelActivity.class));
        // The test waits until the value cached under model_video is 30 before touching the form,
        // and the capture intent later carries 30 as its duration limit.
        waitFor(() -> "30".equals(SPCache.getString("model_video", "")));

        // a harmless mistake: no name
        type(form, R.id.et_model_age, "20");
        // With only the age typed, submit stops at the empty name and shows that toast.
        form.findViewById(R.id.tv_model_submit).performClick();
        assertEquals("选手名字不能为空", ShadowToast.getTextOfLatestToast());

        fill(form, "小丽");

        // three pictures from the picker, then one more
        form.findViewById(R.id.iv_model_add_pic).performClick();
        // The first picker allows 9. After two are chosen, the long-press dialog's continue
        // reopens it allowing 7, and with three chosen the form reports 6 left.
        pick(form, 9, picture("a"), picture("b"));
        form.findViewById(R.id.iv_model_add_pic).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_model_continue).performClick();
        pick(form, 7, picture("c"));
        assertTrue(texts(form.findViewById(android.R.id.content)).contains("照片还可以选6张"));

        // a video recorded (at most as long as the stand-in allows; the tap then plays it), then
        // one from the files in its place
        File recorded = video("recorded.mp4", 1024);
        // Registered under the media authority so the content URI returned from the camera below
        // resolves, through the _data column, to the recorded file.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreRow(recorded.getAbsolutePath()));
        form.findViewById(R.id.iv_model_add_video).performClick();
        // In the video dialog, the sex_choose_boy button starts capture, and sex_choose_girl, used
        // further down, starts the file chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_choose_boy).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        assertEquals(30, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        // With a video set, a tap plays it: the started intent's data is the recorded file's path
        // as a file URI.
        form.findViewById(R.id.iv_model_add_video).performClick();
        assertEquals("file://" + recorded.getAbsolutePath(), shadowOf(form).getNextStartedActivity().getDataString());
        form.findViewById(R.id.iv_model_add_video).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_choose_girl).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // The chosen clip replaces the recording, which is why the uploaded video checked below is
        // 2048 bytes and not 1024.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video("clip.mp4", 2048))));

        form.findViewById(R.id.tv_model_submit).performClick();
        waitFor(form::isFinishing);
        assertEquals("报名成功，请等待审核", ShadowToast.getTextOfLatestToast());
        Store.ModelEntry entry = store().models.stream().filter(m -> m.accountId.equals(me.accountId)).findFirst().get();
        // The stored male and education values are asserted as the numbers the form sends for the
        // choices made in fill.
        assertEquals(Arrays.asList(me.accountId, "小丽", 11, 14, "168", "自信从容，展现自我"),
                Arrays.asList(entry.accountId, entry.name, entry.male, entry.education, entry.height, entry.declaration));
        // Stored paths are relative, and the store's uploads are keyed with a model/ prefix.
        assertEquals(2048, store().uploads.get("model/" + entry.videoPath).length);
        assertTrue(store().uploads.containsKey("model/" + entry.videoPic));
        // in the order chosen
        assertEquals(3, entry.pictures.size());
        for (int i = 0; i < 3; i++) {
            // Picture i ends with the i-th letter of abc, so the stored order matches the order in
            // which the pictures were picked.
            assertTrue(entry.pictures.get(i).endsWith("abc".charAt(i) + ".jpg"));
            assertTrue(store().uploads.containsKey("model/" + entry.pictures.get(i)));
        }
        assertTrue(fetch(PAGE).contains("小丽"));
    }

    @Test
    public void picturesAloneWillDoButNotNothing() throws Exception {
        Store.Account me = signedIn("13800003003", "pw");
        ApplyModelActivity form = open(ApplyModelActivity.class, new Intent(app(), ApplyModelActivity.class));
        settle();
        fill(form, "小芳");
        form.findViewById(R.id.tv_model_submit).performClick();
        // Submitting with neither a video nor pictures is refused with the either-or toast.
        assertEquals("选手参赛视频和个人照片二选一，不能同时不添加", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.iv_model_add_pic).performClick();
        pick(form, 9, picture("d"), picture("e"), picture("f"));
        // Three pictures and no video are enough: the entry stores an empty videoPath and keeps
        // the pictures in pick order.
        form.findViewById(R.id.tv_model_submit).performClick();
        waitFor(form::isFinishing);
        Store.ModelEntry entry = store().models.stream().filter(m -> m.accountId.equals(me.accountId)).findFirst().get();
        assertEquals("", entry.videoPath);
        for (int i = 0; i < 3; i++) {
            assertTrue(entry.pictures.get(i).endsWith("def".charAt(i) + ".jpg"));
        }
    }

    /** Every field but the video and pictures: a woman with a bachelor's degree. */
    private static void fill(ApplyModelActivity form, String name) {
        type(form, R.id.et_model_name, name);
        type(form, R.id.et_model_age, "20");
        form.findViewById(R.id.ll_model_male).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_choose_girl).performClick();
        form.findViewById(R.id.ll_model_education).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rp_eduaction)).check(R.id.rb_education_college_2);
        // Each pair is a field id and the number typed into it as text.
        for (int[] field : new int[][]{{R.id.et_model_height, 168}, {R.id.et_model_weight, 48}, {R.id.et_model_Bust, 84},
                {R.id.et_model_Waist, 62}, {R.id.et_model_Hipline, 88}}) {
            type(form, field[0], "" + field[1]);
        }
        type(form, R.id.et_model_declaration, "自信从容，展现自我");
    }

    /**
     * Seeds an entrant owned by account id 0 with no video and one picture. It also puts a
     * one-byte upload under model/ plus the picture name, so the listed picture exists among the
     * uploads.
     */
    private Store.ModelEntry entrant(String name, String picture) {
        store().uploads.put("model/" + picture, new byte[]{1});
        Store.ModelEntry entry = new Store.ModelEntry();
        entry.modelId = store().nextId();
        entry.accountId = "0";
        entry.name = name;
        entry.declaration = "加油";
        entry.videoPath = "";
        entry.videoPic = "";
        entry.pictures.add(picture);
        store().models.add(entry);
        return entry;
    }

    /**
     * Opens the share popup through the bridge with fixed text, image and link plus the given
     * model id and tag. It settles so the popup is shown, then taps the given tile in the latest
     * popup window.
     */
    private void share(ModelHomeActivity contest, String title, String modelId, int tag, int tile) throws Exception {
        bridge(contest, "showShareView", title, "快来为云服模特大赛的选手加油", "http://127.0.0.1:8081/yffs/upload/model/x.png",
                "http://127.0.0.1:8081/yffs/page/model/home", modelId, tag);
        settle();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(tile).performClick();
    }

    /**
     * Finds the WebView as the first child of fl_container and the object registered as
     * JsInterface, then calls the first declared method with the given name by reflection.
     * setAccessible lets it reach a method whose class is not public. If two methods share the
     * name, which one runs is not fixed, since getDeclaredMethods returns no set order. A name
     * with no method throws NoSuchMethodException.
     */
    private static Object bridge(ModelHomeActivity contest, String name, Object... args) throws Exception {
        WebView web = (WebView) ((FrameLayout) contest.findViewById(R.id.fl_container)).getChildAt(0);
        Object js = shadowOf(web).getJavascriptInterface("JsInterface");
        for (Method method : js.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(js, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static long coupons(Store.Account account) {
        return store().coupons.stream().filter(c -> c.accountId.equals(account.accountId)).count();
    }

    /**
     * Sets the whole text in one call rather than key by key.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The photo picker's part: answers the picker the screen started with these pictures. */
    public static void pick(Activity screen, int max, String... paths) {
        // getNextStartedActivity removes the intent it returns, so each pick must follow exactly
        // one picker launch. The result lists the paths under SELECTED_PHOTOS in the order given.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(max, picker.getIntExtra("MAX_COUNT", 0));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths))));
    }

    /**
     * Writes a 40 by 30 JPEG at quality 90, named after the argument, into the cache dir. The
     * order checks match on that name.
     */
    public static String picture(String name) throws Exception {
        File file = new File(app().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** A video file the host can decode: its size, length and the frame the cover is taken from. */
    private static File video(String name, int bytes) throws Exception {
        // The file holds only zero bytes of the given size, so the upload length tells which video
        // was sent. The retriever answers from the metadata registered below.
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // The frame time is in microseconds: 5,000,000 µs is 5 s, the middle of the 10,000 ms
        // duration.
        ShadowMediaMetadataRetriever.addFrame(path, 5000000, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        return file;
    }

    /** The device's media store, as far as the recorder's answer needs it: the video's file. */
    static class MediaStoreRow extends ContentProvider {
        private final String path;

        MediaStoreRow(String path) {
            this.path = path;
        }

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection and selection and returns one row: _id 7 and _data set to
         * the path, matching the id in the URI that the camera result carries.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[]{"_id", "_data"});
            row.addRow(new Object[]{7, path});
            return row;
        }

        public String getType(Uri uri) {
            return "video/mp4";
        }

        /**
         * Insert returns null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String fetch(String url) throws Exception {
        // The \A delimiter matches only at the start of the input, so next returns the whole body
        // as one token, and an empty body makes next throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
