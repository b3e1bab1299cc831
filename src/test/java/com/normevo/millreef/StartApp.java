package com.normevo.millreef;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command: the stand-in club server, then MainActivity signed in on the home
 * screen. Prints the screen's texts and leaves target/home-screen.png where native graphics draw.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Home screen of " + activity.getString(R.string.app_name) + ":");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No screenshot on this machine: " + e);
        }
    }
}
