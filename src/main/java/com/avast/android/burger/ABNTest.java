/*
 * Defines a name/value test entry, created through its AutoValue subclass, and turns a list of
 * arbitrary Parcelables into such entries. Each element is written to a fresh parcel and read back
 * by AutoValue_ABNTest.CREATOR, so the element must write two strings first, which are read as
 * name then value.
 */
package com.avast.android.burger;

import android.os.Parcel;
import android.os.Parcelable;

import com.avast.android.sdk.antivirus.partner.obfuscated.DebugLogger;
import com.google.auto.value.AutoValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@AutoValue
public abstract class ABNTest implements Parcelable
{
    public static ABNTest create(String name, String value)
    {
        return new AutoValue_ABNTest(name, value);
    }

    public static List<ABNTest> fromParcelable(ArrayList<? extends Parcelable> parcelables)
    {
        if (parcelables == null)
        {
            return Collections.emptyList();
        }
        ArrayList<ABNTest> tests = new ArrayList<>();
        // Any exception stops the loop and is logged, and the entries converted before it are
        // still returned; a null list gives an empty immutable list, and null elements are
        // skipped.
        try
        {
            Iterator<? extends Parcelable> iterator = parcelables.iterator();
            while (iterator.hasNext())
            {
                Parcelable parcelable = iterator.next();
                if (parcelable == null)
                {
                    continue;
                }
                Parcel parcel = Parcel.obtain();
                try
                {
                    parcelable.writeToParcel(parcel, 0);
                    // Rewinds the parcel so the creator reads from the start of what was just
                    // written.
                    parcel.setDataPosition(0);
                    AutoValue_ABNTest test = AutoValue_ABNTest.CREATOR.createFromParcel(parcel);
                    tests.add(test);
                }
                finally
                {
                    parcel.recycle();
                }
            }
        }
        catch (Exception e)
        {
            DebugLogger.logger.logError(e, "Unable to create list from parcelable");
        }
        return tests;
    }

    public abstract String getName();

    public abstract String getValue();
}
