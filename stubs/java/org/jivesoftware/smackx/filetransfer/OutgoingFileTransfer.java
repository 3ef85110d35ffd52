// Stand-in for org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer of the modified Smack 4.0
// the app was built against; it comes ahead of smack-extensions' class on the class path and
// replaces it. It has what the app calls, sendFile(File, description, withJid, packetId), and the
// constructor FileTransferManager calls; the rest comes from smack-extensions' FileTransfer and
// FileTransferNegotiator.
package org.jivesoftware.smackx.filetransfer;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class OutgoingFileTransfer extends FileTransfer {

    private static final int RESPONSE_TIMEOUT = 60000;

    private final String initiator;
    private Thread transferThread;

    protected OutgoingFileTransfer(String initiator, String target, String streamID,
                                   FileTransferNegotiator negotiator) {
        super(target, streamID, negotiator);
        this.initiator = initiator;
    }

    /**
     * Offers the file, with the description, to the peer this transfer was made for and sends it
     * on a thread of its own once the peer accepts; getStatus() follows it. packetId, the id of
     * the chat message the file belongs to, becomes the stream's id, which the receiver reads as
     * FileTransferRequest.getStreamID(). withJid, the chat the message belongs to, is the app's
     * own record and is not sent.
     */
    public synchronized void sendFile(final File file, final String description, String withJid,
                                      String packetId) throws SmackException {
        if (transferThread != null || isDone()) {
            throw new IllegalStateException("File transfer in progress or has already completed.");
        }
        if (file == null || !file.canRead()) {
            throw new IllegalArgumentException("Could not read file");
        }
        if (packetId != null && !packetId.isEmpty()) {
            streamID = packetId;
        }
        setFileInfo(file.getAbsolutePath(), file.getName(), file.length());
        transferThread = new Thread(new Runnable() {
            @Override
            public void run() {
                send(file, description);
            }
        }, "File Transfer " + streamID);
        transferThread.start();
    }

    private void send(File file, String description) {
        OutputStream out = null;
        InputStream in = null;
        try {
            setStatus(Status.negotiating_transfer);
            StreamNegotiator stream = negotiator.negotiateOutgoingTransfer(getPeer(), streamID,
                    file.getName(), file.length(), description, RESPONSE_TIMEOUT);
            if (stream == null) {
                setError(Error.no_response);
                setStatus(Status.error);
                return;
            }
            setStatus(Status.negotiating_stream);
            out = stream.createOutgoingStream(streamID, initiator, getPeer());
            if (!updateStatus(Status.negotiating_stream, Status.negotiated)) {
                return;
            }
            setStatus(Status.in_progress);
            in = new FileInputStream(file);
            writeToStream(in, out);
            updateStatus(Status.in_progress, Status.complete);
        } catch (XMPPException.XMPPErrorException e) {
            // the peer declined the offer
            setStatus(Status.refused);
            setException(e);
        } catch (Exception e) {
            setError(Error.connection);
            setStatus(Status.error);
            setException(e);
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                // already gone
            }
        }
    }

    @Override
    public void cancel() {
        setStatus(Status.cancelled);
    }
}
