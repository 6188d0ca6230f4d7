package com.braviza.qualerix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start, as Android runs it: the manifest's application, then its launcher activity, the main
 * looper running until the SDK's licence check has answered. Prints the texts on screen and
 * writes the window to target/start.png. Run: mvn -B -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        Dialog dialog = dialog();
        View screen = activity.getWindow().getDecorView();
        View top = dialog.getWindow().getDecorView();
        List<String> texts = texts(screen);
        texts.addAll(texts(top));
        System.out.println("On screen: " + String.join(" | ", texts));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.drawARGB(0x99, 0, 0, 0);
        // where the window manager puts the dialog's window: by its gravity
        int gravity = dialog.getWindow().getAttributes().gravity;
        int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? screen.getHeight() - top.getHeight()
                : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (screen.getHeight() - top.getHeight()) / 2;
        canvas.translate((screen.getWidth() - top.getWidth()) / 2f, y);
        top.draw(canvas);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
        assertEquals("网络不稳定", texts(top).get(0));
    }
}
