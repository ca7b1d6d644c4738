/*
 * Subscribes this app instance to the Firebase Cloud Messaging topic "update" without observing
 * the returned task.
 */
package com.valtavo.app.utils.firebase;

import com.google.firebase.messaging.FirebaseMessaging;

public final class UpdateTopicSubscriber {
    public static void subscribeToUpdates() {
        FirebaseMessaging.getInstance().subscribeToTopic("update");
    }
}
