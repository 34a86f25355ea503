package org.nornemex.uptg_app.data.dao.checklist;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import java.util.List;

import org.nornemex.uptg_app.data.entity.checklist.Equipment;
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.KIP;
import org.nornemex.uptg_app.data.entity.checklist.Unit;

/**
 * Reads of the synchronized object tree for the checklist screen. They read once and must not run
 * on the main thread.
 */
@Dao
public interface FacilityDao {
    @Query("SELECT * FROM facility ORDER BY name")
    List<Facility> getAll();

    @Query("SELECT * FROM unit WHERE facilityId = :facilityId ORDER BY number")
    List<Unit> getUnits(long facilityId);

    @Query("SELECT * FROM equipment WHERE unitId = :unitId AND itemType = :itemType")
    List<Equipment> getEquipments(long unitId, String itemType);

    @Query("SELECT * FROM kip WHERE facilityId = :facilityId")
    List<KIP> getKIPs(long facilityId);
}
