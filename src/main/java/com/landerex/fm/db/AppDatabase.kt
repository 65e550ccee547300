/*
 * Defines the Room database that stores UraclePushMsg rows and hands out one shared instance,
 * built on first use. The registered converter classes let Room turn the message's object-typed
 * fields into storable strings.
 */
package com.landerex.fm.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = arrayOf(UraclePushMsg::class), version = 5, exportSchema = false)
@TypeConverters(MpsTypeConverter::class , ExtTypeConverter::class,ApsTypeConverter::class,AlertTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun uraclePushMsgDao(): UraclePushMsgDao

    companion object {
        /**
         * Created lazily by getInstance and then reused for the life of the process.
         */
        private var instance: AppDatabase? = null

        /**
         * The method-level lock means concurrent first calls cannot each build a database. The
         * application context keeps the singleton from holding on to an Activity.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            if (instance == null) {
                synchronized(AppDatabase::class) {
                    // If the schema version changes without a migration, Room drops and recreates
                    // the tables, losing the saved messages.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "uracleMsgDB"
                    ).fallbackToDestructiveMigration().build()

                }
            }
            return (instance)!!
        }
    }

}
