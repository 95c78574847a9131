// Stand-in for the UI library's PopupAction: an action that a popup list reports to its listener.
package com.garberex.appcompat.poplist;

public interface PopupAction extends PopupComponent {
}
