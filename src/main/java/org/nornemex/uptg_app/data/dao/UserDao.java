package org.nornemex.uptg_app.data.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import org.nornemex.uptg_app.data.entity.User;

/**
 * The LiveData reads hold null while no row matches. The plain List read must not run on the
 * main thread.
 */
@Dao
public interface UserDao {
    @Query("SELECT * FROM user WHERE rememberMe = 1 LIMIT 1")
    LiveData<User> getRemembered();

    @Query("SELECT * FROM user WHERE login = :login LIMIT 1")
    LiveData<User> asyncFindByLogin(String login);

    @Query("SELECT * FROM user")
    List<User> getAll();

    @Insert
    void insertAll(User... users);

    @Update
    void updateAll(User... users);

    @Delete
    void delete(User user);
}
