package ITBase01;

import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the canvas and runs the game loop, which moves the game between its screens
 * (the states that ITGameCanvas.drawScene draws) and runs the race.
 */
public class ITGame01
  extends MIDlet
  implements Runnable
{
  static final int TICK = 60;
  // Blocks of tiles.bin, listed from the top of the track down to the start. Block 6 holds the
  // finish line, block 1 is open track.
  static final byte[][] LAYOUTS = {
    { 1, 6, 1, 2, 1, 3, 1, 4, 1, 5, 1, 2, 3, 1, 4, 1 },
    { 1, 6, 1, 5, 2, 1, 3, 4, 1, 2, 5, 1, 3, 1, 4, 2, 1, 3, 1, 1 } };
  static final int[] SPAWN_X = { 56, 56 };
  // Track and finish line pass, walls block, rocks are occupied.
  static final short[][] PASSABLE = { { 0, 1 }, { 0, 1 } };
  static final short[][] OCCUPIED = { { 3 }, { 3 } };
  // Hazards: {kind, x, posY, side step}, each in an open block.
  static final int[][][] HAZARDS = {
    { { 10, 48, 360, 0 }, { 11, 0, 500, 0 }, { 12, 40, 620, 0 }, { 13, 20, 740, -2 } },
    { { 10, 30, 240, 0 }, { 13, 20, 420, -2 }, { 11, 97, 550, 0 }, { 12, 40, 740, 0 }, { 10, 70, 930, 0 }, { 11, 0, 1120, 0 } } };
  // Pickups: {type, x, y}, y counting down from the top of the map; type 1 energy, 2 top speed.
  static final int[][][] PICKUPS = {
    { { 1, 28, 648 }, { 2, 70, 550 }, { 1, 60, 150 } },
    { { 2, 80, 1060 }, { 1, 60, 836 }, { 1, 30, 706 }, { 2, 50, 136 } } };
  // Each character's hit damage, top speed and acceleration.
  static final int[][] CHARACTERS = { { 10, 21, 2 }, { 25, 16, 2 }, { 15, 18, 2 }, { 20, 18, 1 } };
  // The rivals' top speed, in tenths of their character's, on each level.
  static final int[] RIVAL_PACE = { 6, 7 };
  static final int[] START_X = { 28, 48, 68, 88 };
  
  // 0 to 2 are the flow's own words (menu, pause, ranks); the canvas and Monster read the others.
  String[][] texts = {
    { "Start", "Sound on", "Sound off", "Vibra on", "Vibra off", "Exit" },
    { "Paused", "Press a key" },
    { "1st place!", "2nd place", "3rd place", "4th place" },
    null, null, null, null, null, null, null,
    { "Get ready!" },
    null, null, null,
    { "Choose a racer" },
    { "Level " },
    null,
    { " hit combo!" },
    { "Energy +30" },
    { "Top speed up" },
    { "Ouch!", "Bump!", "Crash!" },
    { "A rival is out" },
    { "Out of energy" },
    null, null,
    { "Dash", "Brick", "Spring", "Ace" },
    { "Speed: high", "Speed: low", "Speed: mid", "Speed: mid" },
    { "Power: low", "Power: high", "Power: mid", "Power: mid" } };
  int state;
  int stateTimer;
  int selection;
  int level;
  ITGameCanvas canvas;
  Scene scene;
  TileMap map;
  Monster player;
  Monster[] opponents;
  Monster[] effects;
  int[][] pickups;
  Image spriteImage;
  byte[] spriteFrames;
  Image hudImage;
  int cursorActor;
  int iconActor;
  boolean needsRedraw;
  int pauseState;
  boolean hidden;
  int soundEnabled = 1;
  int vibraEnabled = 1;
  boolean collisionEnabled;
  boolean cameraLocked;
  int key;
  int dirX;
  int dirY;
  int firePressed;
  boolean keyDown;
  boolean checkingHits;
  int combo;
  boolean finished;
  long updateStart;
  long updateEnd;
  Random generator = new Random();
  volatile Thread thread;
  
  protected void startApp()
  {
    if (this.canvas == null)
    {
      this.scene = new Scene(this);
      this.canvas = new ITGameCanvas(this);
      this.canvas.onStart();
      this.spriteFrames = this.scene.loadBytes("/frames.bin");
      enter(1);
    }
    Display.getDisplay(this).setCurrent(this.canvas);
    this.thread = new Thread(this);
    this.thread.start();
  }
  
  protected void pauseApp()
  {
    this.thread = null;
  }
  
  protected void destroyApp(boolean unconditional)
  {
    this.thread = null;
    this.canvas.stopSound();
  }
  
  public void run()
  {
    Thread current = Thread.currentThread();
    while (this.thread == current)
    {
      long start = System.currentTimeMillis();
      if (!this.hidden) {
        tick();
      }
      try
      {
        Thread.sleep(Math.max(1, TICK - (System.currentTimeMillis() - start)));
      }
      catch (InterruptedException e) {}
    }
  }
  
  /* One step of the loop: the keys, the update of the current state, then one drawn frame. */
  void tick()
  {
    this.key = this.canvas.numKey;
    this.dirX = this.canvas.dirX;
    this.dirY = this.canvas.dirY;
    this.firePressed = this.canvas.action == 2 ? 1 : 0;
    boolean down = (this.key != 0) || (this.dirX != 0) || (this.dirY != 0) || (this.firePressed != 0);
    boolean pressed = (down) && (!this.keyDown);
    this.keyDown = down;
    this.updateStart = System.currentTimeMillis();
    update(pressed);
    this.updateEnd = System.currentTimeMillis();
    this.canvas.running = true;
    this.canvas.repaint();
    this.canvas.serviceRepaints();
  }
  
  /* pressed is true on the tick a key goes down. */
  void update(boolean pressed)
  {
    switch (this.state)
    {
    case 1: 
      if ((--this.stateTimer <= 0) || (pressed)) {
        enter(2);
      }
      break;
    case 2: 
    case 85: 
    case 100: 
      if ((--this.stateTimer <= 0) || (pressed)) {
        enter(900);
      }
      break;
    case 900: 
      updateMenu(pressed);
      break;
    case 4: 
      if ((pressed) && (this.dirX != 0)) {
        this.selection = Math.max(0, Math.min(3, this.selection + this.dirX));
      } else if ((pressed) && (this.firePressed != 0)) {
        enter(5);
      }
      this.scene.refreshMap();
      break;
    case 5: 
      if (--this.stateTimer <= 0)
      {
        this.level = 0;
        enter(6);
      }
      break;
    case 6: 
      if ((--this.stateTimer <= 0) || (pressed)) {
        enter(50);
      }
      break;
    case 50: 
      updateRace(pressed);
      break;
    case 75: 
      if (--this.stateTimer <= 0)
      {
        releaseMap();
        if (this.player.attributes[16] == 0) {
          enter(++this.level < LAYOUTS.length ? 6 : 100);
        } else {
          enter(85);
        }
      }
      break;
    case 99: 
      releaseMap();
      enter(85);
    }
  }
  
  /* Sets the state and loads what its screen shows. */
  void enter(int newState)
  {
    this.state = newState;
    this.stateTimer = 40;
    switch (newState)
    {
    case 1: 
      this.canvas.spriteSheet = this.scene.loadImage("/logo1.png");
      break;
    case 2: 
      this.canvas.spriteSheet = this.scene.loadImage("/logo2.png");
      break;
    case 900: 
      this.scene = new Scene(this);
      this.scene.overlay.selected = 0;
      this.canvas.spriteSheet = this.scene.loadImage("/title.png");
      this.canvas.playSound(0, 1);
      break;
    case 4: 
      this.scene = new Scene(this);
      this.spriteImage = this.scene.loadImage("/select.png");
      this.cursorActor = this.scene.add(-1, 4, 32, 0, 2, 4, 1);
      this.iconActor = this.scene.add(-1, 4, 65, 8, 2, 4, 1);
      break;
    case 5: 
      this.stateTimer = 20;
      break;
    case 6: 
      this.canvas.spriteSheet = this.scene.loadImage("/intro.png");
      break;
    case 50: 
      loadLevel();
      this.canvas.playSound(1, 1);
      break;
    case 75: 
      int rank = this.player.attributes[16];
      this.canvas.message = this.texts[2][rank];
      this.canvas.messageTimer = 40;
      this.canvas.messageStyle = rank == 0 ? 1 : 0;
      if (rank == 0) {
        this.canvas.playSound(2, 1);
      }
      break;
    case 85: 
      this.canvas.spriteSheet = this.scene.loadImage("/gameover.png");
      this.canvas.playSound(3, 1);
      break;
    case 100: 
      this.canvas.spriteSheet = this.scene.loadImage("/ending.png");
      this.canvas.playSound(2, 1);
    }
  }
  
  /* Up and down pick a line of the menu, fire chooses it. */
  void updateMenu(boolean pressed)
  {
    Overlay overlay = this.scene.overlay;
    if ((pressed) && (this.dirY != 0)) {
      overlay.selected = Math.max(0, Math.min(3, overlay.selected - this.dirY));
    } else if ((pressed) && (this.firePressed != 0)) {
      switch (overlay.selected)
      {
      case 0: 
        enter(4);
        return;
      case 1: 
        this.soundEnabled = 1 - this.soundEnabled;
        this.canvas.stopSound();
        break;
      case 2: 
        this.vibraEnabled = 1 - this.vibraEnabled;
        break;
      case 3: 
        destroyApp(true);
        notifyDestroyed();
        return;
      }
    }
    overlay.lines = new String[] { this.texts[0][0], this.texts[0][(2 - this.soundEnabled)], this.texts[0][(4 - this.vibraEnabled)], this.texts[0][5] };
  }
  
  void loadLevel()
  {
    this.scene = new Scene(this);
    this.spriteImage = this.scene.loadImage("/sprites.png");
    this.hudImage = this.scene.loadImage("/status.png");
    this.map = new TileMap(this, 14, 8 * LAYOUTS[this.level].length, "/tiles.bin", LAYOUTS[this.level]);
    this.map.spawnX = SPAWN_X[this.level];
    this.map.markBlocked(PASSABLE[this.level]);
    this.map.markOccupied(OCCUPIED[this.level]);
    this.map.image = this.scene.loadImage("/tiles.png");
    this.map.initRenderer();
    this.collisionEnabled = true;
    this.finished = false;
    this.pauseState = 0;
    this.combo = 0;
    this.player = new Monster(this, racerAttributes(this.selection, 0, 0));
    // The rivals race the three characters the player did not choose.
    this.opponents = new Monster[3];
    for (int i = 0, c = 0; i < this.opponents.length; c++) {
      if (c != this.selection)
      {
        this.opponents[i] = new Monster(this, racerAttributes(c, 1, i + 1));
        i++;
      }
    }
    int[][] hazards = HAZARDS[this.level];
    this.effects = new Monster[hazards.length];
    for (int i = 0; i < hazards.length; i++) {
      // A hazard's id stands in attributes[6] too: kind 12 passes it to checkHit to skip itself.
      this.effects[i] = new Monster(this, new int[] { 0, 0, 0, 0, 0, 0, 10 + i, hazards[i][0], hazards[i][1], hazards[i][2], 0, 0, 0, hazards[i][3], 0, 10 + i, 0 });
    }
    this.pickups = new int[PICKUPS[this.level].length][];
    for (int i = 0; i < this.pickups.length; i++) {
      this.pickups[i] = new int[] { PICKUPS[this.level][i][0], PICKUPS[this.level][i][1], PICKUPS[this.level][i][2] };
    }
  }
  
  int[] racerAttributes(int character, int kind, int id)
  {
    int topSpeed = CHARACTERS[character][1];
    if (kind == 1) {
      topSpeed = topSpeed * RIVAL_PACE[this.level] / 10;
    }
    return new int[] { 0, 0, 100, 0, 0, 5, character, kind, START_X[id], 24, CHARACTERS[character][0], topSpeed, CHARACTERS[character][2], 0, 0, id, 0 };
  }
  
  /* Racer id 0 is the player, i the rival opponents[i - 1]. */
  Monster racer(int id)
  {
    return id == 0 ? this.player : this.opponents[(id - 1)];
  }
  
  void updateRace(boolean pressed)
  {
    this.needsRedraw = true;
    if (this.pauseState != 0)
    {
      if (pressed) {
        this.scene.pause(0);
      }
      return;
    }
    this.player.update();
    for (int i = 0; i < this.opponents.length; i++) {
      this.opponents[i].update();
    }
    for (int i = 0; i < this.effects.length; i++) {
      this.effects[i].update();
    }
    // Rank 0 leads; of two racers level on posY the lower id ranks first.
    for (int i = 0; i <= this.opponents.length; i++)
    {
      Monster m = racer(i);
      m.attributes[16] = 0;
      for (int j = 0; j <= this.opponents.length; j++) {
        if ((racer(j).posY > m.posY) || ((racer(j).posY == m.posY) && (j < i))) {
          m.attributes[16] += 1;
        }
      }
    }
    // The finish line lies in the second block from the top.
    if ((this.state == 50) && (this.player.posY >= this.map.pixelHeight - 100))
    {
      this.finished = true;
      enter(75);
    }
  }
  
  void releaseMap()
  {
    this.map.release();
    this.map = null;
  }
  
  /**
   * What the box (x, y, w, h) meets, y counting up the track like posY, skipping the caller id:
   * 0..9 a racer, 20 + its state for a racer in a side attack, 10..13 a hazard of that kind, 50 +
   * type for a pickup (taken unless checkingHits is set), 100 nothing.
   */
  public int checkHit(int id, int x, int y, int w, int h)
  {
    int result = 100;
    for (int i = 0; (i <= this.opponents.length) && (result == 100); i++)
    {
      Monster m = racer(i);
      if ((m.attributes[15] != id) && (overlaps(x, y, w, h, m.posX - 5, m.posY - 8, 10, 16))) {
        result = (m.attributes[0] == 2) || (m.attributes[0] == 3) ? 20 + m.attributes[0] : i;
      }
    }
    for (int i = 0; (i < this.effects.length) && (result == 100); i++)
    {
      Monster m = this.effects[i];
      if ((m.attributes[15] != id) && (overlaps(x, y, w, h, m.posX, m.posY - 16, 16, 16))) {
        result = m.attributes[7];
      }
    }
    for (int i = 0; (i < this.pickups.length) && (result == 100); i++)
    {
      int[] p = this.pickups[i];
      if ((p[0] > 0) && (overlaps(x, y, w, h, p[1], this.map.pixelHeight - p[2] - 16, 16, 16)))
      {
        result = 50 + p[0];
        if (!this.checkingHits) {
          p[0] = 0;
        }
      }
    }
    this.checkingHits = false;
    return result;
  }
  
  static boolean overlaps(int x, int y, int w, int h, int x2, int y2, int w2, int h2)
  {
    return (x < x2 + w2) && (x2 < x + w) && (y < y2 + h2) && (y2 < y + h);
  }
  
  public int random(int n)
  {
    return this.generator.nextInt(n);
  }
}
