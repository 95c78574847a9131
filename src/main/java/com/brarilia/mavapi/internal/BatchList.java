package com.brarilia.mavapi.internal;

import java.util.ArrayList;
import java.util.List;

/** A list cut into batches of at most a given size, in order. */
public class BatchList extends ArrayList<List> {

    public static BatchList split(List list, int size) {
        BatchList batches = new BatchList();
        for (int i = 0; i < list.size(); i += size) {
            batches.add(new ArrayList(list.subList(i, Math.min(i + size, list.size()))));
        }
        return batches;
    }
}
