package start;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvetor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testutil.App;
import testutil.Screen;
import testutil.Stub;

/**
 * The start (README): the stub server and the app, launched as the launcher launches it on a
 * device of its own, until the licence check answers; prints what the screen and the dialogs show
 * and writes target/start.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        App.device(false);
        MainActivity activity = App.launch().get();
        Stub.await(() -> !Screen.dialogs().isEmpty());
        Stub.settle();
        System.out.println("Screen: " + Screen.texts(activity));
        View decor = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        decor.draw(canvas);
        for (Dialog dialog : Screen.dialogs()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog: " + Screen.texts(window));
            canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
