/*
 * Launches startActivity as at app start, first saving the language from the "language" system
 * property if one is given. It prints the screen's class and the texts Host.texts finds, then
 * draws the decor view into target/screen.png.
 */
package com.obvefen.dailydose;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (see README): not a test, run it with -Dtest=StartExample, and
 * -Dlanguage=NAME to start with that language saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Host.setUp();
        String language = System.getProperty("language");
        if (language != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                    .edit().putString("currentLanguage", language).commit();
        }
        Activity screen = Host.launch(startActivity.class);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(root)) {
            System.out.println("  " + text);
        }
        // Native graphics mode makes draw produce real pixels; createBitmap throws if the laid-out
        // width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs first, because FileOutputStream fails when the folder does not exist.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
