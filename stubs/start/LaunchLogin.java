// The start command's runner: Robolectric is the app's host here. It starts the server stand-in
// (through AppTest), launches LoginActivity as the launcher does, prints the texts on its screen
// and writes a picture of it to target/login.png.
package info.priririo.barcodereader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchLogin extends AppTest {

    @Test
    public void launch() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        View screen = login.getWindow().getDecorView();
        System.out.println("== LoginActivity ==\n" + texts(screen)
                + "(hints: " + ((android.widget.EditText) login.findViewById(R.id.email)).getHint() + ", "
                + ((android.widget.EditText) login.findViewById(R.id.password)).getHint() + ")");
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/login.png");
    }
}
