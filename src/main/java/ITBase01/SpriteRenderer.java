package ITBase01;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the tiles of a map that fall inside a view of viewWidth by viewHeight whose top left corner
 * is at (viewX, viewY) in map pixels. Tile id n is cell n of the tile picture, tilesPerRow cells to
 * a row, so the tile size is the picture's width / tilesPerRow.
 */
public class SpriteRenderer
{
  byte[] tiles;
  int cols;
  int rows;
  Image image;
  int tilesPerRow;
  int tileSize;
  int viewWidth;
  int viewHeight;
  int viewX;
  int viewY;
  
  public void setViewSize(int w, int h)
  {
    this.viewWidth = w;
    this.viewHeight = h;
  }
  
  public void setTiles(byte[] tiles, int cols, int rows, Image image, int tilesPerRow)
  {
    this.tiles = tiles;
    this.cols = cols;
    this.rows = rows;
    this.image = image;
    this.tilesPerRow = tilesPerRow;
    this.tileSize = image.getWidth() / tilesPerRow;
  }
  
  /**
   * Centres the view on (x, y), kept inside the map: a map 112 wide and a view 112 wide always
   * give viewX 0.
   */
  public void scrollTo(int x, int y)
  {
    this.viewX = Math.max(0, Math.min(x - this.viewWidth / 2, this.cols * this.tileSize - this.viewWidth));
    this.viewY = Math.max(0, Math.min(y - this.viewHeight / 2, this.rows * this.tileSize - this.viewHeight));
  }
  
  public void draw(Graphics g)
  {
    int firstCol = this.viewX / this.tileSize;
    int firstRow = this.viewY / this.tileSize;
    int lastCol = Math.min(this.cols - 1, (this.viewX + this.viewWidth - 1) / this.tileSize);
    int lastRow = Math.min(this.rows - 1, (this.viewY + this.viewHeight - 1) / this.tileSize);
    for (int row = firstRow; row <= lastRow; row++) {
      for (int col = firstCol; col <= lastCol; col++)
      {
        // Tile bytes are signed: & 0xFF reads ids above 127 as such.
        int id = this.tiles[(col + row * this.cols)] & 0xFF;
        int x = col * this.tileSize - this.viewX;
        int y = row * this.tileSize - this.viewY;
        g.setClip(x, y, this.tileSize, this.tileSize);
        g.clipRect(0, 0, this.viewWidth, this.viewHeight);
        g.drawImage(this.image, x - id % this.tilesPerRow * this.tileSize, y - id / this.tilesPerRow * this.tileSize, 20);
      }
    }
  }
  
  public void release()
  {
    this.tiles = null;
    this.image = null;
  }
}
