/*
 * Contract for a set of ints with indexed access, copying and a primitive iterator.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public interface IntSet {
	static interface IntIterator {
		boolean hasNext();
		int next();
	}
	
	void clear();
	void add(int value);
	boolean contains(int value);
	int get(int index);
	boolean isEmpty();
	IntIterator iterator();
	IntSet copy();
}
