/*
 * Room row for one equipment item under a Unit, filled from a server JSON object by parse. parse
 * gives the row a fresh local pid from Counter, then copies the string fields and the installed
 * flag. It also reads the optional nested Brand and State objects. The caller still has to set
 * unitId before the row can be stored against its Unit.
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
 * Each row points at a Unit row through unitId to Unit.pid. Deleting that Unit deletes its
 * equipment rows too, and the index lets lookups by unitId avoid scanning the table.
 */
@Entity(foreignKeys = @ForeignKey(entity = Unit.class, parentColumns = "pid", childColumns = "unitId", onDelete = ForeignKey.CASCADE),
        indices = { @Index("unitId") })
public class Equipment {
    @PrimaryKey
    private long pid;
    // parse leaves this at 0, and it has to name an existing Unit pid before insert or the foreign
    // key rejects the row.
    private long unitId;
    private String id;
    private String description;
    private String itemType;
    private String sn;
    private String inventoryN;
    // brandValue and brandName stay 0 and null when the JSON Brand is null or absent; stateValue
    // and stateName behave the same way for State.
    private int brandValue;
    private String brandName;
    private String passportId;
    private int stateValue;
    private String stateName;
    private boolean isInstalled;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) { this.pid = pid; }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) { this.unitId = unitId; }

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

    public String getInventoryN() {
        return inventoryN;
    }

    public void setInventoryN(String inventoryN) {
        this.inventoryN = inventoryN;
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

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) { this.passportId = passportId; }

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

    // Each required key (Id, Description, ItemType, SN, InventoryN, IsInstalled) is read with a
    // get call that throws JSONException when the key is absent, so one missing field fails the
    // whole item instead of leaving a gap.
    public static Equipment parse(JSONObject jsonObject) throws JSONException {
        Equipment equipment = new Equipment();
        equipment.setPid(Counter.generateId());
        equipment.setId(jsonObject.getString("Id"));
        equipment.setDescription(jsonObject.getString("Description"));
        equipment.setItemType(jsonObject.getString("ItemType"));
        equipment.setSn(jsonObject.getString("SN"));
        equipment.setInventoryN(jsonObject.getString("InventoryN"));
        equipment.setInstalled(jsonObject.getBoolean("IsInstalled"));
        // isNull is true both for a JSON null and for a missing key, so either case skips the
        // nested object.
        if (!jsonObject.isNull("Brand")) {
            JSONObject brand = jsonObject.getJSONObject("Brand");
            equipment.setBrandValue(brand.getInt("Value"));
            equipment.setBrandName(brand.getString("Name"));
        }
        if (!jsonObject.isNull("State")) {
            JSONObject state = jsonObject.getJSONObject("State");
            equipment.setStateValue(state.getInt("Value"));
            equipment.setStateName(state.getString("Name"));
        }
        return equipment;
    }
}
