/*
 * Tests of the settings screen: the cache size shown and its clearing, the push switch through
 * PushAgent, the version label, links to other screens, and feedback that lands in
 * store().opinions. They sign in first and reuse the type, toast and text helpers from the account
 * tests.
 */
package com.dranoren.yunfu.account;

import android.content.Intent;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.user.activity.head.MsgEdiActivity;
import com.dranoren.yunfu.ui.user.activity.setting.AboutActivity;
import com.dranoren.yunfu.ui.user.activity.setting.FeedbackActivity;
import com.dranoren.yunfu.ui.user.activity.setting.SettingActivity;
import com.dranoren.yunfu.utils.Tools;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import yunfu.stub.Store;

import static com.dranoren.yunfu.account.ProfileTest.text;
import static com.dranoren.yunfu.account.RegisterTest.toast;
import static com.dranoren.yunfu.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings (cache, push, version), feedback and about. */
public class SettingTest extends ShopTest {

    @Test
    public void settingsClearTheCacheTogglePushAndShowTheVersion() throws Exception {
        signedIn("13800000071", "x");
        File cache = new File(Tools.getApplicationCache(app()));
        // Writes 3 × 1024 = 3072 bytes into the app cache directory, which the screen shows as
        // "3.00 KB".
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture.cache"))) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity setting = open(SettingActivity.class, new Intent(app(), SettingActivity.class));
        assertEquals("3.00 KB", text(setting, R.id.tv_clear_cache));
        assertEquals("1.0", text(setting, R.id.tv_version));
        // Clearing runs before the toast, after which the label reads "0 KB" and the directory
        // itself is left empty.
        setting.findViewById(R.id.rl_clear_cache).performClick();
        toast("缓存清除成功");
        assertEquals("0 KB", text(setting, R.id.tv_clear_cache));
        assertEquals(0, cache.listFiles().length);

        // Each click flips the push state. The first click turns push off, so it was on when the
        // screen opened.
        setting.findViewById(R.id.ic_message_open).performClick();
        assertFalse(PushAgent.getInstance(app()).isEnabled());
        setting.findViewById(R.id.ic_message_open).performClick();
        assertTrue(PushAgent.getInstance(app()).isEnabled());

        // The chat-record item only shows a toast, which appears synchronously.
        setting.findViewById(R.id.tv_clear_chat_record).performClick();
        assertEquals("聊天功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        // The personal-data and about-us items each start their own screen, and follow() takes
        // each one.
        setting.findViewById(R.id.tv_personal_data).performClick();
        follow(MsgEdiActivity.class);
        setting.findViewById(R.id.tv_about_us).performClick();
        follow(AboutActivity.class);
    }

    @Test
    public void feedbackIsSentUnlessEmpty() throws Exception {
        Store.Account account = signedIn("13800000072", "x");
        SettingActivity setting = open(SettingActivity.class, new Intent(app(), SettingActivity.class));
        setting.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // An empty submission shows a toast and never reaches the store.
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入反馈内容，谢谢！", ShadowToast.getTextOfLatestToast());
        assertTrue(store().opinions.isEmpty());
        type(feedback, R.id.submit_content, "希望多上新款");
        feedback.findViewById(R.id.bt_submit).performClick();
        // The feedback screen closes once the store has accepted the text.
        waitFor(feedback::isFinishing);
        setting.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity second = follow(FeedbackActivity.class);
        type(second, R.id.submit_content, "物流可以再快些");
        second.findViewById(R.id.bt_submit).performClick();
        waitFor(second::isFinishing);
        // Opinions are kept in the order they were sent, each tagged with the signed-in account's
        // id.
        assertEquals(2, store().opinions.size());
        assertEquals("希望多上新款", store().opinions.get(0).content);
        assertEquals("物流可以再快些", store().opinions.get(1).content);
        assertEquals(account.accountId, store().opinions.get(1).accountId);
    }
}
