package com.evlevo.galmetRoad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evlevo.galmetRoad.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (no test: the normal test run leaves it out; README: mvn test -Dtest=AppStart). Launches the
 * launcher activity as Android does, with -Dstart.link as the launch link (job 18) and -Dremoteconfig.file
 * as the remote config's server values, runs until the main screen shows (and the item of a link opens),
 * prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        String link = System.getProperty("start.link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        host.launch(intent);
        host.runUntil(() -> host.opened.stream().anyMatch(opened -> opened.get() instanceof MainActivity), 30000);
        host.runUntil(() -> false, Long.getLong("start.millis", 3000));
        Activity top = host.top();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        for (String text : AppHost.texts(top.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File("target/start.png");
        AppHost.screenshot(top, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
