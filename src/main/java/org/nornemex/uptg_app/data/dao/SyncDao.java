/*
 * Declares Room access to three tables. History rows carry a timestamp and a server address, and
 * the two request tables hold JSON text plus a sended flag. The sended=0 queries return only rows
 * whose flag is still false, so an update that sets the flag drops a row from them. Three reads
 * come in both a blocking List form and a LiveData form that refreshes when its table changes;
 * getLastHistory exists only as LiveData.
 */
package org.nornemex.uptg_app.data.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import org.nornemex.uptg_app.data.entity.sync.History;
import org.nornemex.uptg_app.data.entity.sync.RequestChecklist;
import org.nornemex.uptg_app.data.entity.sync.RequestIncorrectInventNumber;

@Dao
public interface SyncDao {
    @Query("SELECT * FROM history")
    List<History> getAll();

    @Query("SELECT * FROM history")
    LiveData<List<History>> getAllAsync();

    @Insert
    void insertAll(History... histories);

    /**
     * Rows are matched by primary key, so an entity whose key is not in the table changes nothing
     * and raises no error.
     */
    @Update
    void updateAll(History... histories);

    @Delete
    void delete(History history);

    /**
     * Emits null while history is empty; rows tied on last_update come back in no defined order.
     */
    @Query("SELECT * FROM history ORDER BY last_update DESC LIMIT 1")
    LiveData<History> getLastHistory();

    @Insert
    void insertRequest(RequestChecklist request);

    @Update
    void updateRequest(RequestChecklist request);

    /**
     * Rows inserted with sended false show up here until updateRequest stores them with sended
     * true.
     */
    @Query("SELECT * FROM RequestChecklist WHERE sended=0")
    LiveData<List<RequestChecklist>> asyncGetUndoneRequests();

    @Query("SELECT * FROM RequestChecklist WHERE sended=0")
    List<RequestChecklist> getUndoneChecklist();

    @Query("SELECT * FROM RequestIncorrectInventNumber WHERE sended=0")
    LiveData<List<RequestIncorrectInventNumber>> asyncGetUndoneIncorrectInventNumberRequests();

    @Insert
    void incorrectInventNumberInsertRequest(RequestIncorrectInventNumber request);

    @Update
    void incorrectInventNumberUpdateRequest(RequestIncorrectInventNumber request);

    @Query("SELECT * FROM RequestIncorrectInventNumber WHERE sended=0")
    List<RequestIncorrectInventNumber> getUndoneIncorrectInventNumbers();
}
