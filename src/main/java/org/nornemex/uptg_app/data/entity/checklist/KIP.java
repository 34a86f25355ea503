/*
 * Room row for one KIP item under a Facility, built from a server JSON object by parse. parse
 * assigns a local pid from Counter and copies the common fields, Location and the optional Brand
 * and State objects. It reads Diameter or InventoryN only for two specific ItemType values.
 * facilityId is left for the caller to set before the row is stored.
 */
package org.nornemex.uptg_app.data.entity.checklist;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.util.Counter;

/**
 * Rows hang off Facility through facilityId to Facility.pid. Deleting a Facility cascades to its
 * KIP rows, and the index serves lookups by facilityId.
 */
@Entity(foreignKeys = @ForeignKey(entity = Facility.class, parentColumns = "pid", childColumns = "facilityId",
                                  onDelete = ForeignKey.CASCADE),
        indices = { @Index("facilityId") })
public class KIP {
    // Set by parse from Counter.generateId, not by Room.
    @PrimaryKey
    private long pid;
    // parse leaves this at 0, and it must hold an existing Facility pid before insert.
    private long facilityId;
    private String id;
    private String description;
    private String itemType;
    private String sn;
    private int brandValue;
    private String brandName;
    private int stateValue;
    private String stateName;
    private boolean isInstalled;
    private String location;
    // diameter and inventoryN are filled only for their matching ItemType in parse and stay null
    // for every other item type, unlike Equipment, where InventoryN is always read.
    private String diameter;
    private String inventoryN;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) { this.pid = pid; }

    public long getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(long facilityId) {
        this.facilityId = facilityId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) { this.itemType = itemType; }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getBrandValue() {
        return brandValue;
    }

    public void setBrandValue(int brandValue) { this.brandValue = brandValue; }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getStateValue() {
        return stateValue;
    }

    public void setStateValue(int stateValue) { this.stateValue = stateValue; }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) { this.stateName = stateName; }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) { isInstalled = installed; }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) { this.location = location; }

    public void setDiameter(String diameter) {
        this.diameter = diameter;
    }

    public String getDiameter() {
        return diameter;
    }

    public void setInventoryN(String inventoryN) {
        this.inventoryN = inventoryN;
    }

    public String getInventoryN() {
        return inventoryN;
    }

    public static KIP parse(JSONObject jsonObject) throws JSONException {
        KIP kip = new KIP();
        kip.setPid(Counter.generateId());
        kip.setId(jsonObject.getString("Id"));
        kip.setDescription(jsonObject.getString("Description"));
        kip.setItemType(jsonObject.getString("ItemType"));
        kip.setSn(jsonObject.getString("SN"));
        kip.setInstalled(jsonObject.getBoolean("IsInstalled"));
        // Location is required here: getString throws JSONException when the key is missing.
        kip.setLocation(jsonObject.getString("Location"));
        if (!jsonObject.isNull("Brand")) {
            JSONObject brand = jsonObject.getJSONObject("Brand");
            kip.setBrandValue(brand.getInt("Value"));
            kip.setBrandName(brand.getString("Name"));
        }
        if (!jsonObject.isNull("State")) {
            JSONObject state = jsonObject.getJSONObject("State");
            kip.setStateValue(state.getInt("Value"));
            kip.setStateName(state.getString("Name"));
        }
        // The item type is compared by exact string equality, so a type spelled or cased
        // differently gets no Diameter. When it does match, a missing Diameter key throws.
        if (jsonObject.getString("ItemType").equals("Оборудование.Расходомер")){
            kip.setDiameter(jsonObject.getString("Diameter"));
        }
        // The same rule applies to InventoryN with a different ItemType literal. One string can't
        // equal both literals, so at most one of these two reads runs.
        if (jsonObject.getString("ItemType").equals("Оборудование.Частотно-регулируемый привод")){
            kip.setInventoryN(jsonObject.getString("InventoryN"));
        }
        return kip;
    }
}
