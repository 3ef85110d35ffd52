/*
 * Runs one XMPP client session against a fixed server through Smack and stores its chat traffic
 * through DBUtil and the chat content provider. login connects, attaches a connection listener,
 * enables ping, delivery receipts and disco, authenticates, sends presence from preferences, and
 * then registerAllListener attaches the message, failure, pong, presence and file listeners. A
 * keep-alive loop runs on alarms: a repeating broadcast calls sendServerPing, which records
 * mPingID and arms a pong timeout; the pong listener clears both, or else the timeout receiver
 * reports failure and logs out. Delivery state is kept in the read column of outgoing rows,
 * matched by packet ID: sends write 0 or 1, error stanzas reset it to 0, and receipts set it to 2.
 * logout removes listeners, alarms and receivers, then disconnects and drops the service
 * reference.
 */
package com.dranoren.yunfu.ui.im.xmpp.smack;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.utils.DBUtil;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.carbons.provider.CarbonManagerProvider;
import org.jivesoftware.smackx.delay.packet.DelayInfo;
import org.jivesoftware.smackx.delay.provider.DelayInfoProvider;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.disco.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.forward.provider.ForwardedProvider;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.si.provider.StreamInitiationProvider;

/**
 * This implements the Smack interface for the Smack library.
 * It does all the work for making the connection to the server,
 * authenticating, handling packets.
 * it uses a Roster to handle rosters and a various number of
 * Listeners
 */
public class SmackImpl implements Smack {

	static {
		// Runs once when the class loads, so the parsers are registered before any instance builds
		// its connection and reads the first stanzas.
		registerSmackProviders();
	}

	/**
	 * The selection matches rows this side wrote (msg_from 0) whose status column is still 0, the
	 * same values sendOfflineMessage inserts and a failed send leaves behind.
	 */
	private static final String[] SEND_OFFLINE_PROJECTION = new String[] { "_id", "jid", "message", "date", "pid" };
	private static final String SEND_OFFLINE_SELECTION = "msg_from = 0 AND read = 0";

	public static final String XMPP_IDENTITY_NAME = "xx";
	public static final String XMPP_IDENTITY_TYPE = "phone";
	/**
	 * Used in milliseconds, both as Smack's default reply timeout in login and as the base of the
	 * pong timeout, which is 30000 + 3000 = 33 s after a ping.
	 */
	private static final int PACKET_TIMEOUT = 30000;

	/**
	 * Broadcast actions for the two alarms; registerPongListener registers the receivers with
	 * filters on these same strings, so the intents and filters must stay equal.
	 */
	private static final String PING_ALARM = "com.way.xx.PING_ALARM";
	private static final String PONG_TIMEOUT_ALARM = "com.way.xx.PONG_TIMEOUT_ALARM";

	private SmackAndroid smackAndroid;
	private Roster mRoster;

	/**
	 * Set to the send time in sendServerPing.
	 */
	private long mPingTimestamp;
	private PendingIntent mPingAlarmPendIntent, mPongTimeoutAlarmPendIntent;
	private Intent mPingAlarmIntent = new Intent(PING_ALARM);

	private Intent mPongTimeoutAlarmIntent = new Intent(PONG_TIMEOUT_ALARM);
	private PongTimeoutAlarmReceiver mPongTimeoutAlarmReceiver = new PongTimeoutAlarmReceiver();
	private BroadcastReceiver mPingAlarmReceiver = new PingAlarmReceiver();

	/**
	 * Packet ID of the ping awaiting its reply; null means no ping is pending, which is the only
	 * state in which sendServerPing sends another.
	 */
	private String mPingID;
	/**
	 * Targets the configured host on port 5322; the constructor adjusts this object before the
	 * connection is built from it.
	 */
	private ConnectionConfiguration mXMPPConfig = new ConnectionConfiguration(Constants.SharePreference.CUSTOM_SERVER, 5322);

	private PacketListener mPongListener;
	/**
	 * Each provider is keyed by element name plus namespace, so "received" can map to the receipt
	 * parser under urn:xmpp:receipts and to the carbon parser under urn:xmpp:carbons:2 without
	 * clashing.
	 */
	static void registerSmackProviders() {
		ProviderManager pm = new ProviderManager();
		// add IQ handling
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info",
				new DiscoverInfoProvider());

