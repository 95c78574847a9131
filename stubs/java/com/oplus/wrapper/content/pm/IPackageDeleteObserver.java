// Stands in for the OS wrapper's com.oplus.wrapper.content.pm.IPackageDeleteObserver: hears the outcome of a package delete.
package com.oplus.wrapper.content.pm;

public interface IPackageDeleteObserver {
    void packageDeleted(String packageName, int returnCode);
}
