/** Replacement for the Baidu trace SDK's Trace: names the service and the entity (person/device) whose points are gathered. */
package com.baidu.trace;

public class Trace {
    private final long serviceId;
    private String entityName;

    public Trace(long serviceId, String entityName) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
