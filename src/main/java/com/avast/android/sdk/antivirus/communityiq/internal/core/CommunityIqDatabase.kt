/*
 * Room database exposing the submit-file DAO, built once per process under the name comm_iq.
 */
package com.avast.android.sdk.antivirus.communityiq.internal.core

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitFileDao

abstract class CommunityIqDatabase : RoomDatabase() {

    abstract fun getCommunityIqDao(): SubmitFileDao

    companion object {
        @Volatile
        private var instance: CommunityIqDatabase? = null

        fun getDatabase(context: Context): CommunityIqDatabase {
            // Double-checked locking: the volatile field is read again inside the lock, so
            // concurrent first calls build only one instance.
            return instance ?: synchronized(this) {
                val instance = this.instance ?: Room.databaseBuilder(
                    context,
                    CommunityIqDatabase::class.java,
                    "comm_iq"
                ).build()
                this.instance = instance

                instance
            }
        }
    }
}
