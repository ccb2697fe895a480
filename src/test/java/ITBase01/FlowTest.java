/*
 * Drives the whole game through its screens with headless key presses and single ticks, and checks
 * the state number after each step. A press holds a key for one tick and releases it on the next,
 * so each press gives update exactly one tick with pressed true. The tests cover the path from the
 * logos to a race, the menu toggles, game over from running out of energy or from a lost race,
 * winning both levels, and pausing.
 */
package ITBase01;

import static org.junit.Assert.*;

import org.junit.Test;

public class FlowTest
{
  @Test
  public void fromTheLogosThroughTheMenuAndTheSelectToARace() throws Exception
  {
    ITGame01 game = Game.start();
    assertEquals(1, game.state);
    // The press tick passes pressed to the logo state and enters state 2 before its 40-tick timer
    // runs out.
    Game.press(game, Game.FIRE);
    assertEquals(2, game.state);
    Game.press(game, Game.FIRE);
    assertEquals(900, game.state);
    // The menu lines are only built by updateMenu, which runs on the release tick after enter(900)
    // sets selected to 0.
    assertEquals("Start", game.scene.overlay.lines[game.scene.overlay.selected]);
    Game.press(game, Game.FIRE);
    assertEquals(4, game.state);
    Game.press(game, Game.RIGHT);
    Game.press(game, Game.RIGHT);
    Game.press(game, Game.LEFT);
    // RIGHT, RIGHT, LEFT moves the selection 0 to 1 to 2 and back to 1, inside the 0 to 3 clamp.
    assertEquals(1, game.selection);
    Game.press(game, Game.FIRE);
    assertEquals(5, game.state);
    // The release tick already took the timer from 20 to 19, so the 19th of these ticks reaches 0
    // and enters 6. The 20th tick only counts down state 6's timer.
    Game.ticks(game, 20);
    assertEquals(6, game.state);
    assertEquals(0, game.level);
    Game.press(game, Game.FIRE);
    assertEquals(50, game.state);
    assertEquals(1, game.player.attributes[6]);
    // With character 1 chosen, loadLevel gives the rivals the other characters in order: 0, 2 and
    // 3.
    assertEquals(0, game.opponents[0].attributes[6]);
    assertEquals(2, game.opponents[1].attributes[6]);
    assertEquals(3, game.opponents[2].attributes[6]);
  }

  @Test
  public void soundOffKeepsPlaySoundSilentAndVibraToggles() throws Exception
  {
    ITGame01 game = Game.start();
    Game.press(game, Game.FIRE);
    Game.press(game, Game.FIRE);
    Game.press(game, Game.DOWN);
    Game.press(game, Game.FIRE);
    assertEquals(0, game.soundEnabled);
    assertEquals("Sound off", game.scene.overlay.lines[1]);
    game.canvas.playSound(1, 1);
    assertEquals(-1, game.canvas.playingIndex);
    Game.press(game, Game.DOWN);
    Game.press(game, Game.FIRE);
    assertEquals(0, game.vibraEnabled);
    assertEquals("Vibra off", game.scene.overlay.lines[2]);
  }

  @Test
  public void outOfEnergyLeadsToGameOverAndBackToTheMenu() throws Exception
  {
    ITGame01 game = Game.race(0);
    game.player.attributes[2] = 0;
    for (int i = 0; (i < 100) && (game.state == 50); i++) {
      game.tick();
    }
    assertEquals(99, game.state);
    game.tick();
    assertEquals(85, game.state);
    assertNull(game.map);
    Game.press(game, Game.FIRE);
    assertEquals(900, game.state);
  }

  @Test
  public void losingARaceLeadsToGameOver() throws Exception
  {
    ITGame01 game = Game.race(0);
    game.opponents[1].posY = game.map.pixelHeight;
    game.player.posY = game.map.pixelHeight - 100;
    game.tick();
    assertEquals(75, game.state);
    assertEquals("2nd place", game.canvas.message);
    // The finish tick set the timer to 40, so the 40th tick reaches 0. A rank other than 0 then
    // leads to state 85.
    Game.ticks(game, 40);
    assertEquals(85, game.state);
  }

  @Test
  public void winningLeadsToTheNextLevelAndTheLastToTheEnding() throws Exception
  {
    ITGame01 game = Game.race(2);
    for (int level = 0; level < 2; level++)
    {
      assertEquals(level, game.level);
      game.player.posY = game.map.pixelHeight - 100;
      game.tick();
      assertTrue(game.finished);
      assertEquals(75, game.state);
      assertEquals("1st place!", game.canvas.message);
      // After level 0, ++level gives 1, which is below the two layouts, so the game returns to the
      // intro. After level 1 it gives 2 and enters the ending, state 100.
      Game.ticks(game, 40);
      if (level == 0)
      {
        assertEquals(6, game.state);
        Game.press(game, Game.FIRE);
        assertEquals(50, game.state);
      }
    }
    assertEquals(100, game.state);
    Game.press(game, Game.FIRE);
    assertEquals(900, game.state);
  }

  @Test
  public void hidingPausesARaceAndAKeyResumesIt() throws Exception
  {
    ITGame01 game = Game.race(0);
    game.player.attributes[0] = 1;
    game.player.attributes[1] = 9;
    game.canvas.hideNotify();
    game.canvas.showNotify();
    assertEquals(1, game.pauseState);
    assertEquals("Paused", game.scene.overlay.lines[0]);
    int posY = game.player.posY;
    Game.ticks(game, 5);
    // While pauseState is set, updateRace returns before any racer updates, so posY stays put.
    assertEquals(posY, game.player.posY);
    Game.press(game, Game.FIRE);
    assertEquals(0, game.pauseState);
    assertNull(game.scene.overlay.lines);
    Game.ticks(game, 2);
    assertTrue(game.player.posY > posY);
  }
}
