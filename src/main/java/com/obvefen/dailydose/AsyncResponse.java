/*
 * Callback for background tasks, delivering either text with an error or a bitmap.
 */
package com.obvefen.dailydose;

import android.graphics.Bitmap;

public interface AsyncResponse {
    public void onTaskComplited(String output, String error);
    public void onTaskComplited(Bitmap image);
}
