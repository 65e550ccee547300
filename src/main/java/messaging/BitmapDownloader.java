/*
 * Downloads an image over HTTP on its own thread and hands the decoded Bitmap back through the
 * first slot of a caller-supplied array. Any exception prints its trace and sets that slot to
 * null, so the caller reads holder[0] after the thread finishes, for example after join().
 */
package messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapDownloader extends Thread {

    public final String url;
    public final Bitmap[] holder;

    public BitmapDownloader(String url, Bitmap[] holder) {
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            URLConnection connection = new URL(url).openConnection();

            // A URL with a non-HTTP scheme fails this cast, and the catch turns that into a null
            // result.
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setDoInput(true);
            httpConnection.connect();
            try {
                InputStream inputStream = httpConnection.getInputStream();
                try {
                    // decodeStream returns null for bytes it cannot decode, so holder[0] can be
                    // null even when no exception is thrown.
                    holder[0] = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            } finally {
                httpConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder[0] = null;
        }
    }

}
