package com.dranoren.yunfu.message;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat tests' XMPP host and the help desk at its other end. startHost() starts Prosody
 * (stubs/xmpp/start.sh) unless something already listens on 127.0.0.1:5322 (e.g. the one .ci/run
 * started), and stopHost() stops only what it started. A HelpDesk is a second client, signed in
 * as Constants.HELP_JID, that reads what users send and answers them.
 */
public class HelpDesk {
    private static boolean started, hooked;

    private final XMPPTCPConnection connection;
    private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    public static void startHost() throws Exception {
        if (!listening()) {
            script("start.sh");
            if (!hooked) {
                hooked = true;
                // not left running should the tests end early
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    try {
                        stopHost();
                    } catch (Exception ignored) {
                    }
                }));
            }
            started = true;
        }
    }

    public static void stopHost() throws Exception {
        if (started) {
            script("stop.sh");
            started = false;
        }
    }

    /** The IM account the shop's registration makes for a user: login name and account id. */
    public static void register(String user, String password) throws Exception {
        script("register.sh", user, password);
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 5322)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void script(String name, String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "bash";
        command[1] = "stubs/xmpp/" + name;
        System.arraycopy(args, 0, command, 2, args.length);
        new File("target").mkdirs();
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/xmpp-scripts.log"))).start();
        assertEquals(name + " failed, see target/xmpp-scripts.log", 0, process.waitFor());
    }

    public HelpDesk() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5322, "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login("helpdesk", "helpdesk", "desk");
        connection.addPacketListener(packet -> {
            Message message = (Message) packet;
            if (message.getBody() != null) {
                inbox.add(message);
            }
        }, new PacketTypeFilter(Message.class));
    }

    /** The next message from the user (login name), waiting up to 10 s while the app works. */
    public Message next(String user) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Message message = inbox.poll(20, TimeUnit.MILLISECONDS);
            if (message != null && message.getFrom().startsWith(user + "@127.0.0.1/")) {
                return message;
            }
        }
        fail("nothing arrived from " + user);
        return null;
    }

    /** Nothing more from anyone within a second. */
    public boolean quiet() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            if (inbox.poll(20, TimeUnit.MILLISECONDS) != null) {
                return false;
            }
        }
        return true;
    }

    public void say(String user, String body, Message.Body.Type type) throws Exception {
        Message message = new Message(user + "@127.0.0.1", Message.Type.chat);
        message.setBody(body, type);
        connection.sendPacket(message);
    }

    public XMPPConnection connection() {
        return connection;
    }

    public void close() throws Exception {
        connection.disconnect();
    }
}
