// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here
// serves and whose servers can't be reached: values are the defaults the app ships as an XML
// resource (<defaultsMap><entry><key/><value/></entry>...); a fetch finds nothing new.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * No FirebaseApp is checked here; the library's getInstance() throws IllegalStateException
     * until the default app is initialized, and here only setDefaults needs it.
     */
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setDefaults(int resourceId) {
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if ("value".equals(parser.getName()) && key != null) {
                    values.put(key, parser.nextText());
                    key = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("unreadable defaults resource " + resourceId, e);
        } finally {
            parser.close();
        }
    }

    /** No server: nothing new is fetched, and the defaults stay active. */
    public void fetchAndActivate() {
    }

    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }
}
