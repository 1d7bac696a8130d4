package com.evlevo.galmetRoad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import localserver.LocalServer;

/**
 * Plays Android's part for the start and the tests: runs the local replacement server, launches the
 * launcher activity, opens each activity that the app starts, and runs the main looper (with its clock)
 * while the app's own threads work. Intents for other apps (dialer, browser, chooser) are kept in
 * {@link #external}.
 */
public final class AppHost {

    public final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    public final List<Intent> external = new ArrayList<>();

    public AppHost() {
        try (Socket socket = new Socket("127.0.0.1", Integer.getInteger("localserver.port", 18080))) {
            // already serving: started by an earlier Robolectric sandbox of this run
        } catch (IOException e) {
            LocalServer.start();
        }
        // Retrofit picks Android's main-thread callback executor only on a VM that calls itself Dalvik,
        // as Android's does: this host shows itself so while Retrofit looks.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Serves the default config changed by {@code change} as the remote config's server value. */
    public static void serveConfig(Consumer<JsonObject> change) throws Exception {
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/xml/remote_config_default.xml"));
        JsonObject config = JsonParser.parseString(xml.getElementsByTagName("value").item(0).getTextContent()).getAsJsonObject();
        change.accept(config);
        JsonObject server = new JsonObject();
        server.addProperty("com_evlevo_galmetRoad", config.toString());
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), server.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", file.getPath());
    }

    public Activity launch(Intent intent) {
        return open(new Intent(intent).setClassName(RuntimeEnvironment.getApplication(),
                "com.evlevo.galmetRoad.ui.SplashActivity"));
    }

    /** Runs the main looper and opens started activities until the condition holds; false when time ran out. */
    public boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null) {
                    open(next);
                } else {
                    external.add(next);
                }
                continue;
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public <T extends Activity> T runUntilTop(Class<T> type, long millis) {
        runUntil(() -> type.isInstance(top()), millis);
        return type.cast(top());
    }

    private Activity open(Intent intent) {
        try {
            Activity top = top();
            if (top != null) {
                ActivityController<? extends Activity> last = opened.get(opened.size() - 1);
                last.pause().stop();
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity in front: the last opened one that has not finished. */
    public Activity top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity activity = opened.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A GPS fix at the given place, taken now. */
    public static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
