package com.oplus.phonemanager.grayproduct.block.entity;

/**
 * One line of the block report sent to the cloud: the blocked package, how often a component of
 * it was blocked on a day, the component and the day.
 */
public record AppBlockRecordReport(String packageName, int frequency, String componentName, long timeInMillis) {
}
