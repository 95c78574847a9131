// Stands in for the cloud-scan SDK's activity-jump rule bean: a rule's type and value, read from its JSON.
package com.oplus.cloud.cloudscan.bean;

public class ActivityJumpRuleBean {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
