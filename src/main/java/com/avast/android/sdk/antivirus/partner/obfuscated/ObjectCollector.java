/*
 * Gathers objects into one growing list, spreading arrays, collections, iterables and iterators
 * into single elements, and copies them out with toArray.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ObjectCollector {
   private final ArrayList<Object> values;

   public ObjectCollector(int initialCapacity) {
      values = new ArrayList(initialCapacity);
   }

   public void add(Object val) {
      values.add(val);
   }

   /**
    * Null adds nothing. The checks run from most to least specific, so a Collection gets one bulk
    * addAll rather than iteration. Primitive arrays are not Object[], so they end in the exception
    * like any other type.
    */
   public void addAll(Object collection) {
      if (collection == null) {
         return;
      }

      if (collection instanceof Object[]) {
         Object[] objects = (Object[]) collection;
         if (objects.length > 0) {
            values.ensureCapacity(values.size() + objects.length);
            Collections.addAll(values, objects);
         }
      } else if (collection instanceof Collection) {
         Collection<?> col = (Collection<?>) collection;
         values.addAll(col);
      } else if (collection instanceof Iterable) {
         for (Object e : (Iterable) collection) {
            values.add(e);
         }
      } else if (collection instanceof Iterator) {
         // The iterator is consumed, so the same iterator cannot be spread a second time.
         Iterator iter = (Iterator) collection;
         while (iter.hasNext()) {
            values.add(iter.next());
         }
      } else {
         throw new UnsupportedOperationException("Don't know how to spread " + collection.getClass());
      }
   }

   public int size() {
      return values.size();
   }

   public Object[] toArray(Object[] array) {
      return values.toArray(array);
   }
}
