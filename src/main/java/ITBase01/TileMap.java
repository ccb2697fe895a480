/*
 * Holds a grid of byte tile ids copied from blocks of a loaded data file, a matching mask that
 * marks each cell as passable (0), blocked (1) or occupied (2), and a SpriteRenderer that draws
 * the grid around the player. Pixel coordinates are turned into row-major cell indexes for tile
 * lookups, region copies and collision tests. Construction loads the tiles; markBlocked must run
 * before markOccupied, copyMask or collisionAt, and image must be set before initRenderer, which
 * must come before draw. release drops the renderer and mask, after which none of those may be
 * called.
 */
package ITBase01;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap
{
  byte[] tiles;
  int pixelWidth;
  int pixelHeight;
  int tileWidth;
  int tileHeight;
  int cols;
  int rows;
  /**
   * Set to 60 and 15 by both constructors; TileMap itself reads neither.
   */
  int speed;
  int delay;
  int spawnX;
  /**
   * One entry per cell in the same order as tiles: 0 passable, 1 blocked, 2 occupied.
   */
  byte[] walkable;
  Image image;
  SpriteRenderer renderer;
  ITGame01 game;
  
  public TileMap(ITGame01 game, int cols, int rows, String name, byte[] layout)
  {
    this.game = game;
    // This form uses square 8-pixel tiles, so a 14 by 16 grid spans 112 by 128 pixels.
    this.pixelWidth = (cols * 8);
    this.pixelHeight = (rows * 8);
    this.tileWidth = (this.tileHeight = 8);
    this.cols = cols;
    this.rows = rows;
    this.speed = 60;
    this.delay = 15;
    this.tiles = new byte[this.cols * this.rows];
    loadTiles(name, layout, 112);
  }
  
  public TileMap(ITGame01 game, int pixelWidth, int pixelHeight, int tileWidth, int tileHeight, String name, byte[] layout)
  {
    this.game = game;
    this.pixelWidth = pixelWidth;
    this.pixelHeight = pixelHeight;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    // Integer division drops any partial tile, so a 100-pixel width with 8-pixel tiles gives 12
    // columns.
    this.cols = (this.pixelWidth / this.tileWidth);
    this.rows = (this.pixelHeight / this.tileHeight);
    this.speed = 60;
    this.delay = 15;
    this.tiles = new byte[this.cols * this.rows];
    loadTiles(name, layout, 112);
  }
  
  /* Each layout entry picks a 1-based block of blockSize tiles from the loaded data. */
  public void loadTiles(String name, byte[] layout, int blockSize)
  {
    // Block numbers in layout are 1-based and copied in layout order. For example layout {3, 1}
    // with blockSize 112 copies data bytes 224..335 into tiles 0..111 and bytes 0..111 into tiles
    // 112..223. tiles must hold at least layout.length * blockSize entries.
    byte[] blocks = this.game.scene.loadBytes(name);
    for (int i = 0; i < layout.length; i++) {
      for (int j = 0; j < blockSize; j++) {
        this.tiles[(blockSize * i + j)] = 
          blocks[((layout[i] - 1) * blockSize + j)];
      }
    }
  }
  
  public int columnOf(int x, int y)
  {
    return x / this.tileWidth;
  }
  
  public int rowOf(int x, int y)
  {
    return y / this.tileHeight;
  }
  
  public int indexOf(int x, int y)
  {
    // Row-major index from pixel coordinates; with 8-pixel tiles and 14 columns, (20, 17) gives 2
    // + 2 * 14 = 30. No bounds are checked.
    return x / this.tileWidth + y / this.tileHeight * this.cols;
  }
  
  public int tileAt(int x, int y)
  {
    return this.tiles[indexOf(x, y)];
  }
  
  public byte[] copyTiles(int x, int y, int w, int h)
  {
    int startCol = columnOf(x, y);
    int startRow = rowOf(x, y);
    // The end corner is x + w, which is inclusive, so an area of width 8 starting at x 0 with
    // 8-pixel tiles covers columns 0 and 1.
    int endCol = columnOf(x + w, y + h);
    int endRow = rowOf(x + w, y + h);
    // Cells are copied row by row, so the result is also row-major for the covered rectangle.
    byte[] result = new byte[(endCol - startCol + 1) * (endRow - startRow + 1)];
    int pos = 0;
    for (int row = startRow; row <= endRow; row++) {
      for (int col = startCol; col <= endCol; col++) {
        result[(pos++)] = this.tiles[(col + row * this.cols)];
      }
    }
    return result;
  }
  
  public byte[] copyMask(int x, int y, int w, int h)
  {
    int startCol = columnOf(x, y);
    int startRow = rowOf(x, y);
    int endCol = columnOf(x + w, y + h);
    int endRow = rowOf(x + w, y + h);
    byte[] result = new byte[(endCol - startCol + 1) * (endRow - startRow + 1)];
    int pos = 0;
    for (int row = startRow; row <= endRow; row++) {
      for (int col = startCol; col <= endCol; col++) {
        result[(pos++)] = this.walkable[(col + row * this.cols)];
      }
    }
    return result;
  }
  
  /**
   * True as soon as any covered tile matches any wanted id.
   */
  public boolean containsTile(int x, int y, int w, int h, byte[] wanted)
  {
    byte[] area = copyTiles(x, y, w, h);
    for (int i = 0; i < area.length; i++) {
      for (int j = 0; j < wanted.length; j++) {
        if (area[i] == wanted[j]) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * True only when every covered tile is in allowed; an empty allowed list gives false.
   */
  public boolean onlyTiles(int x, int y, int w, int h, byte[] allowed)
  {
    byte[] area = copyTiles(x, y, w, h);
    for (int i = 0; i < area.length; i++)
    {
      boolean found = false;
      for (int k = 0; k < allowed.length; k++)
      {
        found = found || (area[i] == allowed[k]);
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }
  
  /* Returns 1 if the area touches a blocked tile, 2 if it touches an occupied one, else 0. */
  public byte collisionAt(int x, int y, int w, int h)
  {
    byte result = 0;
    // Areas that reach or cross any map edge return 0, as does any area while collision is off, so
    // the edges never report a hit.
    if ((!this.game.collisionEnabled) || (x <= 0) || (y <= 0) || (x + w >= this.pixelWidth) || (y + h >= this.pixelHeight)) {
      return result;
    }
    int startCol = columnOf(x, y);
    int startRow = rowOf(x, y);
    int endCol = columnOf(x + w, y + h);
    int endRow = rowOf(x + w, y + h);
    for (int row = startRow; row <= endRow; row++) {
      for (int col = startCol; col <= endCol; col++)
      {
        // A blocked cell ends the scan at once; an occupied one is kept and the scan goes on
        // looking for a blocked cell.
        if (this.walkable[(col + row * this.cols)] == 1) {
          return 1;
        }
        if (this.walkable[(col + row * this.cols)] == 2) {
          result = 2;
        }
      }
    }
    return result;
  }
  
  public void initRenderer()
  {
    this.renderer = new SpriteRenderer();
    // The view is the smaller of the map and the screen on each axis.
    this.renderer.setViewSize(this.pixelWidth < this.game.canvas.width ? this.pixelWidth : this.game.canvas.width, this.pixelHeight < this.game.canvas.height ? this.pixelHeight : this.game.canvas.height);
    this.renderer.setTiles(this.tiles, this.cols, this.rows, this.image, 16);
  }
  
  public void markBlocked(short[] passable)
  {
    this.walkable = new byte[this.cols * this.rows];
    // Every cell starts blocked, and only cells whose tile id appears in passable are opened.
    for (int i = 0; i < this.walkable.length; i++) {
      this.walkable[i] = 1;
    }
    for (int i = 0; i < this.walkable.length; i++) {
      for (int j = 0; j < passable.length; j++) {
        if (passable[j] == this.tiles[i])
        {
          this.walkable[i] = 0;
          // Setting j to the end stops the inner loop after the first match.
          j = passable.length;
        }
      }
    }
  }
  
  public void markOccupied(short[] occupied)
  {
    // Writes into the mask from markBlocked, so it must run after it; matching cells become 2 even
    // if they were passable.
    for (int i = 0; i < this.walkable.length; i++) {
      for (int j = 0; j < occupied.length; j++) {
        if (occupied[j] == this.tiles[i])
        {
          this.walkable[i] = 2;
          j = occupied.length;
        }
      }
    }
  }
  
  public void updateRenderer()
  {
    if (!this.game.cameraLocked) {
      // posY counts up from the bottom of the map while the view counts down from the top, so the
      // view y is flipped and lifted by 20. For example pixelHeight 800 and posY 100 give 680.
      this.renderer.scrollTo(this.game.player.posX, this.pixelHeight - this.game.player.posY - 20);
    }
  }
  
  public void draw(Graphics g)
  {
    // The view follows the player before each draw unless cameraLocked is set.
    updateRenderer();
    this.renderer.draw(g);
  }
  
  public void release()
  {
    this.renderer.release();
    this.walkable = null;
    this.image = null;
    System.gc();
  }
}
