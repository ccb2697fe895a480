/*
 * Full-screen canvas that draws each frame of the game, turns key presses into direction and
 * action values, and plays tone sounds and vibration. The game sets running and requests a
 * repaint; paint then calls renderFrame, which runs any pending clear or centered image and then
 * drawScene, which picks a layout by game.state and ends with the scene overlay. Every drawing
 * helper writes through the Graphics captured on the first running paint, so none of them may be
 * called before that paint. Input is kept in dirX, dirY, numKey and action, which the game reads;
 * initSounds must run before playSound.
 */
package ITBase01;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ITGameCanvas
  extends FullCanvas
{
  /**
   * Shared game object; its state, scene, map, player, opponents and texts drive what drawScene
   * draws.
   */
  ITGame01 game;
  Graphics graphics;
  DirectGraphics directGraphics;
  /**
   * Gate for paint: only a paint that finds this true draws, and it clears the flag, so the game
   * must set it again before each repaint it wants rendered.
   */
  boolean active = true;
  boolean ready = true;
  long now;
  long lastTime;
  /**
   * Milliseconds between the last two rendered paints, shown by the debug overlay.
   */
  int frameTime;
  int tick;
  /**
   * dirX is -1 for left and 1 for right; dirY is 1 for up and -1 for down, as set in keyPressed.
   */
  int dirX;
  int dirY;
  int numKey;
  int action;
  int width = getWidth();
  int height = getHeight();
  /**
   * When set, the next renderFrame fills the screen with clearColor once before drawing anything
   * else.
   */
  boolean needsClear = false;
  int clearColor;
  /**
   * Image queued by loadBackground; the next renderFrame draws it centered and then drops it.
   */
  Image pendingImage;
  Image spriteSheet;
  boolean running = false;
  boolean debugOverlay = false;
  String message;
  /**
   * Number of further frames drawMessage will show message; it drops by one per drawn frame.
   */
  int messageTimer;
  int messageStyle;
  /**
   * Hex text of each sound; initSounds turns every entry into bytes and then sets this field to
   * null, so it can be read only once.
   */
  String[] soundData = { 
    "024A3A71C985B9C985B97DA5B9D1C9BC04004B1C5185D8A24C49B617619628A30BB0924A30CB0BB0A30930A24A30CB0BB0A30930A30BB0924930A3126D85D86D865251849250A000", 
    "024A3A5DC985B9C985B8C404000F1C5186585D851849851200", 
    "024A3A71490538B5490538B51D05390404001F2C61A69A61A59A4E04604D045A4DA6924D24E04604C800", 
    "024A3A79490538B5490538B541251549111404001B2C5DA55A5E06605E065A5DA55A4A046048040000", 
    "024A3A5DC985B9C985B8C404000D1C5E06606E0A24C000", 
    "024A3A75490538B5490538B50D0525110404000D2C4DA4E04604E04D8000", 
    "024A3A75490538B5490538B50D3D35093C0400112C61A6205A061859A51A450000" };
  Sound[] sounds;
  /**
   * Index of the sound started last, or -1 when none; stopSound uses it to know what to stop.
   */
  int playingIndex = -1;
  
  public ITGameCanvas(ITGame01 game)
  {
    this.game = game;
    // Starts with a pending clear to black so the first rendered frame wipes the screen.
    reset();
  }
  
  public void paint(Graphics g)
  {
    // Paints while running is false draw nothing, which leaves the previous frame on screen.
    if (this.running)
    {
      this.running = false;
      if (this.graphics == null)
      {
        // The Graphics and its DirectGraphics wrapper are kept from the first rendered paint and
        // reused by every drawing helper afterwards.
        this.graphics = g;
        this.directGraphics = DirectUtils.getDirectGraphics(g);
      }
      try
      {
        renderFrame();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      this.now = System.currentTimeMillis();
      this.frameTime = ((int)(this.now - this.lastTime));
      this.lastTime = this.now;
      if (this.debugOverlay)
      {
        g.setClip(0, 0, this.width, this.height);
        g.setColor(16777215);
        g.fillRect(0, 0, this.width, 12);
        g.setColor(0);
        g.drawString(Integer.toString((int)(this.game.updateEnd - this.game.updateStart)), 0, 0, 20);
        g.drawString(Integer.toString((int)(this.now - this.game.updateEnd)), 40, 0, 20);
        g.drawString(Integer.toString(this.frameTime), 80, 0, 20);
      }
    }
  }
  
  public void keyPressed(int keyCode)
  {
    // Every press first wipes all four inputs, so only the latest key counts and nothing from an
    // earlier key remains.
    this.dirX = (this.dirY = this.numKey = this.action = 0);
    // First maps the standard game actions: LEFT(2), RIGHT(5), DOWN(6), UP(8 is FIRE, which gives
    // action 2); UP(1) gives dirY 1.
    switch (getGameAction(keyCode))
    {
    case 2: 
      this.dirX = -1;
      break;
    case 5: 
      this.dirX = 1;
      break;
    case 6: 
      this.dirY = -1;
      break;
    case 1: 
      this.dirY = 1;
      break;
    case 8: 
      this.action = 2;
    }
    // Raw codes then override: the soft keys -7 and -6 give action 1 and -1, and digits '0'..'9',
    // '*' and '#' set numKey. For example, key '7' (55) gives numKey 7 with dirX -1 and dirY -1, a
    // diagonal of left and down; '5' acts like FIRE.
    switch (keyCode)
    {
    case -7: 
      this.action = 1;
      break;
    case -6: 
      this.action = -1;
      break;
    case 48: 
      this.numKey = 10;
      break;
    case 49: 
      this.numKey = 1;
      this.dirX = -1;
      this.dirY = 1;
      break;
    case 50: 
      this.numKey = 2;
      this.dirY = 1;
      break;
    case 51: 
      this.numKey = 3;
      this.dirX = 1;
      this.dirY = 1;
      break;
    case 52: 
      this.numKey = 4;
      this.dirX = -1;
      break;
    case 53: 
      this.numKey = 5;
      this.action = 2;
      break;
    case 54: 
      this.numKey = 6;
      this.dirX = 1;
      break;
    case 55: 
      this.numKey = 7;
      this.dirX = -1;
      this.dirY = -1;
      break;
    case 56: 
      this.numKey = 8;
      this.dirY = -1;
      break;
    case 57: 
      this.numKey = 9;
      this.dirX = 1;
      this.dirY = -1;
      break;
    case 42: 
      this.numKey = 42;
      break;
    case 35: 
      this.numKey = 35;
    }
  }
  
  public void keyReleased(int keyCode)
  {
    // Releasing any key clears all input, even if another key is still held.
    this.dirX = (this.dirY = this.numKey = this.action = 0);
  }
  
  public void showNotify()
  {
    this.game.hidden = false;
  }
  
  public void hideNotify()
  {
    // Marks the game hidden; in state 50 the scene is also paused with argument 1.
    this.game.hidden = true;
    if (this.game.state == 50) {
      this.game.scene.pause(1);
    }
  }
  
  public void drawCentered(Image image)
  {
    // Centers by halving the spare space on each axis; an image larger than the screen gets a
    // negative offset and is cropped on both sides.
    drawClipped(image, 0, 0, image.getWidth(), image.getHeight(), (this.width - image.getWidth()) / 2, (this.height - image.getHeight()) / 2);
  }
  
  public void drawImageAt(Image image, int x, int y)
  {
    drawClipped(image, 0, 0, image.getWidth(), image.getHeight(), x, y);
  }
  
  /**
   * Draws the w by h region at (srcX, srcY) of image so that it appears at (x, y): the clip is set
   * to the target rectangle and the whole image is shifted by the source offset. For example srcX
   * 16 and x 112 place the image at 96, so only image columns 16 and up show. Targets starting at
   * or past the right or bottom edge are skipped.
   */
  public void drawClipped(Image image, int srcX, int srcY, int w, int h, int x, int y)
  {
    if ((x < this.width) && (y < this.height))
    {
      this.graphics.setClip(x, y, w, h);
      this.graphics.drawImage(image, x - srcX, y - srcY, 20);
    }
  }
  
  /**
   * Same placement as drawClipped but onto the given Graphics and without the off-screen check.
   */
  public void drawClippedOn(Graphics g, Image image, int srcX, int srcY, int w, int h, int x, int y)
  {
    g.setClip(x, y, w, h);
    g.drawImage(image, x - srcX, y - srcY, 20);
  }
  
  /**
   * The clip becomes the given clip rectangle intersected with the w by h target at the clip
   * origin plus offset, so the region never spills outside the clip area.
   */
  public void drawSubImage(Image image, int srcX, int srcY, int w, int h, int offsetX, int offsetY, int clipX, int clipY, int clipW, int clipH)
  {
    this.graphics.setClip(clipX, clipY, clipW, clipH);
    this.graphics.clipRect(offsetX + clipX, offsetY + clipY, w, h);
    this.graphics.drawImage(image, offsetX + clipX - srcX, offsetY + clipY - srcY, 20);
  }
  
  /* Each frame takes 6 bytes: offset x, offset y, width (negative flips horizontally),
   * height (negative flips vertically), source x and source y (both stored minus 128). */
  public void drawSprite(Image image, int x, int y, int frame, byte[] frames)
  {
    // frames is read six bytes per frame, so frame n starts at byte 6n.
    int pos = frame * 6;
    byte offsetX = frames[(pos++)];
    byte offsetY = frames[(pos++)];
    int frameWidth = frames[(pos++)];
    // A width of 0 marks an empty frame; nothing is read further or drawn.
    if (frameWidth == 0) {
      return;
    }
    int frameHeight = frames[(pos++)];
    int flip = 0;
    if (frameWidth < 0)
    {
      frameWidth *= -1;
      flip |= 0x1;
    }
    if (frameHeight < 0)
    {
      frameHeight *= -1;
      flip |= 0x2;
    }
    byte srcX = frames[(pos++)];
    byte srcY = frames[(pos++)];
    // Sprite positions are in map space when a map renderer exists, so the view origin is
    // subtracted; otherwise they are screen positions. Adding 128 to the signed source bytes gives
    // 0..255, so a stored -128 means source 0.
    if ((this.game.map == null) || (this.game.map.renderer == null)) {
      drawFlipped(image, srcX + 128, srcY + 128, frameWidth, frameHeight, x + offsetX, y + offsetY, flip);
    } else {
      drawFlipped(image, srcX + 128, srcY + 128, frameWidth, frameHeight, x + offsetX - this.game.map.renderer.viewX, y + offsetY - this.game.map.renderer.viewY, flip);
    }
  }
  
  public void drawFlipped(Image image, int srcX, int srcY, int w, int h, int x, int y, int flip)
  {
    // Sprites wholly outside the screen are skipped before touching the clip.
    if ((x > this.width) || (x + w < 0) || (y > this.height) || (y + h < 0)) {
      return;
    }
    // The clip is reset to the full screen before narrowing, so a clip left by an earlier draw
    // cannot hide the sprite.
    this.graphics.setClip(0, 0, this.width, this.height);
    this.graphics.clipRect(x, y, w, h);
    switch (flip)
    {
    case 1: 
      // With FLIP_HORIZONTAL (8192) the mirrored image has the region at imageWidth - srcX - w, so
      // the image is placed at x minus that. For example width 100, srcX 10, w 20 puts the image
      // at x - 70.
      this.directGraphics.drawImage(image, x + srcX - image.getWidth() + w, y - srcY, 20, 8192);
      break;
    case 2: 
      // FLIP_VERTICAL (16384) uses the same shift on the vertical axis.
      this.directGraphics.drawImage(image, x - srcX, y + srcY - image.getHeight() + h, 20, 16384);
      break;
    case 3: 
      // Rotating by 180 mirrors both axes, so both shifts apply together.
      this.directGraphics.drawImage(image, x + srcX - image.getWidth() + w, y + srcY - image.getHeight() + h, 20, 180);
      break;
    case 0: 
      this.graphics.drawImage(image, x - srcX, y - srcY, 20);
    }
  }
  
  public void loadBackground(String name, int color)
  {
    // Deferred: only records the color and image; renderFrame does the clear and the centered draw
    // on the next rendered frame.
    this.clearColor = color;
    this.needsClear = true;
    this.pendingImage = this.game.scene.loadImage(name);
  }
  
  public void drawLoadScreen(String name, int color)
  {
    // Unlike loadBackground, draws at once, so it needs graphics to be set already.
    fillScreen(color);
    this.pendingImage = this.game.scene.loadImage(name);
    if (this.pendingImage != null)
    {
      drawCentered(this.pendingImage);
      this.pendingImage = null;
      System.gc();
    }
  }
  
  public void fillScreen(int color)
  {
    this.graphics.setClip(0, 0, this.width, this.height);
    this.graphics.setColor(color);
    this.graphics.fillRect(0, 0, this.width, this.height);
  }
  
  public void reset()
  {
    this.clearColor = 0;
    this.needsClear = true;
  }
  
  public void onStart()
  {
    initSounds();
  }
  
  /**
   * Order matters: the clear goes first so the queued image and the scene are drawn over it.
   */
  public void renderFrame()
  {
    if (this.needsClear)
    {
      this.needsClear = false;
      fillScreen(this.clearColor);
    }
    if (this.pendingImage != null)
    {
      drawCentered(this.pendingImage);
      this.pendingImage = null;
      System.gc();
    }
    drawScene();
  }
  
  public void drawScene()
  {
    switch (this.game.state)
    {
    case 1: 
      this.graphics.setClip(0, 0, this.width, this.height);
      // States 1, 2, 85 and 900 show spriteSheet centered on a plain fill: white for state 1,
      // black for the rest.
      this.graphics.setColor(255, 255, 255);
      this.graphics.fillRect(0, 0, this.width, this.height);
      drawCentered(this.spriteSheet);
      break;
    case 2: 
      this.graphics.setClip(0, 0, this.width, this.height);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, this.width, this.height);
      drawCentered(this.spriteSheet);
      break;
    case 4: 
      this.graphics.setClip(0, 0, this.width, this.height);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, this.width, this.height);
      this.graphics.setColor(255, 255, 255);
      // Proportional bold medium font for the heading; the text lines below use the proportional
      // plain small font.
      Font font = Font.getFont(64, 1, 0);
      this.graphics.setFont(font);
      String str = this.game.texts[14][0];
      this.graphics.drawString(str, 5, 15, 20);
      font = Font.getFont(64, 0, 8);
      this.graphics.setFont(font);
      this.graphics.drawString(this.game.texts[25][this.game.selection], 37, 67, 20);
      this.graphics.drawString(this.game.texts[26][this.game.selection], 37, 78, 20);
      this.graphics.drawString(this.game.texts[27][this.game.selection], 37, 89, 20);
      // Five fixed choice sprites at x 4, 34, 64 and 94, plus one at (4, 65); the cursor x of 4 +
      // 30 * selection lines up with the first four.
      this.game.canvas.drawSprite(this.game.spriteImage, 4, 32, 3, this.game.spriteFrames);
      this.game.canvas.drawSprite(this.game.spriteImage, 34, 32, 4, this.game.spriteFrames);
      this.game.canvas.drawSprite(this.game.spriteImage, 64, 32, 5, this.game.spriteFrames);
      this.game.canvas.drawSprite(this.game.spriteImage, 94, 32, 6, this.game.spriteFrames);
      this.game.canvas.drawSprite(this.game.spriteImage, 4, 65, 7, this.game.spriteFrames);
      this.game.scene.actors[this.game.cursorActor].x = (4 + 30 * this.game.selection);
      // Each selection uses a pair of frames, so selection 2 starts the icon at frame 12.
      this.game.scene.actors[this.game.iconActor].firstFrame = (8 + 2 * this.game.selection);
      this.game.scene.sortActors();
      drawActors(this.game.scene.actors, this.game.scene.drawOrder, this.game.scene.actorCount);
      break;
    case 5: 
      // State 5 redraws the same screen as state 4 while stateTimer is above zero, but without
      // moving the cursor; it toggles the cursor's visibility between 0 and 1 every frame, which
      // makes it blink.
      if (this.game.stateTimer > 0)
      {
        this.graphics.setClip(0, 0, this.width, this.height);
        this.graphics.setColor(0, 0, 0);
        this.graphics.fillRect(0, 0, this.width, this.height);
        this.graphics.setColor(255, 255, 255);
        font = Font.getFont(64, 1, 0);
        this.graphics.setFont(font);
        str = this.game.texts[14][0];
        this.graphics.drawString(str, 5, 15, 20);
        font = Font.getFont(64, 0, 8);
        this.graphics.setFont(font);
        this.graphics.drawString(this.game.texts[25][this.game.selection], 37, 67, 20);
        this.graphics.drawString(this.game.texts[26][this.game.selection], 37, 78, 20);
        this.graphics.drawString(this.game.texts[27][this.game.selection], 37, 89, 20);
        this.game.canvas.drawSprite(this.game.spriteImage, 4, 32, 3, this.game.spriteFrames);
        this.game.canvas.drawSprite(this.game.spriteImage, 34, 32, 4, this.game.spriteFrames);
        this.game.canvas.drawSprite(this.game.spriteImage, 64, 32, 5, this.game.spriteFrames);
        this.game.canvas.drawSprite(this.game.spriteImage, 94, 32, 6, this.game.spriteFrames);
        this.game.canvas.drawSprite(this.game.spriteImage, 4, 65, 7, this.game.spriteFrames);
        this.game.scene.actors[this.game.cursorActor].updated = 1;
        this.game.scene.actors[this.game.cursorActor].visibility = (this.game.scene.actors[this.game.cursorActor].visibility == 0 ? 1 : 0);
        this.game.scene.sortActors();
        drawActors(this.game.scene.actors, this.game.scene.drawOrder, this.game.scene.actorCount);
      }
      break;
    case 6: 
      this.graphics.setClip(0, 0, this.width, this.height);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, this.width, this.height);
      this.graphics.setColor(255, 255, 255);
      font = Font.getFont(64, 1, 0);
      this.graphics.setFont(font);
      str = this.game.texts[10][0];
      this.graphics.drawString(str, 17, 15, 20);
      font = Font.getFont(64, 0, 8);
      this.graphics.setFont(font);
      // Shows the level one-based, so level 0 prints as 1.
      this.graphics.drawString(this.game.texts[15][0] + (this.game.level + 1), 17, 67, 20);
      drawClipped(this.spriteSheet, 0, 0, 51, 32, 17, 35);
      // The 28 by 28 cells follow a 51-pixel wide strip in spriteSheet, so selection s reads from
      // x 51 + 28s.
      drawClipped(this.spriteSheet, 51 + 28 * this.game.selection, 0, 28, 28, 17, 83);
      break;
    case 85: 
      this.graphics.setClip(0, 0, this.width, this.height);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, this.width, this.height);
      drawCentered(this.spriteSheet);
      break;
    case 100: 
      this.graphics.setClip(0, 0, this.width, this.height);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, this.width, this.height);
      drawClipped(this.spriteSheet, 0, 0, 108, 116, 0, 12);
      break;
    case 900: 
      if (!this.game.scene.overlay.opaque)
      {
        this.graphics.setClip(0, 0, this.width, this.height);
        this.graphics.setColor(0, 0, 0);
        this.graphics.fillRect(0, 0, this.width, this.height);
        drawCentered(this.spriteSheet);
      }
      break;
    case 50: 
      // The game screen is only redrawn when needsRedraw is set; otherwise only the message is
      // drawn over the last frame.
      if (this.game.needsRedraw)
      {
        if (this.game.pauseState == 0)
        {
          // Drawing order sets what covers what: map first, then pickups, the actor sprites sorted
          // by the scene, then the status bars and the message on top.
          this.game.map.draw(this.graphics);
          
          drawPickups();
        
          this.game.player.draw();
          for (int i = 0; i < this.game.opponents.length; i++) {
            this.game.opponents[i].draw();
          }
          for (int i = 0; i < this.game.effects.length; i++) {
            this.game.effects[i].draw();
          }
          this.game.scene.sortActors();
          refreshMap();
          
          drawActors(this.game.scene.actors, this.game.scene.drawOrder, this.game.scene.actorCount);
          drawStatusBars();
          drawMessage();
          // This break skips the drawMessage below, which would otherwise run twice.
          break;
        }
        else
        {
          // While paused, sprites are only updated and not drawn.
          this.game.player.updateSprites();
          for (int i = 0; i < this.game.opponents.length; i++) {
            this.game.opponents[i].updateSprites();
          }
          for (int i = 0; i < this.game.effects.length; i++) {
            this.game.effects[i].updateSprites();
          }
        }
      }
      drawMessage();
      break;
    case 75: 
      drawMessage();
      break;
    default: 
      break;
    }
    // The scene overlay is drawn after every state, and needsRedraw is cleared so state 50 waits
    // for the next request.
    endFrame();
    this.game.scene.overlay.draw(this.graphics);
    this.game.needsRedraw = false;
  }
  
  public void drawActors(Actor[] actors, int[] order, int count)
  {
    for (int i = 0; i < count; i++)
    {
      // Actors are visited in the order given by order, so later entries are drawn over earlier
      // ones; only the first count entries are used.
      int j = order[i];
      switch (actors[j].visibility)
      {
      // Only visibility 0 is drawn; any other value hides the actor.
      case 0: 
        // The frame is the sum of the base frame, the animation step and an extra offset.
        this.game.canvas.drawSprite(this.game.spriteImage, actors[j].x, actors[j].y, actors[j].firstFrame + actors[j].animFrame + 
          actors[j].frameOffset, this.game.spriteFrames);
        break;
      }
    }
  }
  
  public void drawStatusBars()
  {
    // A 16-pixel wide panel from column 16 of hudImage fills the right side at x 112.
    drawClipped(this.game.hudImage, 16, 0, 16, 128, 112, 0);
    // attributes[2] is treated as 0..100 and scaled to at most 63 pixels, and the bar grows upward
    // from a fixed bottom. For example 50 gives height 31, read from source y 71 and drawn at y
    // 91, so it ends at y 122, as a value of 100 does (y 60, height 63).
    drawClipped(this.game.hudImage, 
      0, 40 + (100 - this.game.player.attributes[2]) * 63 / 100, 
      16, this.game.player.attributes[2] * 63 / 100, 
      112, 60 + (100 - this.game.player.attributes[2]) * 63 / 100);
    // attributes[6] picks a 10-pixel row of hudImage and attributes[16] picks the 10-pixel slot on
    // the panel, starting at y 12.
    drawClipped(this.game.hudImage, 0, this.game.player.attributes[6] * 10, 16, 10, 112, 12 + 
      10 * this.game.player.attributes[16]);
    for (int i = 0; i < this.game.opponents.length; i++) {
      drawClipped(this.game.hudImage, 0, this.game.opponents[i].attributes[6] * 10, 16, 10, 112, 12 + 
        10 * this.game.opponents[i].attributes[16]);
    }
    this.graphics.setClip(0, 0, this.width, this.height);
    this.graphics.setColor(255, 255, 255);
    // A two-line vertical track from y 14 to 114 with 4 by 4 end caps from hudImage.
    this.graphics.drawLine(4, 14, 4, 114);
    this.graphics.setColor(180, 180, 180);
    this.graphics.drawLine(5, 14, 5, 114);
    drawClipped(this.game.hudImage, 0, 103, 4, 4, 3, 13);
    drawClipped(this.game.hudImage, 0, 103, 4, 4, 3, 113);
    for (int i = 0; i < this.game.opponents.length; i++) {
      // The marker y maps map height to 100 pixels with posY counted from the bottom: posY equal
      // to pixelHeight gives 14 and posY 0 gives 114. attributes[6] picks the 4-pixel marker icon.
      drawClipped(this.game.hudImage, 0, 107 + 4 * this.game.opponents[i].attributes[6], 4, 4, 3, 14 + 100 * (this.game.map.pixelHeight - this.game.opponents[i].posY) / this.game.map.pixelHeight);
    }
    drawClipped(this.game.hudImage, 0, 107 + 4 * this.game.player.attributes[6], 4, 4, 3, 14 + 100 * (this.game.map.pixelHeight - this.game.player.posY) / this.game.map.pixelHeight);
  }
  
  public void drawPickups()
  {
    for (int i = 0; i < this.game.pickups.length; i++) {
      // Column 0 is the pickup type, where 0 or less means none; columns 1 and 2 are its map
      // position.
      if (this.game.pickups[i][0] > 0)
      {
        int j;
        switch (this.game.pickups[i][0])
        {
        case 1: 
          j = 49;
          break;
        case 2: 
          j = 77;
          break;
        default: 
          j = 88;
        }
        this.game.canvas.drawSprite(this.game.spriteImage, this.game.pickups[i][1], this.game.pickups[i][2], j, this.game.spriteFrames);
      }
    }
  }
  
  public void drawMessage()
  {
    if (this.messageTimer > 0)
    {
      // The count drops only when a frame is drawn, so the time on screen is in frames rather than
      // milliseconds.
      this.messageTimer -= 1;
      
      this.graphics.setClip(0, 0, this.width, this.height);
      Font font = Font.getFont(64, 0, 8);
      this.graphics.setFont(font);
      int i = this.graphics.getFont().stringWidth(this.message);
      
      this.graphics.setColor(100, 100, 100);
      // A gray copy one pixel down and right gives a shadow; the text is centered horizontally and
      // sits 10 pixels above the middle.
      this.graphics.drawString(this.message, 1 + (this.width / 2 - i / 2), 1 + (this.height / 2 - 10), 20);
      this.graphics.setColor(255, 255, 255);
      if (this.messageStyle == 1) {
        // Style 1 cycles the green channel through 0, 63, 126, 189 and 252 as the timer falls, so
        // the text flashes.
        this.graphics.setColor(255, 63 * (this.messageTimer % 5), 100);
      }
      this.graphics.drawString(this.message, this.width / 2 - i / 2, this.height / 2 - 10, 20);
    }
  }
  
  public void refreshMap()
  {
    this.game.scene.refreshMap();
  }
  
  public void initSounds()
  {
    try
    {
      this.sounds = new Sound[this.soundData.length];
      for (int i = 0; i < this.soundData.length; i++)
      {
        this.sounds[i] = new Sound(hexToBytes(this.soundData[i]), 1);
        this.sounds[i].init(hexToBytes(this.soundData[i]), 1);
      }
    }
    catch (Exception e) {}
    this.soundData = null;
  }
  
  public byte[] hexToBytes(String hex)
  {
    // Needs an even length and digits 0-9 or uppercase A-F. Each pair is high*16 + low, so "4A"
    // gives 74, and "FF" gives 255, which wraps to -1 as a byte.
    byte[] result = new byte[hex.length() / 2];
    for (int i = 0; i < hex.length(); i += 2)
    {
      char low = hex.charAt(i + 1);
      int lowValue;
      if ((low >= '0') && (low <= '9')) {
        lowValue = low - '0';
      } else {
        lowValue = low - 'A' + 10;
      }
      char high = hex.charAt(i);
      int value;
      if ((high >= '0') && (high <= '9')) {
        value = lowValue + (high - '0') * 16;
      } else {
        value = lowValue + (high - 'A' + 10) * 16;
      }
      result[(i / 2)] = ((byte)value);
    }
    return result;
  }
  
  public void playSound(int index, int loops)
  {
    // Any current sound is stopped first, even when sound is turned off.
    stopSound();
    if (this.game.soundEnabled == 0) {
      return;
    }
    try
    {
      // A bad index or a failed sound is swallowed, yet playingIndex is still recorded so
      // stopSound will try to stop it.
      this.sounds[index].play(loops);
    }
    catch (Exception e) {}
    this.playingIndex = index;
  }
  
  public void stopSound()
  {
    if (this.playingIndex != -1)
    {
      try
      {
        this.sounds[this.playingIndex].stop();
      }
      catch (Exception e) {}
      this.playingIndex = -1;
    }
  }
  
  public void endFrame() {}
  
  public void vibrate(int duration)
  {
    if (this.game.vibraEnabled == 0) {
      return;
    }
    try {
      // Vibration runs only when the game enables it, at level 32 for the given duration; device
      // errors are ignored.
      DeviceControl.startVibra(32, duration);
    }
    catch (Exception e) {}
  }
}
