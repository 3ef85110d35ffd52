// Stand-in for org.jivesoftware.smackx.filetransfer.IncomingFileTransfer of the modified Smack 4.0
// the app was built against; it comes ahead of smack-extensions' class on the class path and
// replaces it. It has what the app calls, recieveFile(File, FileTransferRequest), and the
// constructor FileTransferManager calls; the rest comes from smack-extensions' FileTransfer and
// FileTransferNegotiator.
package org.jivesoftware.smackx.filetransfer;

import org.jivesoftware.smack.SmackException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IncomingFileTransfer extends FileTransfer {

    protected IncomingFileTransfer(FileTransferRequest request, FileTransferNegotiator negotiator) {
        super(request.getRequestor(), request.getStreamID(), negotiator);
    }

    /**
     * Accepts the stream the request offers and writes what arrives into file, on a thread of its
     * own; getStatus() follows it.
     */
    public void recieveFile(final File file, final FileTransferRequest request) throws SmackException {
        if (file == null) {
            throw new IllegalArgumentException("File cannot be null");
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            throw new SmackException("Could not create file to write to", e);
        }
        if (!file.canWrite()) {
            throw new IllegalArgumentException("Cannot write to provided file");
        }
        setFileInfo(file.getAbsolutePath(), file.getName(), request.getFileSize());
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(file, request);
            }
        }, "File Transfer " + streamID).start();
    }

    private void receive(File file, FileTransferRequest request) {
        InputStream in = null;
        OutputStream out = null;
        try {
            setStatus(Status.negotiating_stream);
            StreamNegotiator stream = negotiator.selectStreamNegotiator(request);
            in = stream.createIncomingStream(request.getStreamInitiation());
            if (!updateStatus(Status.negotiating_stream, Status.negotiated)) {
                return;
            }
            setStatus(Status.in_progress);
            out = new FileOutputStream(file);
            writeToStream(in, out);
            updateStatus(Status.in_progress, Status.complete);
        } catch (Exception e) {
            setError(Error.stream);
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
            } catch (IOException e) {
                // already gone
            }
        }
    }

    @Override
    public void cancel() {
        setStatus(Status.cancelled);
    }
}
