// Stand-in for the phone maker's device API (no registry serves it): draws an image plainly, flipped
// horizontally (0x2000), vertically (0x4000) or turned by 180 degrees, through MIDP 2.0 drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
  Graphics graphics;

  DirectGraphics(Graphics graphics)
  {
    this.graphics = graphics;
  }

  public void drawImage(Image image, int x, int y, int anchor, int manipulation)
  {
    int transform = Sprite.TRANS_NONE;
    switch (manipulation)
    {
    case 0x2000:
      transform = Sprite.TRANS_MIRROR;
      break;
    case 0x4000:
      transform = Sprite.TRANS_MIRROR_ROT180;
      break;
    case 180:
      transform = Sprite.TRANS_ROT180;
    }
    this.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
  }
}
