// Stand-in for the phone maker's device API (no registry serves it): these machines have no
// speaker, so a tone is kept but never heard.
package com.nokia.mid.sound;

public class Sound
{
  public Sound(byte[] data, int type) {}

  public void init(byte[] data, int type) {}

  public void play(int loops) {}

  public void stop() {}
}
