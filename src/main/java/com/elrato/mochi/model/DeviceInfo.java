/*
 * Bundles OS name, OS version, device and device uuid. os is always "Android", and the other
 * fields are fixed at construction with no accessors.
 */
package com.elrato.mochi.model;

public class DeviceInfo {

    private String os = "Android";
    private String os_version;
    private String device;
    private String device_uuid;

    public DeviceInfo(String os_version, String device, String device_uuid) {
        this.os_version = os_version;
        this.device = device;
        this.device_uuid = device_uuid;
    }
}
