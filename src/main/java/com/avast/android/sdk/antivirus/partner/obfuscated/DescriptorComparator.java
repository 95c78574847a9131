/*
 * Comparator that sorts VisitableNode descriptors by kind rank, highest first, and then by name,
 * shared through the single INSTANCE. Two enum entries count as equal whatever their names, so a
 * stable sort keeps their incoming order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Comparator;

public class DescriptorComparator
        implements Comparator<VisitableNode>
 {
    public static final DescriptorComparator INSTANCE = new DescriptorComparator();

    private DescriptorComparator() {
        super();
    }

    /**
     * Orders by descriptor rank (higher first), then by name; returns null when no order can be decided.
     */
    private static Integer compareDescriptors(VisitableNode first, VisitableNode second) {
        // Subtracting first from second puts higher ranks first, e.g. an enum entry (8) before a
        // ClassDescriptor (2); ranks run 0 to 8, so the subtraction cannot overflow.
        int rankDiff =
                DescriptorComparator.getDescriptorRank(second) - DescriptorComparator.getDescriptorRank(first);
        if(rankDiff != 0) {
            return Integer.valueOf(rankDiff);
        }
        if(DescriptorUtils.isEnumEntry(first) && DescriptorUtils.isEnumEntry(second)) {
            return Integer.valueOf(0);
        }
        int nameDiff = first.getName().compareTo(second.getName());
        if(nameDiff != 0) {
            return Integer.valueOf(nameDiff);
        }
        // Null means same rank and same name; compare turns it into 0.
        return null;
    }

    /**
     * The first matching check sets the rank, so a node that matches several types gets the
     * highest one. A property with an extension receiver ranks 5, below a plain property at 6.
     */
    private static int getDescriptorRank(VisitableNode descriptor) {
        if(DescriptorUtils.isEnumEntry(descriptor)) {
            return 8;
        }
        if(descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.d) {
            return 7;
        }
        if(descriptor instanceof PropertyDescriptor) {
            if(((PropertyDescriptor)descriptor).getExtensionReceiverParameter() != null) {
                return 5;
            }
            return 6;
        }
        if(descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.f) {
            if(((kotlin.reflect.jvm.internal.impl.descriptors.f)descriptor).K() != null) {
                return 3;
            }
            return 4;
        }
        if(descriptor instanceof ClassDescriptor) {
            return 2;
        }
        if(descriptor instanceof FlexibleTypeInfo) {
            return 1;
        }
        return 0;
    }

    @Override  // java.util.Comparator
    public int compare(VisitableNode first, VisitableNode second) {
        Integer result = DescriptorComparator.compareDescriptors(first, second);
        if(result != null) {
            return result.intValue();
        }
        return 0;
    }
}
