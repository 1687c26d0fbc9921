package io.yunba.android.manager;

import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the YunBa push SDK's YunBaManager. No push server is reachable: this process is the one device, its
 * alias and subscribed topics are kept in memory, and every call answers its listener at once on the caller's thread.
 * deliver() plays the push service handing a message on a subscribed topic to the app, as a broadcast.
 */
public class YunBaManager {
    public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
    public static final String MQTT_TOPIC = "topic";
    public static final String MQTT_MSG = "message";

    private static final Set<String> topics = new LinkedHashSet<>();
    private static String alias = "";

    /** Nothing to connect to: the device's state lives in this class. */
    public static void start(Context context) {
    }

    public static synchronized void subscribe(Context context, String[] topicNames, IMqttActionListener listener) {
        topics.addAll(Arrays.asList(topicNames));
        // Answered before subscribe returns and never through onFailure, whereas YunBa's answers
        // later, once its server replies.
        listener.onSuccess(token(new JSONObject()));
    }

    public static synchronized void unsubscribe(Context context, String[] topicNames, IMqttActionListener listener) {
        topics.removeAll(Arrays.asList(topicNames));
        listener.onSuccess(token(new JSONObject()));
    }

    public static synchronized void setAlias(Context context, String newAlias, IMqttActionListener listener) {
        alias = newAlias;
        listener.onSuccess(token(new JSONObject()));
    }

    /** Answers {"topics":[...]}: the topics of the device bound to the alias, none for an alias bound to no device. */
    public static synchronized void getTopicList(Context context, String ofAlias, IMqttActionListener listener) {
        JSONArray list = new JSONArray(Objects.equals(alias, ofAlias) ? new ArrayList<>(topics) : new ArrayList<String>());
        listener.onSuccess(token(new JSONObject(Collections.singletonMap("topics", list))));
    }

    /**
     * For tests: the push service delivers msg on topic. Sends the app the MESSAGE_RECEIVED_ACTION broadcast with
     * MQTT_TOPIC and MQTT_MSG when this device subscribes the topic; returns whether it was delivered.
     */
    public static synchronized boolean deliver(Context context, String topic, String msg) {
        if (!topics.contains(topic)) {
            return false;
        }
        context.sendBroadcast(new Intent(MESSAGE_RECEIVED_ACTION).setPackage(context.getPackageName())
                .putExtra(MQTT_TOPIC, topic).putExtra(MQTT_MSG, msg));
        return true;
    }

    private static IMqttToken token(final JSONObject result) {
        return () -> result;
    }
}
