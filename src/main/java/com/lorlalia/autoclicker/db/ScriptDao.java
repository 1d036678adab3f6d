package com.lorlalia.autoclicker.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lorlalia.autoclicker.bean.ScriptBean;

import java.util.List;

@Dao
public interface ScriptDao {
    @Query("SELECT * FROM ScriptBean ORDER BY createTime")
    LiveData<List<ScriptBean>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScriptBean bean);

    @Delete
    void delete(ScriptBean bean);

    @Query("DELETE FROM ScriptBean WHERE createTime = :createTime")
    void deleteByCreateTime(long createTime);
}
