/*
 * Reads and writes the chat table at DBContent.DBChat.CONTENT_URI through the application's
 * ContentResolver, and scopes most queries to the account returned by Tools.getIMAccount(). The
 * Context parameters are never used; each call goes through BaseApplication._instance instead. New
 * rows get messageremind 14. The updateIcon methods lower that value to 12, 8 or 0, and the
 * counting and isExitIcon methods test for those exact values. Inserts first look up the packet
 * id, so saving the same packet again only rewrites its text. Several writers broadcast
 * "actionremindmsg" afterwards.
 */
package com.dranoren.yunfu.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.im.model.Imgs;
import com.dranoren.yunfu.utils.im.BitmapCache;
import com.dranoren.yunfu.utils.im.ImageUtils;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

public class DBUtil {


	/**
	 * Counts the current account's rows that have the given subscription value, using the cursor's
	 * row count.
	 */
	public static int getCount(Context context, int subscription) {
		int count = 0;

		String WHERE_MYID = "myid = ? "
				+ "  and subscription = ?";

		Cursor c = BaseApplication._instance.getContentResolver().query(DBContent.DBChat.CONTENT_URI,
				null, WHERE_MYID, new String[]{Tools.getIMAccount(), subscription + ""}, null);
		count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Same query as getCount with read = 0 added, so only unread rows are counted.
	 */
	public static int getCountUnreadInvite(Context context, int subscription) {
		int count = 0;

		String WHERE_MYID = "myid = ? "
				+ "  and subscription = ?"
				+ " and read = 0";

		Cursor c = BaseApplication._instance.getContentResolver().query(DBContent.DBChat.CONTENT_URI,
				null, WHERE_MYID, new String[]{Tools.getIMAccount(), subscription + ""}, null);
		count = c.getCount();
		c.close();
		return count;
	}

	public static int getUnReadMsgCount(Context context) {
		int count = 0;

		// The subscription argument is fixed to "0", so this counts unread rows of subscription 0
		// only.
		String WHERE_MYID = "myid = ? "
				+ "  and subscription = ? and "
				+ "read = 0";

		Cursor c = BaseApplication._instance.getContentResolver().query(DBContent.DBChat.CONTENT_URI,
				null, WHERE_MYID, new String[]{Tools.getIMAccount(), "0"}, null);
		count = c.getCount();
		c.close();
		return count;
	}

	public static void updateAll(Context context, String JID) {
		// Marks every row the account holds with JID as read and sets messageremind to 8, then
		// broadcasts "actionremindmsg".
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("read", 1);
		mContentValues.put("messageremind", 8);
		BaseApplication._instance.getContentResolver().update(
				DBContent.DBChat.CONTENT_URI, mContentValues, "myid = ? and jid = ? ",
				new String[]{Tools.getIMAccount(), JID});
		Intent mIntent = new Intent("actionremindmsg");
		BaseApplication._instance.sendBroadcast(mIntent);

	}

	public static boolean hasMessage(String pid) {
		// Matches on packet id and current account only, not on jid. Because of pid + "", a null
		// pid is searched as the text "null".
		String mSelection = "myid= ? and "
				+ "pid = ? ";
		ContentResolver mContentResolver = BaseApplication._instance.getContentResolver();
		Cursor mCursor = mContentResolver.query(
				DBContent.DBChat.CONTENT_URI, null, mSelection, new String[]{Tools.getIMAccount(), pid + ""}, null);
		int count = mCursor.getCount();
		mCursor.close();
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the date of the newest row for myID and jID that has isshowtime = 1, or 0 when there
	 * is none. The cursor is closed on both paths before returning.
	 */
	public static long getLastOneTime(Context context, String jID, String myID) {

		String[] FROM = {"date"};

		// 字段排序规则;
		String SORT_ORDER = "date DESC";
		ContentResolver mContentResolver = BaseApplication._instance.getContentResolver();
		String myWhere = "myid = ? "
				+ " AND isshowtime = 1 "
				+ " AND jid =  ?";
		Cursor mCursor = mContentResolver.query(DBContent.DBChat.CONTENT_URI, FROM, myWhere,
				new String[]{String.valueOf(myID), String.valueOf(jID)}, SORT_ORDER);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			long date = mCursor.getLong(mCursor.getColumnIndex("date"));
			mCursor.close();
			return date;
		} else {
			mCursor.close();
			return 0;
		}
	}

	/** 查找消息条数 */
	public static int getCountMsgIcon(Context context, int icon) {
		int count = 0;

		// Counts rows whose messageremind equals icon exactly, limited to msg_from = 0 and
		// subscription = 0. The count is logged before it is returned.
		String WHERE_MYID = "myid = ? "
				+ "  and messageremind = ? and msg_from =0 "
				+ "  and subscription = 0";

		Cursor c = BaseApplication._instance.getContentResolver().query(DBContent.DBChat.CONTENT_URI,
				null, WHERE_MYID, new String[]{Tools.getIMAccount(), icon + ""}, null);
		count = c.getCount();
		Log.e("cursor.getCount()", count + "");
		if (count > 0) {
			c.close();
			return count;
		} else {
			c.close();
			return 0;
		}
	}

	/** 查找消息条数 */
	public static int getCountRosterIcon(Context context, int icon) {
		int count = 0;

		// Unlike getCountMsgIcon, only the account and the exact messageremind value filter here,
		// so rows of any msg_from and subscription are counted.
		String WHERE_MYID = "myid = ? "
				+ "  and messageremind = ?";

		Cursor c = BaseApplication._instance.getContentResolver().query(DBContent.DBChat.CONTENT_URI,
				null, WHERE_MYID, new String[]{Tools.getIMAccount(), icon + ""}, null);
		count = c.getCount();
		Log.e("cursor.getCount()", count + "");
		if (count > 0) {
			c.close();
			return count;
		} else {
			c.close();
			return 0;
		}
	}

	public static boolean isExitIconmain(Context context) {
		// True while any row of the account still holds 14, checked through both the filtered and
		// the unfiltered count.
		if (getCountMsgIcon(BaseApplication._instance, 14) > 0 || getCountRosterIcon(BaseApplication._instance, 14) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isExitIconmsgTop(Context context) {
		// True when a row with msg_from = 0 and subscription = 0 has messageremind 14 or 12.
		if (getCountMsgIcon(BaseApplication._instance, 14) > 0 || getCountMsgIcon(BaseApplication._instance, 12) > 0) {

			return true;
		}
		return false;

	}

	public static boolean isExitIconrosterTop(Context context) {
		if (getCountRosterIcon(BaseApplication._instance, 14) > 0 || getCountRosterIcon(BaseApplication._instance, 12) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isExitIconrosterDet(Context context) {
		// Also counts 8, so this stays true until every row is below 8, for example after
		// updateIconrosterTopDet sets them to 0.
		if (getCountRosterIcon(BaseApplication._instance, 14) > 0 || getCountRosterIcon(BaseApplication._instance, 12) > 0
				|| getCountRosterIcon(BaseApplication._instance, 8) > 0) {
			return true;
		}
		return false;
	}

	/** 更新消息条数 */
	public static void updateIconmsg(Context context, int icon) {

		// Sets messageremind to icon only where it is currently greater, so the value can only go
		// down. With icon 12, a row at 14 becomes 12 and rows at 12 or 8 stay as they are.
		String WHERE_MYID = "myid = ? "
				+ "  and msg_from =0 "
				+ "  and subscription = 0"
				+ " and messageremind > ?";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("messageremind", icon);
		BaseApplication._instance.getContentResolver().update(
				DBContent.DBChat.CONTENT_URI, mContentValues, WHERE_MYID,
				new String[]{Tools.getIMAccount() + "", icon + ""});
		// Only the message variant broadcasts; updateIconroster writes without notifying.
		Intent mIntent = new Intent("actionremindmsg");
		BaseApplication._instance.sendBroadcast(mIntent);
	}

	/** 更新朋友条数 */
	public static void updateIconroster(Context context, int icon) {

		// Same lowering rule as updateIconmsg, but over all of the account's rows regardless of
		// msg_from and subscription.
		String WHERE_MYID = "myid = ? "

				+ "  and messageremind > ?";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("messageremind", icon);
		BaseApplication._instance.getContentResolver().update(
				DBContent.DBChat.CONTENT_URI, mContentValues, WHERE_MYID,
				new String[]{Tools.getIMAccount() + "", icon + ""});
	}

	/** 修改icon状态从14变成12 */
	public static void updateIconmain(Context context) {

		// Brings both sets down to 12, so isExitIconmain returns false afterwards while
		// isExitIconmsgTop can still be true.
		updateIconmsg(BaseApplication._instance, 12);

		updateIconroster(BaseApplication._instance, 12);
	}

	/** 修改msgTop icon状态从12变成8 */
	public static void updateIconmsgTop(Context context) {

		// Every filtered row above 8 drops to 8, including rows still at 14, which skip 12
		// entirely.
		updateIconmsg(BaseApplication._instance, 8);
	}

	/** 修改rosterTop icon状态从12变成8 */
	public static void updateIconrosterTop(Context context) {
		updateIconroster(BaseApplication._instance, 8);

	}

	/** 修改rosterTopdet icon状态从8变成0 */
	public static void updateIconrosterTopDet(Context context) {
		// Sets every account row above 0 to 0, clearing the levels that all isExitIcon checks look
		// for.
		updateIconroster(BaseApplication._instance, 0);
	}

	public static ArrayList<Imgs> getImgs(Context context, String mWithJabberID) {
		String selection = "jid= ? AND "
				+ "myid= ? AND "
				+ "media = 'img' ";
		// 字段排序规则;
		String SORT_ORDER = "date ASC ";
		String[] FROM = {"_id", "date", "msg_from",
				"jid", "message", "read",
				"subscription", "media"};
		Cursor c = BaseApplication._instance.getContentResolver().query(DBContent.DBChat.CONTENT_URI,
				FROM, selection, new String[]{String.valueOf(mWithJabberID), String.valueOf(Tools.getIMAccount())},
				SORT_ORDER);
		// Builds Imgs from the message text and _id of each 'img' row for this contact, oldest
		// first. It returns null rather than an empty list when nothing matches, so callers must
		// check for null.
		if (c.getCount() != 0) {
			ArrayList<Imgs> imgs = new ArrayList<>();
			for (boolean hasData = c.moveToFirst(); hasData; hasData = c.moveToNext()) {

				int id = c.getInt(c.getColumnIndex("_id"));
				String message = c.getString(c.getColumnIndex("message"));
				imgs.add(new Imgs(message, id));
			}
			c.close();
			return imgs;
		}
		c.close();
		return null;
	}

	/** 判断当前Activity */
	public static boolean getIsNowActivity(Class mclass) {
		ActivityManager am = (ActivityManager) BaseApplication._instance.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the top activity of the first task that getRunningTasks(1) reports. It compares
		// that class name with mclass.toString() after removing the "class " prefix that
		// Class.toString adds.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String className = cn.getClassName();
		String sClassName = mclass.toString();
		sClassName = sClassName.replace("class ", "");
		if (sClassName.equals(className)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean addChatMessageToDB(int direction, String JID,
											 String message, int delivery_status, long ts, String packetID,
											 String ToID, Message.Body.Type type, int isSubscription) {

		try {
			ContentResolver mContentResolver = BaseApplication._instance.getContentResolver();
			ContentValues values = new ContentValues();
			// Returns false only when an exception is thrown. If the account already has a row
			// with packetID, only its message text is replaced. Otherwise a full row is inserted
			// with messageremind 14.
			if (hasMessage(packetID)) {
				values.put("message", message);
				mContentResolver.update(DBContent.DBChat.CONTENT_URI, values,
						"pid = ? AND "
								+ "myid = ? ",
						new String[]{packetID, Tools.getIMAccount()});

			} else {
				values.put("msg_from", direction);
				values.put("jid", XMPPHelper.getJabberID(JID));
				values.put("message", message);
				values.put("read", delivery_status);
				values.put("date", Long.valueOf(ts));
				// A null or empty packetID gets a freshly generated id from a new Smack Message,
				// so the pid column is never left empty.
				if (packetID != null && !"".equals(packetID)) {
					values.put("pid", packetID);
				} else {
					values.put("pid", new Message().getPacketID());
				}

				values.put("myid", Tools.getIMAccount());

				// A null type is stored as text.
				if (type != null) {
					values.put("media", type.toString());

				} else {
					values.put("media", Message.Body.Type.text.toString());
				}
				values.put("subscription", isSubscription);
				values.put("messageremind", 14);

				// isshowtime is 1 when no earlier row has it set, or when ts is more than 60,000
				// ms after that row's date. For example, a last date of 1,000,000 and ts 1,050,000
				// give 0, while ts 1,070,000 gives 1.
				long ts2 = getLastOneTime(BaseApplication._instance, XMPPHelper.getJabberID(JID), Tools.getIMAccount());
				if (ts2 == 0) {
					values.put("isshowtime", 1);
				} else {

					if (ts - ts2 > 60 * 1000) {
						values.put("isshowtime", 1);
					} else {
						values.put("isshowtime", 0);
					}
				}
				mContentResolver.insert(DBContent.DBChat.CONTENT_URI, values);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}

	}

	/**
	 * Same flow as the nine-argument overload, but it also stores mediaStatus in media_status.
	 */
	public static boolean addChatMessageToDB(int direction, String JID,
											 String message, int delivery_status, long ts, String packetID,
											 String ToID, Message.Body.Type type, int isSubscription, int mediaStatus) {

		try {
			ContentResolver mContentResolver = BaseApplication._instance.getContentResolver();
			ContentValues values = new ContentValues();
			if (hasMessage(packetID)) {
				values.put("message", message);
				mContentResolver.update(DBContent.DBChat.CONTENT_URI, values,
						"pid = ? AND "
								+ "myid = ? ",
						new String[]{packetID, Tools.getIMAccount()});

			} else {
				values.put("msg_from", direction);
				values.put("jid", XMPPHelper.getJabberID(JID));
				values.put("message", message);
				values.put("read", delivery_status);
				values.put("date", Long.valueOf(ts));
				values.put("media_status", Integer.valueOf(mediaStatus));

				if (packetID != null && !"".equals(packetID)) {
					values.put("pid", packetID);
				} else {
					values.put("pid", new Message().getPacketID());
				}

				values.put("myid", Tools.getIMAccount());

				if (type != null) {
					values.put("media", type.toString());

				} else {
					values.put("media", Message.Body.Type.text.toString());
				}
				values.put("subscription", isSubscription);
				values.put("messageremind", 14);

				// This overload passes JID to getLastOneTime as given, while the other one passes
				// XMPPHelper.getJabberID(JID).
				long ts2 = getLastOneTime(BaseApplication._instance, JID, Tools.getIMAccount());
				if (ts2 == 0) {
					values.put("isshowtime", 1);
				} else {

					if (ts - ts2 > 60 * 1000) {
						values.put("isshowtime", 1);
					} else {
						values.put("isshowtime", 0);
					}
				}
				mContentResolver.insert(DBContent.DBChat.CONTENT_URI, values);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}

	}

	public static void updateChatImgData(String mWithJid, String pid, int state) {
		if (hasMessage(pid)) {
			ContentValues values = new ContentValues();
			values.put("media_status", state);
			ContentResolver mContentResolver = BaseApplication._instance.getContentResolver();
			// Runs only when hasMessage finds the pid. The update also matches jid, so it can
			// still change zero rows, and that case is logged as a failure.
			int i = mContentResolver.update(DBContent.DBChat.CONTENT_URI, values,
					"pid = ? AND jid =  ? AND "
							+ "myid = ? ",
					new String[]{pid, mWithJid, Tools.getIMAccount()});
			if (i == 0) {
				Log.e("数据库", "数据库图片状态更新失败" + "PACKET_ID--" + pid + "  toJID--" + mWithJid + "  MYID" + Tools.getIMAccount());
			} else {
				Log.e("数据库", "数据库图片状态更新成功" + "PACKET_ID--" + pid + "  toJID--" + mWithJid + "  MYID" + Tools.getIMAccount());
			}

		}
	}

	public static void updateChatMessageToDBRecieve(String toJID,
													String message, String pID) {

		ContentValues values = new ContentValues();
		values.put("message", message);
		ContentResolver mContentResolver = BaseApplication._instance.getContentResolver();
		// Unlike updateChatMessageToDB, there is no existence check. When pid, jid and account
		// match nothing, no row changes and nothing is logged.
		mContentResolver.update(DBContent.DBChat.CONTENT_URI, values,
				"pid = ? AND jid =  ? AND "
						+ "myid = ? ",
				new String[]{pID, toJID, Tools.getIMAccount()});
	}

	public static void updateChatMessageToDB(String toJID, String message, String pID) {

		if (hasMessage(pID)) {

			ContentValues values = new ContentValues();

			values.put("message", message);
			ContentResolver mContentResolver = BaseApplication._instance.getContentResolver();
			// Rewrites only the message text. A return of 0 means the pid exists for the account
			// but not for this toJID.
			int i = mContentResolver.update(DBContent.DBChat.CONTENT_URI, values,
					"pid = ? AND jid =  ? AND "
							+ "myid = ? ",
					new String[]{pID, toJID, Tools.getIMAccount()});
			if (i == 0) {
				Log.e("数据库", "数据库更新失败" + "PACKET_ID--" + pID + "  toJID--" + toJID + "  MYID" + Tools.getIMAccount());
			} else {
				Log.e("数据库", "数据库更新成功" + "PACKET_ID--" + pID + "  toJID--" + toJID + "  MYID" + Tools.getIMAccount());
			}

		}
	}

	public static Message.Body.Type getMediaType(int ts_media) {
		Message.Body.Type mBtype = null;
		// Maps an ordinal of Message.Body.Type back to img, aud, text or game. Any other number,
		// including a negative one, yields text.
		if (Message.Body.Type.img.ordinal() == ts_media) {
			mBtype = Message.Body.Type.img;
		} else if (Message.Body.Type.aud.ordinal() == ts_media) {
			mBtype = Message.Body.Type.aud;
		} else if (Message.Body.Type.text.ordinal() == ts_media) {
			mBtype = Message.Body.Type.text;

		} else if (Message.Body.Type.game.ordinal() == ts_media) {
			mBtype = Message.Body.Type.game;
		} else {
			mBtype = Message.Body.Type.text;
		}

		return mBtype;
	}

	public static void addDbPic(String message, Message.Body.Type type, String PID, String mWithJabberID) {
		// message must start with "localimg"; a shorter string makes substring throw. The rest is
		// an image path, which is decoded scaled to 150 by 150 and cached under that path. The row
		// is then saved with direction 0, read 1, subscription 0 and media_status -1.
		Bitmap nbitmap = ImageUtils.decodeScaleImage(
				message.substring("localimg".length()), 150, 150);
		BitmapCache.getInstance().put(message.substring("localimg".length()), nbitmap);
		boolean temp = DBUtil.addChatMessageToDB(0, mWithJabberID, message, 1,
				System.currentTimeMillis(), PID, Tools.getIMAccount(), type, 0, -1);
		Log.e("DB","tag : "+temp);
	}

	/**
	 * 删除聊天记录
	 *
	 * @param JID
	 *            删除的联系人JID
	 */
	public static void removeChatHistory(String JID) {
		ContentResolver mContentResolver = BaseApplication._instance.getContentResolver();
		// Deletes every row whose jid equals JID, matching on jid alone without myid.
		mContentResolver.delete(DBContent.DBChat.CONTENT_URI,
				"jid = ?", new String[]{JID});
	}
}
