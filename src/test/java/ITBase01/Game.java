package ITBase01;

import javax.microedition.lcdui.Canvas;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Starts ITGame01 once in headless MicroEmulator, as the README's start does in a window. */
class Game
{
  static ITGame01 game;

  static ITGame01 start()
  {
    if (game == null)
    {
      Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "128", "128", "ITBase01.ITGame01" });
      game = (ITGame01) MIDletBridge.getCurrentMIDlet();
    }
    return game;
  }
}
