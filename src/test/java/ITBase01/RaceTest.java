/*
 * Puts one racer at a time against walls, rocks, pickups, hazards and rivals, and checks its
 * state, speed, energy and position after one update. attributes[0] is the racer's state, [1] its
 * speed, [2] its energy and [11] its top speed. meet places a racer just before the box of the
 * thing under test and runs one update. The last test checks the rank count that updateRace
 * computes after each tick.
 */
package ITBase01;

import static org.junit.Assert.*;

import org.junit.Test;

public class RaceTest
{
  /* Runs a tick of the racer with the probe ahead of it on the thing whose box starts at (x, y). */
  static void meet(Monster racer, int x, int y)
  {
    // State 1 is what the UP-key test reaches while racing, so each meet starts from a plain
    // running racer.
    racer.attributes[0] = 1;
    racer.posX = x + 4;
    racer.posY = y - 11;
    racer.update();
  }

  @Test
  public void thePlayerSteersSpeedsUpAndSlowsDownWithTheKeys() throws Exception
  {
    ITGame01 game = Game.race(0);
    Monster player = game.player;
    game.canvas.keyPressed(Game.UP);
    Game.ticks(game, 3);
    assertEquals(1, player.attributes[0]);
    // Character 0 has an acceleration of 2 in CHARACTERS, and three ticks with UP held end at
    // speed 4.
    assertEquals(4, player.attributes[1]);
    game.canvas.keyPressed(Game.DOWN);
    game.tick();
    assertEquals(2, player.attributes[1]);
    int posX = player.posX;
    game.canvas.keyPressed(Game.LEFT);
    game.tick();
    assertEquals(posX - 3, player.posX);
  }

  @Test
  public void aWallSlowsTheRacerAndPushesItBackAndHitsOnTheFourthTick() throws Exception
  {
    Monster player = Game.race(0).player;
    player.attributes[0] = 1;
    player.attributes[1] = 6;
    player.posX = 18;
    player.posY = 150;
    player.update();
    assertEquals(5, player.attributes[1]);
    assertEquals(22, player.posX);
    for (int i = 0; i < 3; i++)
    {
      assertEquals(1, player.attributes[0]);
      player.posX = 18;
      player.update();
    }
    // Three wall contacts leave the racer in state 1. The fourth puts it in state 5, the state
    // that hazard kind 10 also gives.
    assertEquals(5, player.attributes[0]);
    // Rocks (an occupied tile) hit at once.
    player.attributes[0] = 1;
    player.posX = 80;
    player.posY = 90;
    player.update();
    assertEquals(5, player.attributes[0]);
    assertEquals(76, player.posX);
  }

  @Test
  public void eachPickupTakesEffectOnceAndDisappears() throws Exception
  {
    ITGame01 game = Game.race(0);
    Monster player = game.player;
    int height = game.map.pixelHeight;
    int[] energy = game.pickups[0];
    int[] topSpeed = game.pickups[1];
    assertEquals(1, energy[0]);
    assertEquals(2, topSpeed[0]);
    // A probe (as a spring's) sees a pickup without taking it.
    game.checkingHits = true;
    // The probe at y = height - 226 lies inside the pickup box from height - 232 to height - 216,
    // so checkHit returns 50 + type 1. Because checkingHits is set, the pickup is kept, and
    // checkHit then clears the flag for the next caller.
    assertEquals(51, game.checkHit(0, energy[1], height - energy[2] - 10, 4, 4));
    assertEquals(1, energy[0]);
    assertFalse(game.checkingHits);
    player.attributes[2] = 50;
    for (int i = 0; i < 2; i++)
    {
      meet(player, energy[1], height - energy[2] - 16);
      // The energy goes from 50 to 80. On the second meet the pickup's type is 0, so checkHit
      // skips it and nothing more is added.
      assertEquals(80, player.attributes[2]);
      assertEquals(0, energy[0]);
    }
    int top = player.attributes[11];
    for (int i = 0; i < 2; i++)
    {
      meet(player, topSpeed[1], height - topSpeed[2] - 16);
      assertEquals(top + 3, player.attributes[11]);
      assertEquals(0, topSpeed[0]);
    }
  }

