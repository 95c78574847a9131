// Stand-in for the maker's database library: the open database handed to its callbacks.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.database.sqlite.SQLiteDatabase

class SupportDatabase(val database: SQLiteDatabase)
