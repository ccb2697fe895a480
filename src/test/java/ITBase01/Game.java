package ITBase01;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Starts ITGame01 anew in headless MicroEmulator, as the README's start does in a window. */
class Game
{
  static final int FIRE = 53;
  static final int UP = 50;
  static final int LEFT = 52;
  static final int RIGHT = 54;
  static final int DOWN = 56;

  static ITGame01 launch()
  {
    Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "128", "128", "ITBase01.ITGame01" });
    return (ITGame01) MIDletBridge.getCurrentMIDlet();
  }

  /* Launched with its loop stopped, so that a test takes each tick itself. */
  static ITGame01 start() throws InterruptedException
  {
    ITGame01 game = launch();
    Thread loop = game.thread;
    game.pauseApp();
    loop.join();
    return game;
  }

  static void ticks(ITGame01 game, int n)
  {
    for (int i = 0; i < n; i++) {
      game.tick();
    }
  }

  /* A key held for one tick, then let go for one. */
  static void press(ITGame01 game, int keyCode)
  {
    game.canvas.keyPressed(keyCode);
    game.tick();
    game.canvas.keyReleased(keyCode);
    game.tick();
  }

  /* Through the logos, the menu and the select to the first race with the given character. */
  static ITGame01 race(int character) throws InterruptedException
  {
    ITGame01 game = start();
    press(game, FIRE);
    press(game, FIRE);
    press(game, FIRE);
    for (int i = 0; i < character; i++) {
      press(game, RIGHT);
    }
    press(game, FIRE);
    while (game.state == 5) {
      game.tick();
    }
    press(game, FIRE);
    return game;
  }
}
