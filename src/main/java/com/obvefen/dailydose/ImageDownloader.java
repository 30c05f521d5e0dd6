package com.obvefen.dailydose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the bitmap at url[0] off the main thread and hands it to the listener. A failed
 * download hands over null.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    private AsyncResponse listener = null;

    public ImageDownloader(AsyncResponse callBack) {
        this.listener = callBack;
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        Bitmap bitmap = null;
        try {
            InputStream in = new URL(url[0]).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        listener.onTaskComplited(bitmap);
    }
}
