package com.sydara.totemdynasty.model.WebData;

/**
 * Base for payloads that carry, besides super_group_uuid, the uuid of the device's request
 * (WebModel.getRequestUUID). Its JSON name is device_uuid: the request envelope (OneDSyncModel)
 * sends "uuid" itself, and a payload such as DeleteRecordData declares its own "uuid" field, which
 * Gson refuses when an inherited field has the same name.
 */
public class BaseSuperGroupDeviceData extends BaseSuperGroupData {
    protected String device_uuid;

    public BaseSuperGroupDeviceData(String super_group_uuid, String device_uuid) {
        super(super_group_uuid);
        this.device_uuid = device_uuid;
    }

    public void setUuid(String uuid) {
        this.device_uuid = uuid;
    }
}