		// add delayed delivery notifications
		pm.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInfoProvider());
		// The older jabber:x:delay form is parsed too, so the message listener can fall back to it
		// when urn:xmpp:delay is absent.
		pm.addExtensionProvider("x", "jabber:x:delay", new DelayInfoProvider());

		// add forwarded messages
		pm.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new ForwardedProvider());

		// add XEP-0184 Message Delivery Receipts
		pm.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
		// With the request parser in place, a peer's receipt request can be recognised and
		// answered by the auto receipts enabled in initServiceDiscovery.
		pm.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());

		// Add the Message Carbons packet extension
		pm.addExtensionProvider("sent", "urn:xmpp:carbons:2", new CarbonManagerProvider());
		// Carbon copies of sent and received messages are parsed here so CarbonManager.getCarbon
		// can find them in the message listener.
		pm.addExtensionProvider("received", "urn:xmpp:carbons:2", new CarbonManagerProvider());

		// add support for PING requests
		pm.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());

		// Add the file transfer extensions
		pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());

		// Sets the disco identity that ServiceDiscoveryManager reports for every connection
		// created after this point.
		ServiceDiscoveryManager.setDefaultIdentity(new DiscoverInfo.Identity("", XMPP_IDENTITY_NAME, XMPP_IDENTITY_TYPE));
	}

	private PacketListener mPacketListener;
	private XXService mService;

	private RosterListener mRosterListener;
	private XMPPConnection mXMPPConnection;

	private PacketListener mSendFailureListener;
	private final ContentResolver mContentResolver;

	public SmackImpl(XXService service) {

		// Inserts PLAIN at index 0 of Smack's preferred SASL mechanisms, so it is tried first.
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		// TLS is off, Smack's automatic reconnection is off, and the initial presence is
		// suppressed because setStatusFromConfig sends its own presence after login.
		mXMPPConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mXMPPConfig.setReconnectionAllowed(false);
		mXMPPConfig.setSendPresence(false);
		mXMPPConfig.setCompressionEnabled(false);
		mXMPPConfig.setDebuggerEnabled(false);
		// One connection object exists per instance; each login call reuses it, disconnecting it
		// first if it is still connected.
		mXMPPConnection = new XMPPTCPConnection(mXMPPConfig);
		mService = service;
		mContentResolver = service.getContentResolver();
	}

	/**
	 * Any exception from the connect and authenticate steps is rethrown as XXException, and
	 * listeners are registered only when no exception occurred; the return value is the final
	 * authentication state.
	 */
	@Override
	public boolean login(String account, String password) throws XXException {

		try {
			// Drops a live session before reconnecting; disconnect errors are swallowed so that
			// the new connect still runs.
			if (mXMPPConnection.isConnected()) {
				try {
					mXMPPConnection.disconnect();
				} catch (Exception e) {
				}
			}

			SmackConfiguration.setDefaultPacketReplyTimeout(PACKET_TIMEOUT);
			mXMPPConnection.connect();

			// Treats a connect call that returned without throwing but left the connection closed
			// as a failure.
			if (!mXMPPConnection.isConnected()) {
				throw new XXException("SMACK connect failed without exception!");
			}
			// Adds a fresh listener on each login; only connectionClosedOnError does more than
			// log, passing the error text to the service.
			mXMPPConnection.addConnectionListener(new ConnectionListener() {
				@Override
				public void reconnectionSuccessful() {
					Log.e("sendCryptPacket", "addConnectionListener--reconnectionSuccessful");
				}

				@Override
				public void reconnectionFailed(Exception e) {
					Log.e("sendCryptPacket", "addConnectionListener--reconnectionFailed:"
							+ e.getMessage());
				}

				@Override
				public void reconnectingIn(int seconds) {
					Log.e("sendCryptPacket", "addConnectionListener--reconnectingIn:" + seconds);
				}

				@Override
				public void connectionClosedOnError(Exception e) {
					mService.postConnectionFailed(e.getMessage());
					Log.e("sendCryptPacket", "addConnectionListener--postConnectionFailed:"
							+ e.getMessage());
				}

				@Override
				public void connectionClosed() {
					Log.e("sendCryptPacket", "addConnectionListener--connectionClosed");
				}

				@Override
				public void connected(XMPPConnection connection) {
					Log.e("sendCryptPacket", "addConnectionListener--connection");
				}

				@Override
				public void authenticated(XMPPConnection connection) {
					Log.e("sendCryptPacket", "addConnectionListener--authenticated");
				}
			});
			// Runs before authentication so that ping, receipts and the disco feature are attached
			// to the connection before the session starts.
			initServiceDiscovery();
			// Logs in with the fixed resource "Android", skipping the step if the connection is
			// already authenticated.
			if (!mXMPPConnection.isAuthenticated()) {
				mXMPPConnection.login(account, password, "Android");
			}
			// Sends presence from preferences; an invalid stored mode name makes
			// Presence.Mode.valueOf throw, and the generic catch below then turns that into an
			// XXException.
			setStatusFromConfig();

		} catch (XMPPException e) {

			// XMPPException keeps its message and cause; other exceptions are logged with their
			// stack trace before being wrapped the same way.
			throw new XXException(e.getLocalizedMessage(), e.getCause());
		} catch (Exception e) {

			com.dranoren.yunfu.utils.log.Log.e("login(): " + Log.getStackTraceString(e));
			throw new XXException(e.getLocalizedMessage(), e.getCause());
		}
		registerAllListener();
		return mXMPPConnection.isAuthenticated();
	}

	/**
	 * Does nothing unless the connection is open and authenticated; with no service attached it
	 * disconnects, otherwise it tells the service that the roster changed.
	 */
	private void registerAllListener() {
		if (isAuthenticated()) {
			addSubscriptionListener();
			registerMessageListener();
			registerMessageSendFailureListener();
			registerPongListener();
			addFileTransferListener();
			if (mService == null) {
				try {
					mXMPPConnection.disconnect();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			} else {
				mService.rosterChanged();
			}
		}
	}

	/**
	 * Accepts every incoming transfer request. The file is written to a chat_receicer_img folder
	 * on external storage when it is mounted, or else under the app's external cache dir, and the
	 * folder is created if missing. Errors from the transfer or the file system are only printed.
	 */
	public void addFileTransferListener() {
		Log.e("SmackImpl", "img receiver start");
		FileTransferManager fileTransferManager = new FileTransferManager(mXMPPConnection);

		fileTransferManager.addFileTransferListener(new FileTransferListener() {
			@Override
			public void fileTransferRequest(FileTransferRequest request) {
				Log.e("Recieve File", "new file transfere request  new file transfere request   new file transfere request");
				Log.e("file request", "from" + request.getRequestor());
				// The request is accepted before the target path is worked out, so the transfer
				// object exists even if directory setup later throws.
				IncomingFileTransfer transfer = request.accept();
				try {
					request.getDescription();
					String filepath;
					String status = Environment.getExternalStorageState();
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						filepath = Environment.getExternalStorageDirectory() + "/chat_receicer_img";
					} else {
						File f = BaseApplication.getContext().getExternalCacheDir();
						filepath = f + "/chat_receicer_img";
					}
					File fileDir = new File(filepath);
					if (!fileDir.exists()) {

						fileDir.mkdir();
						fileDir.createNewFile();

					}
					// keep only the bare file name so the sender cannot write outside the directory
					File file = new File(fileDir, new File(request.getFileName()).getName());

					transfer.recieveFile(file, request);
					Log.e("SmackImpl", "img is receicer done");

				} catch (SmackException | IOException e) {
					e.printStackTrace();
				}
			}
		});
		Log.e("SmackImpl", "img receiver end");
	}

	/**
	 * Reacts to every presence stanza, but only unsubscribe and unsubscribed change state: they
	 * remove the roster entry keyed by the full sender address as received.
	 */
	public void addSubscriptionListener() {
		PacketFilter filter = new PacketTypeFilter(Presence.class);

		PacketListener subscribeListener = new PacketListener() {

			@Override
			public void processPacket(Packet packet) {
				if (packet instanceof Presence) {
					Presence presence = (Presence) packet;
					String from = presence.getFrom(); // sender
					String to = presence.getTo(); // reciever

					if (presence.getStatus() != null && !"".equals(presence.getStatus())) {
					}
					if (presence.getType().equals(Presence.Type.subscribe)) {
					} else if (presence.getType().equals(Presence.Type.subscribed)) {
					} else if (presence.getType().equals(Presence.Type.unsubscribed) || presence.getType().equals(Presence.Type.unsubscribe)) {
						try {
							removeRosterEntry(from);
						} catch (XXException e) {
							e.printStackTrace();
						}
					} else if (presence.getType().equals(Presence.Type.unavailable)) {

					} else if (presence.getType().equals(Presence.Type.available)) {

					}
				}
			}
		};

		mXMPPConnection.addPacketListener(subscribeListener, filter);

	}

	/**
	 * Handles each message stanza that has a body. A packet ID already in the DB only updates that
	 * row's text. A sent carbon is stored as an outgoing row under the recipient's bare JID and
	 * nothing more. A received carbon is unwrapped, and it and plain messages are stored as
	 * incoming, handed to the service and, if enabled, counted for the badge broadcast.
	 */
	private void registerMessageListener() {
		// do not register multiple packet listeners
		if (mPacketListener != null)
			mXMPPConnection.removePacketListener(mPacketListener);

		PacketTypeFilter filter = new PacketTypeFilter(Message.class);

		mPacketListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				try {
					if (packet instanceof Message) {
						Message msg = (Message) packet;
						String chatMessage = msg.getBody();
						// The owner is taken from the outer stanza, before any carbon unwrapping
						// replaces msg.
						String owner = msg.getTo();
						if (msg != null && msg.getMessageBody(null) != null) {
							Message.Body.Type type = msg.getMessageBody(null).getType();

							// Re-delivery of a known packet ID rewrites the stored text instead of
							// inserting a duplicate row.
							if (DBUtil.hasMessage(packet.getPacketID())) {
								DBUtil.updateChatMessageToDB(getJabberID(msg.getFrom()), chatMessage, packet.getPacketID());
							} else {
								CarbonExtension cc = CarbonManager.getCarbon(msg);
								if (cc != null && cc.getDirection() == CarbonExtension.Direction.received) {
									// For a received carbon, the forwarded original replaces msg,
									// so its sender, ID, type and delay are what the steps below
									// use.
									msg = (Message) cc.getForwarded().getForwardedPacket();
									chatMessage = msg.getBody();
								} else if (cc != null && cc.getDirection() == CarbonExtension.Direction.sent) {
									chatMessage = msg.getBody();
									if (chatMessage != null) {
										String fromJID = getJabberID(msg.getTo());
										// Sent carbons are recorded as outgoing (first argument 0)
										// with status 1 and the current time, and the early return
										// skips notification.
										DBUtil.addChatMessageToDB(0, fromJID, chatMessage, 1,
												System.currentTimeMillis(), msg.getPacketID(), owner, type, 0, 0);
									}
									return;
								}
								if (chatMessage != null) {
									if (msg.getType() == Message.Type.error)
										chatMessage = "<Error> " + chatMessage;

									// Get the timestamp from offline messages
									long ts;
									// Offline and forwarded messages keep their original send
									// time; for example, a message stamped 10:00 but delivered at
									// 10:30 is stored at 10:00, and with neither delay form
									// present the arrival time is used.
									DelayInfo timestamp = (DelayInfo) msg.getExtension("delay", "urn:xmpp:delay");
									if (timestamp == null)
										timestamp = (DelayInfo) msg.getExtension("x", "jabber:x:delay");
									if (timestamp != null)
										ts = timestamp.getStamp().getTime();
									else
										ts = System.currentTimeMillis();

									// getJabberID strips the resource and lower-cases the result,
									// so every resource of a contact lands under one bare JID.
									String fromJID = getJabberID(msg.getFrom());

									DBUtil.addChatMessageToDB(1, fromJID, chatMessage, 0, ts,
											msg.getPacketID(), owner, type, 0, 0);
									mService.newMessage(fromJID, chatMessage);
									// Only while the new_msg flag is 1 does each incoming message
									// raise new_msg_count by one (2 becomes 3) and refresh the
									// preview and time.
									if (SPCache.getInt("new_msg", 0) == 1) {
										int i = SPCache.getInt("new_msg_count", 0);
										i++;
										SPCache.putInt("new_msg_count", i);
										if (type == Message.Body.Type.text) {
											SPCache.putString("new_msg_content", chatMessage);
										} else if (type == Message.Body.Type.img) {
											// Image bodies store a fixed notice string as the
											// preview instead of their content; other body types
											// leave the previous preview unchanged.
											SPCache.putString("new_msg_content", "对方给你发送了图片，请查看");
										}
										// Formats the same ts stored with the message, so the
										// preview time matches the delayed send time when one was
										// present.
										SPCache.putString("new_msg_time", Tools.DataForString("yyyy-MM-dd HH:mm", ts));
										mService.sendBroadcast(new Intent("com.dranoren.yunfu.im.newmsg"));
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// SMACK silently discards exceptions dropped from
					// processPacket :(
					Log.e("smackImpl", "failed to process packet:");
					e.printStackTrace();
				}
			}
		};

		mXMPPConnection.addPacketListener(mPacketListener, filter);
	}

	/**
	 * Runs alongside the message listener on the same Message filter; only error-type stanzas act
	 * here, resetting the status of the outgoing row with that packet ID to 0.
	 */
	private void registerMessageSendFailureListener() {
		// do not register multiple packet listeners
		if (mSendFailureListener != null)
			mXMPPConnection.removePacketListener(mSendFailureListener);

		PacketTypeFilter filter = new PacketTypeFilter(Message.class);

		mSendFailureListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				try {
					if (packet instanceof Message && ((Message) packet).getType() == Message.Type.error) {
						Message msg = (Message) packet;
						String chatMessage = msg.getBody();
						Log.d("SmackableImp", "message " + chatMessage + " could not be sent (ID:" + (msg.getPacketID() == null ? "null" : msg.getPacketID()) + ")");
						changeMessageDeliveryStatus(msg.getPacketID(), 0);
					}
				} catch (Exception e) {
					com.dranoren.yunfu.utils.log.Log.e("failed to process packet:");
					e.printStackTrace();
				}
			}
		};

		mXMPPConnection.addPacketListener(mSendFailureListener, filter);
	}

	/**
	 * Writes the status into the read column of outgoing rows (msg_from 0) whose pid matches;
	 * callers pass 0 on a send error and 2 on a delivery receipt, while sends themselves store 1
	 * or 0.
	 */
	public void changeMessageDeliveryStatus(String packetID, int new_status) {
		ContentValues cv = new ContentValues();
		cv.put("read", new_status);
		Uri rowuri = Uri.parse("content://com.dranoren.yunfu.chat/chat");
		mContentResolver.update(rowuri, cv,
				"pid = ? AND msg_from = 0", new String[] { packetID });
	}

	/**
	 * Clearing mPingID first lets the first alarm send a ping at once. The previous pong listener
	 * is removed so each login keeps only one.
	 */
	private void registerPongListener() {
		// reset ping expectation on new connection
		mPingID = null;

		if (mPongListener != null)
			mXMPPConnection.removePacketListener(mPongListener);

		mPongListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				// Every IQ is checked, but only the reply whose ID equals the pending ping clears
				// mPingID and cancels the 33 s timeout alarm.
				if (packet != null && packet.getPacketID().equals(mPingID)) {
					mPingID = null;
					((AlarmManager) mService.getSystemService(Context.ALARM_SERVICE)).cancel(mPongTimeoutAlarmPendIntent);
				}
			}
		};
		mXMPPConnection.addPacketListener(mPongListener, new PacketTypeFilter(IQ.class));

		// schedule next ping
		mPingAlarmPendIntent = PendingIntent.getBroadcast(mService.getApplicationContext(), 0, mPingAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Both PendingIntents use request code 0, but their intents carry different actions, so
		// they are separate broadcasts and can be cancelled one at a time.
		mPongTimeoutAlarmPendIntent = PendingIntent.getBroadcast(mService.getApplicationContext(), 0, mPongTimeoutAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// register reconnection on bad ping
		mService.registerReceiver(mPingAlarmReceiver, new IntentFilter(PING_ALARM));
		// The first ping alarm fires about 15 minutes after login and then repeats at that
		// interval; it is inexact and wakes the device.
		mService.registerReceiver(mPongTimeoutAlarmReceiver, new IntentFilter(PONG_TIMEOUT_ALARM));
		((AlarmManager) mService.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, mPingAlarmPendIntent);

	}

	/**
	 * Fires only if no matching reply cancelled the alarm within 33 s of a ping; logout then also
	 * sets mService to null.
	 */
	private class PongTimeoutAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {
			mService.postConnectionFailed("pong timeout");
			logout();
		}
	}

	/**
	 * A repeating alarm that arrives while not authenticated sends no ping, so no timeout is
	 * armed.
	 */
	private class PingAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {
			if (mXMPPConnection.isAuthenticated())
				sendServerPing();
		}
	}

	public void sendOfflineMessages() {
	}

	/**
	 * Inserts an outgoing row with status 0 and the current time, the shape SEND_OFFLINE_SELECTION
	 * matches; no pid is set.
	 */
	public static void sendOfflineMessage(ContentResolver cr, String toJID, String message) {
		ContentValues values = new ContentValues();
		values.put("msg_from", 0);
		values.put("jid", toJID);
		values.put("message", message);
		values.put("read", 0);
		values.put("date", System.currentTimeMillis());

		cr.insert(DBContent.DBChat.CONTENT_URI, values);
	}

	/**
	 * Preference defaults are carbons on, mode "available", the online status string, and priority
	 * 0; the carbon enable request is sent before the presence.
	 */
	@Override
	public void setStatusFromConfig() {
		boolean messageCarbons = SPCache.getBoolean("carbons", true);
		String statusMode = SPCache.getString("status_mode", "available");
		String statusMessage = SPCache.getString("status_message", mService.getString(R.string.status_online));
		int priority = SPCache.getInt("account_prio", 0);

		if (messageCarbons) {
			try {
				CarbonManager.getInstanceFor(mXMPPConnection).sendCarbonsEnabled(true);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}

		Presence presence = new Presence(Presence.Type.available);
		// The stored string must equal the name of a Presence.Mode constant, such as "available"
		// or "away".
		Presence.Mode mode = Presence.Mode.valueOf(statusMode);
		presence.setMode(mode);

		presence.setStatus(statusMessage);
		presence.setPriority(priority);
		try {
			mXMPPConnection.sendPacket(presence);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * For example "Alice@Host/Android" becomes "alice@host"; input without a slash is only
	 * lower-cased.
	 */
	private String getJabberID(String from) {
		String[] res = from.split("/");
		return res[0].toLowerCase();
	}

	/**
	 * Sets Smack's own ping interval to 10000 alongside the alarm ping. It enables automatic
	 * receipt replies and marks the sent row as delivered (status 2) when a receipt arrives, since
	 * the receipt ID is the original packet ID.
	 */
	private void initServiceDiscovery() {
		// register connection features
		ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(mXMPPConnection);
		if (sdm == null)
			sdm = ServiceDiscoveryManager.getInstanceFor(mXMPPConnection);

		sdm.addFeature("http://jabber.org/protocol/disco#info");

		// the Ping Manager
		PingManager.getInstanceFor(mXMPPConnection).setPingInterval(10000);

		// XEP-0184 Delivery Receipts
		DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(mXMPPConnection);
		dm.enableAutoReceipts();
		dm.addReceiptReceivedListener(new ReceiptReceivedListener() {
			@Override
			public void onReceiptReceived(String fromJid, String toJid, String receiptId) {
				changeMessageDeliveryStatus(receiptId, 2);
			}
		});
	}

	/**
	 * Returns true only with a connection object that is both connected and authenticated; the
	 * send methods use it to decide between sending and storing.
	 */
	@Override
	public boolean isAuthenticated() {
		if (mXMPPConnection != null && mXMPPConnection.isConnected() && mXMPPConnection.isAuthenticated()) {
			return true;
		}
		return false;
	}

	/**
	 * Asks the peer for a delivery receipt and sends only while authenticated; this variant writes
	 * nothing to the database either way.
	 */
	@Override
	public void sendMessage(String toJID, String message) {
		Message newMessage = new Message(toJID, Message.Type.chat);
		newMessage.setBody(message, Message.Body.Type.text);

		// request delivery receipt
		newMessage.addExtension(new DeliveryReceiptRequest());

		if (isAuthenticated()) {
			// try to send message
			try {
				mXMPPConnection.sendPacket(newMessage);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * A fresh UUID becomes the packet ID so that receipts and error stanzas can find the row by
	 * pid. The row is stored with status 1 before sending when authenticated, or with status 0
	 * when not, and nothing is sent then.
	 */
	@Override
	public void sendMessage(String toJID, String message, Message.Body.Type type) {
		Message newMessage = new Message(toJID, Message.Type.chat);
		String owner = Tools.getIMAccount();
		// the stanza escapes the body itself
		newMessage.setBody(message, type);

		UUID randomUUIDString = UUID.randomUUID();
		String pID = randomUUIDString.toString();
		newMessage.setPacketID(pID);
		if (isAuthenticated()) {
			// try to send message and add it to the database
			DBUtil.addChatMessageToDB(0, toJID, message, 1, System.currentTimeMillis(), newMessage.getPacketID(),
					owner, type, 0, 0);
			try {
				mXMPPConnection.sendPacket(newMessage);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}

		} else {
			DBUtil.addChatMessageToDB(0, toJID, message, 0, System.currentTimeMillis(), newMessage.getPacketID(),
					owner, type, 0);
		}
	}

	/**
	 * Same flow as the typed sendMessage, but the caller supplies the packet ID, which the stored
	 * row and any later receipt will carry.
	 */
	public void sendMessageWithId(String toJID, String message, Message.Body.Type type, String packedId) {
		Message newMessage = new Message(toJID, Message.Type.chat);
		String owner = Tools.getIMAccount();
		// the stanza escapes the body itself
		newMessage.setBody(message, type);
		newMessage.setPacketID(packedId);
		if (isAuthenticated()) {
			// try to send message and add it to the database
			DBUtil.addChatMessageToDB(0, toJID, message, 1, System.currentTimeMillis(), newMessage.getPacketID(),
					owner, type, 0);
			try {
				mXMPPConnection.sendPacket(newMessage);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}

		} else {
			DBUtil.addChatMessageToDB(0, toJID, message, 0, System.currentTimeMillis(), newMessage.getPacketID(),
					owner, type, 0);
		}
	}

	/**
	 * When authenticated it updates the existing row with this pid rather than inserting one, and
	 * sends only if toSend is true. When not authenticated it inserts a status 0 row.
	 */
	public void sendMessagePic(String toJID, String message, Message.Body.Type type, String pID, boolean toSend) {
		Message newMessage = new Message(toJID, Message.Type.chat);
		newMessage.setPacketID(pID);
		String owner = Tools.getIMAccount();
		// the stanza escapes the body itself
		newMessage.setBody(message, type);
		// request delivery receipt
		newMessage.addExtension(new DeliveryReceiptRequest());

		if (isAuthenticated()) {
			// update the database and send the message if requested
			DBUtil.updateChatMessageToDB(toJID, message, pID);
			if (toSend) {
				try {
					mXMPPConnection.sendPacket(newMessage);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}

		} else {
			DBUtil.addChatMessageToDB(0, toJID, message, 0, System.currentTimeMillis(), newMessage.getPacketID(),
					owner, type, 0);
		}
	}

	/**
	 * Does nothing when not authenticated; a SmackException from sendFile is rethrown as a
	 * NullPointerException with a user-facing message, so callers see that type rather than a
	 * SmackException.
	 */
	public void sendImgRequest(String jid, File file, String mWithJabberID, String pid) {
		if (isAuthenticated()) {
			FileTransferManager fileTransferManager = new FileTransferManager(mXMPPConnection);

			OutgoingFileTransfer transfer = fileTransferManager.createOutgoingFileTransfer(jid);
			try {
				transfer.sendFile(file, "INFUN", mWithJabberID, pid);
			} catch (SmackException e) {
				e.printStackTrace();
				throw new NullPointerException("服务器连接失败，请先连接服务器");
			}
		}
	}

	/**
	 * Sends at most one ping at a time. The 33 s timeout alarm is armed even when sendPacket fails
	 * as not connected, so a dead link still ends in the timeout receiver and logout.
	 */
	@Override
	public void sendServerPing() {
		if (mPingID == null) {
			Ping ping = new Ping();
			ping.setType(IQ.Type.GET);
			ping.setTo(Constants.SharePreference.CUSTOM_SERVER);
			mPingID = ping.getPacketID();
			mPingTimestamp = System.currentTimeMillis();
			try {
				mXMPPConnection.sendPacket(ping);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			((AlarmManager) mService.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PACKET_TIMEOUT
					+ 3000, mPongTimeoutAlarmPendIntent);
		}
	}

	/**
	 * Loads the roster on first use and returns the entry's name if it is non-empty, or else the
	 * JID itself, such as "bob@host" for a contact with no stored name.
	 */
	@Override
	public String getNameForJID(String jid) {
		if (mRoster == null)
			mRoster = mXMPPConnection.getRoster();

		if (null != this.mRoster.getEntry(jid) && null != mRoster.getEntry(jid).getName() && mRoster.getEntry(jid).getName().length() > 0) {
			return this.mRoster.getEntry(jid).getName();
		} else {
			return jid;
		}
	}

	/**
	 * The removals run in one try block, so the first failure skips the rest and makes the result
	 * false. The disconnect still runs afterwards if the connection is open, and mService is
	 * cleared in every case.
	 */
	@Override
	public boolean logout() {
		boolean done = true;
		try {
			mXMPPConnection.getRoster().removeRosterListener(mRosterListener);
			mXMPPConnection.removePacketListener(mPacketListener);
			mXMPPConnection.removePacketListener(mSendFailureListener);
			mXMPPConnection.removePacketListener(mPongListener);
			((AlarmManager) mService.getSystemService(Context.ALARM_SERVICE)).cancel(mPingAlarmPendIntent);
			((AlarmManager) mService.getSystemService(Context.ALARM_SERVICE)).cancel(mPongTimeoutAlarmPendIntent);
			mService.unregisterReceiver(mPingAlarmReceiver);
			mService.unregisterReceiver(mPongTimeoutAlarmReceiver);
		} catch (Exception e) {
			// nothing to undo after a failed login: still disconnect below
			done = false;
		}
		if (mXMPPConnection.isConnected()) {
			// disconnect on a separate thread
			new Thread() {
				@Override
				public void run() {
					try {
						mXMPPConnection.disconnect();
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
				};
			}.start();

		}
		mService = null;
		return done;
	}

	/**
	 * Compares the local part of the JID ("bob" for "bob@host") with the names of entries inside
	 * roster groups. If none matches, it adds the JID with that local part as alias in group
	 * "friend".
	 */
	public void judgeFriend(String jid) {
		if (isAuthenticated()) {
			Roster roster = mXMPPConnection.getRoster();
			Collection<RosterGroup> entriesGroup = roster.getGroups();
			com.dranoren.yunfu.utils.log.Log.e("SmackImpl", "size--->" + entriesGroup.size());
			boolean have = false;
			for (RosterGroup group : entriesGroup) {
				Collection<RosterEntry> entries = group.getEntries();
				com.dranoren.yunfu.utils.log.Log.e("SmackImpl", "group-->" + group.getName());
				for (RosterEntry entry : entries) {
					com.dranoren.yunfu.utils.log.Log.e("SmackImpl", "name-->" + entry.getName());
					if (jid.split("@")[0].equals(entry.getName())) {
						have = true;
						break;
					}
				}
			}
			if (!have) {
				try {
					addRosterEntry(jid, jid.split("@")[0], "friend");
				} catch (XXException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Refreshes the cached roster before adding the entry; Smack state exceptions are only
	 * printed, while XMPPException becomes an XXException carrying its message.
	 */
	private void addRosterEntry(String user, String alias, String group) throws XXException {
		mRoster = mXMPPConnection.getRoster();
		try {
			mRoster.createEntry(user, alias, new String[] { group });
		} catch (SmackException.NotLoggedInException e1) {
			e1.printStackTrace();
		} catch (SmackException.NoResponseException e1) {
			e1.printStackTrace();
		} catch (SmackException.NotConnectedException e1) {
			e1.printStackTrace();
		} catch (XMPPException e) {
			throw new XXException(e.getLocalizedMessage());
		}
	}

	/**
	 * Looks the entry up by the exact string given; an unknown user leaves the roster unchanged,
	 * and only XMPPException is turned into an XXException.
	 */
	private void removeRosterEntry(String user) throws XXException {
		mRoster = mXMPPConnection.getRoster();
		try {
			RosterEntry rosterEntry = mRoster.getEntry(user);
			if (rosterEntry != null) {
				try {
					mRoster.removeEntry(rosterEntry);
				} catch (SmackException.NotLoggedInException e) {
					e.printStackTrace();
				} catch (SmackException.NoResponseException e) {
					e.printStackTrace();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		} catch (XMPPException e) {
			throw new XXException(e.getLocalizedMessage());
		}
	}

}