  @Test
  public void hazardsHitTheRacersThatMeetThem() throws Exception
  {
    ITGame01 game = Game.race(0);
    Monster player = game.player;
    // Kind 10 sends the racer into its hit state.
    meet(player, game.effects[0].posX, game.effects[0].posY - 16);
    assertEquals(5, player.attributes[0]);
    // Kind 11 passes a racer on the ground and knocks a jumping one down.
    meet(player, game.effects[1].posX, game.effects[1].posY - 16);
    assertEquals(1, player.attributes[0]);
    player.attributes[0] = 4;
    player.update();
    assertEquals(8, player.attributes[0]);
    // Kind 12 throws the racer into a jump at speed 15.
    meet(player, game.effects[2].posX, game.effects[2].posY - 16);
    assertEquals(8, player.attributes[0]);
    assertEquals(15, player.attributes[1]);
    // So does a jump that lands on it.
    player.attributes[0] = 4;
    player.attributes[1] = 9;
    // A cooldown of 1 is set here, just as in the jump-landing test below.
    player.cooldown = 1;
    player.posX = game.effects[2].posX;
    player.posY = game.effects[2].posY - 16;
    player.update();
    assertEquals(8, player.attributes[0]);
    assertEquals(15, player.attributes[1]);
  }

  @Test
  public void aRivalInASideAttackCostsEnergyUnlessMetByOne() throws Exception
  {
    ITGame01 game = Game.race(0);
    Monster player = game.player;
    Monster rival = game.opponents[0];
    player.attributes[0] = 1;
    player.posX = rival.posX = 50;
    player.posY = 150;
    rival.posY = 162;
    rival.attributes[0] = 2;
    player.update();
    // The rival, 12 pixels behind and in state 2 (a side attack), makes checkHit return 22. The
    // player then loses the rival's hit damage, attributes[10].
    assertEquals(100 - rival.attributes[10], player.attributes[2]);
    // Attacking to the right (key 3) into a rival attacking to the left pushes both apart.
    player.attributes[0] = 1;
    player.attributes[2] = 100;
    rival.attributes[0] = 3;
    game.key = 3;
    player.update();
    assertEquals(100, player.attributes[2]);
    // The key and the rival's state are opposite attacks, so no energy is lost and the player is
    // pushed 3 pixels left from 50.
    assertEquals(47, player.posX);
  }

  @Test
  public void aJumpLandingOnARivalCostsItEnergy() throws Exception
  {
    ITGame01 game = Game.race(0);
    Monster player = game.player;
    Monster rival = game.opponents[0];
    player.attributes[0] = 4;
    player.attributes[1] = 9;
    player.cooldown = 1;
    player.posX = rival.posX = 50;
    player.posY = 150;
    rival.posY = 160;
    player.update();
    assertEquals(80, rival.attributes[2]);
    // Landing on the rival raises the combo to 1, and the player stays in jump state 4.
    assertEquals(1, game.combo);
    assertEquals(4, player.attributes[0]);
  }

  @Test
  public void ranksFollowPosY() throws Exception
  {
    ITGame01 game = Game.race(0);
    game.player.posY = 100;
    game.opponents[0].posY = 320;
    game.opponents[1].posY = 200;
    game.opponents[2].posY = 100;
    game.tick();
    assertEquals(2, game.player.attributes[16]);
    assertEquals(0, game.opponents[0].attributes[16]);
    assertEquals(1, game.opponents[1].attributes[16]);
    // The player and opponents[2] are level at 100. The tie goes to the lower id, so the player
    // ranks 2 and opponents[2] ranks 3, behind the two racers at 320 and 200.
    assertEquals(3, game.opponents[2].attributes[16]);
  }
}
