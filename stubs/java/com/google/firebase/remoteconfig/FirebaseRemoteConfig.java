// Stand-in for Firebase Remote Config (Firebase's servers can't be had here). Defaults come from the app's
// defaults XML resource; the "server" is a JSON file (key -> value) named by the system property
// remoteconfig.file, read at fetch(); without the property there are no server values.
package com.google.firebase.remoteconfig;

import android.app.AppGlobals;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> defaults = Collections.emptyMap();
    private volatile Map<String, String> fetched = Collections.emptyMap();
    private volatile Map<String, String> active = Collections.emptyMap();

    /**
     * Needs no FirebaseApp, unlike the real getInstance, which throws an IllegalStateException
     * when the default FirebaseApp has not been initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored, so no minimum fetch interval or fetch timeout applies to
        // fetch(), unlike the real Remote Config, which applies both.
        return Tasks.forResult(null);
    }

    /** Reads a defaults resource of the form defaultsMap / entry / key, value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser parser = AppGlobals.getInitialApplication().getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        map.put(key, value == null ? "" : value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults = map;
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        String path = System.getProperty("remoteconfig.file");
        Map<String, String> map = new HashMap<>();
        if (path != null) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()),
                        StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.get(key).toString());
                }
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
        fetched = map;
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        boolean changed = active != fetched;
        active = fetched;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }
}
