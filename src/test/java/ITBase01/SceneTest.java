/*
 * Checks Scene's animation stepping, its reuse of freed slots and its layer sort, and then the
 * map's scrolling view and collision answers on a loaded level. The scene comes from Game.start,
 * where no actor has been added yet, so the first adds take slots 0 up.
 */
package ITBase01;

import static org.junit.Assert.*;

import org.junit.Test;

public class SceneTest
{
  @Test
  public void animationsLoopHoldRunBackwardsAndFreeTheirActor() throws Exception
  {
    Scene scene = Game.start().scene;
    int loop = scene.add(-1, 0, 0, 10, 2, 1, 1);
    int hold = scene.add(-1, 0, 0, 20, 2, 1, 2);
    // Flags 19 give layer 0 and mode 19, a mode that holds. A delay of -1 starts the actor on
    // frame 2 and plays it backwards.
    int back = scene.add(-1, 0, 0, 30, 3, -1, 19);
    int spark = scene.add(-1, 0, 0, 40, 1, 2, 0);
    assertEquals(2, scene.actors[back].animFrame);
    for (int i = 0; i < 3; i++) {
      scene.refreshMap();
    }
    assertEquals(1, scene.actors[loop].animFrame);
    assertEquals(1, scene.actors[hold].animFrame);
    // Three steps go loop 0→1→0→1, hold 0→1 and then stays, back 2→1→0 and then holds. The
    // one-frame spark with delay 2 steps past its end on the second step and, in mode 0, frees its
    // slot.
    assertEquals(0, scene.actors[back].animFrame);
    assertFalse(scene.actors[spark].inUse);
    // Slots 0 to 2 are still in use, so add with -1 takes the spark's freed slot.
    assertEquals(spark, scene.add(-1, 0, 0, 0, 1, 1, 1));
  }

  @Test
  public void sortActorsDrawsFarLayersFirstAndSkipsFreeAndHiddenActors() throws Exception
  {
    Scene scene = Game.start().scene;
    int front = scene.add(-1, 0, 0, 0, 1, 1, 1);
    int shadow = scene.add(-1, 0, 0, 0, 1, 1, 15 * 0x1000 + 1);
    int trail = scene.add(-1, 0, 0, 0, 1, 1, 13 * 0x1000 + 2);
    int hidden = scene.add(-1, 0, 0, 0, 1, 1, 11 * 0x1000 + 1);
    scene.actors[hidden].visibility = 1;
    scene.add(-1, 0, 0, 0, 1, 1, 0);
    scene.refreshMap();
    scene.sortActors();
    // The hidden actor is skipped for its visibility, and the mode-0 actor was freed by
    // refreshMap, which leaves the layer 15, 13 and 0 actors in that order.
    assertEquals(3, scene.actorCount);
    assertEquals(shadow, scene.drawOrder[0]);
    assertEquals(trail, scene.drawOrder[1]);
    assertEquals(front, scene.drawOrder[2]);
  }

  @Test
  public void theViewFollowsThePlayerAndStopsAtTheMapsEdges() throws Exception
  {
    ITGame01 game = Game.race(0);
    TileMap map = game.map;
    // The view starts at the bottom of the map, where scrollTo clamps viewY to the map height
    // minus the 128-pixel view.
    assertEquals(map.pixelHeight - 128, map.renderer.viewY);
    game.player.posY = 500;
    game.tick();
    assertEquals(map.pixelHeight - 500 - 20 - 64, map.renderer.viewY);
    assertEquals(0, map.renderer.viewX);
    game.player.posY = map.pixelHeight;
    map.updateRenderer();
    // A target past the top clamps viewY to 0.
    assertEquals(0, map.renderer.viewY);
  }

  @Test
  public void aLoadedMapReportsBlockedAndOccupiedTiles() throws Exception
  {
    TileMap map = Game.race(0).map;
    // The left wall, open track and the rocks of the second block from the start.
    assertEquals(1, map.collisionAt(9, 900, 4, 4));
    assertEquals(0, map.collisionAt(50, 900, 4, 4));
    // Result 1 is a blocked wall tile, 0 open track and 2 an occupied rock tile.
    assertEquals(2, map.collisionAt(80, 940, 4, 4));
    assertEquals(56, map.spawnX);
  }
}
