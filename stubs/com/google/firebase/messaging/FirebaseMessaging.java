// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). The registry
// serves its AAR, but it can't run here: getInstance() needs an initialized FirebaseApp (project
// ids from google-services, firebase-common and its component runtime), and a topic subscription
// goes through Google Play services on the device and Google's servers, neither of which exists
// here. Subscribed topics are kept in SUBSCRIBED_TOPICS (read by tests).
package com.google.firebase.messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseMessaging {
    public static final List<String> SUBSCRIBED_TOPICS = new CopyOnWriteArrayList<>();
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * This returns nothing, while the library returns a Task that completes once the subscription
     * is confirmed.
     */
    public void subscribeToTopic(String topic) {
        SUBSCRIBED_TOPICS.add(topic);
    }
}
