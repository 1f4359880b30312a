/*
 * Carries one EventBus message: a string tag in flag1 and an untyped map holding the message's
 * data.
 */
package com.telvolio.webapp.modes;

import java.util.Map;

public class EventBusMessage {

    public String flag1;
    private Map mapData;

    public Map getMapData() {
        return mapData;
    }

    public void setMapData(Map mapData) {
        this.mapData = mapData;
    }
}
