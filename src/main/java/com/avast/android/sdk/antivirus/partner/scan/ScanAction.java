/*
 * Lists scan actions with int codes; NOTHING, code 0, is the only one.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum ScanAction
{
  NOTHING(0);

  public final int value;

  private ScanAction(int value)
  {
    this.value = value;
  }

  public final int getValue()
  {
    return this.value;
  }
}
