/*
 * Downloads a url's body on its own thread and posts it to the handler as a what-0 message, so the
 * result arrives on the handler's thread; any failure posts null instead.
 */
package app.client.push.library.notification;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches the text at an EXT url and hands it to the handler (what 0; obj null on failure). */
public class ImageDownloadThread extends Thread {
    private final Handler handler;
    private final String url;

    public ImageDownloadThread(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        String text = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read keep the thread from hanging on a
            // stalled server.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                // The whole body is decoded as UTF-8 text.
                text = out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent whether or not the download worked, so the receiver must handle a null obj.
        handler.sendMessage(handler.obtainMessage(0, text));
    }
}
