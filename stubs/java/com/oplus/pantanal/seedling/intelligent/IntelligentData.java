// Stands in for the card-service library's com.oplus.pantanal.seedling.intelligent.IntelligentData: one data update for a service card.
package com.oplus.pantanal.seedling.intelligent;

import org.json.JSONObject;

public class IntelligentData {
    private final long timestamp;
    private final int serviceId;
    private final String action;
    private final JSONObject data;

    public IntelligentData(long timestamp, int serviceId, String action, JSONObject data) {
        this.timestamp = timestamp;
        this.serviceId = serviceId;
        this.action = action;
        this.data = data;
    }
}
