package com.lorlalia.autoclicker.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lorlalia.autoclicker.App;
import com.lorlalia.autoclicker.bean.ScriptBean;

/**
 * The scripts' database. The app reads and writes it on the main thread.
 */
@Database(entities = {ScriptBean.class}, version = 1, exportSchema = false)
public abstract class ScriptDatabase extends RoomDatabase {
    public static final ScriptDatabase instance =
            Room.databaseBuilder(App.context, ScriptDatabase.class, "script.db").allowMainThreadQueries().build();

    public abstract ScriptDao scriptDao();
}
