package org.eclipse.paho.client.mqttv3;

import org.json.JSONObject;

/**
 * Stand-in for the IMqttToken of the paho client the YunBa push SDK ships: unlike paho 1.2.5's, it carries the
 * service's JSON answer (getResult), which YunBaPushUtil reads. It shadows paho's interface of the same name.
 */
public interface IMqttToken {

    JSONObject getResult();
}
