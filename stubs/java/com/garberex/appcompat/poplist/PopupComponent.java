// Stand-in for the UI library's PopupComponent: the common type of the popup list's parts.
package com.garberex.appcompat.poplist;

public interface PopupComponent {
}
