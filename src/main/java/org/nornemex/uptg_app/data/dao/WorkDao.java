package org.nornemex.uptg_app.data.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import java.util.List;

import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.data.entity.checklist.Task;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;

/**
 * Work types, tasks and questions for the checklist screen. A task or question whose brandId is
 * NULL holds for every brand. The reads must not run on the main thread.
 */
@Dao
public interface WorkDao {
    @Query("SELECT * FROM worktype WHERE equipmentType = :equipmentType")
    List<WorkType> getWorkTypes(int equipmentType);

    @Query("SELECT * FROM task WHERE workTypeId = :workTypeId AND itemTypeId = :itemType AND (brandId = :brandId OR brandId IS NULL) LIMIT 1")
    Task getTask(long workTypeId, String itemType, String brandId);

    @Query("SELECT * FROM question WHERE workTypeId = :workTypeId AND itemType = :itemType AND (brandId = :brandId OR brandId IS NULL) ORDER BY pid")
    List<Question> getQuestions(long workTypeId, String itemType, String brandId);
}
