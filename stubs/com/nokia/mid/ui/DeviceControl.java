// Stand-in for the phone maker's device API (no registry serves it): these machines have no vibra
// motor, so vibrating does nothing.
package com.nokia.mid.ui;

public class DeviceControl
{
  public static void startVibra(int frequency, long duration) {}
}
