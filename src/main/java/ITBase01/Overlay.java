package ITBase01;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lines drawn over whatever screen is shown: the menu, with its selected line marked, or the pause
 * text. opaque tells the menu screen that the overlay covers the title picture.
 */
public class Overlay
{
  boolean opaque;
  String[] lines;
  int selected = -1;
  
  public void draw(Graphics g)
  {
    if (this.lines == null) {
      return;
    }
    g.setClip(0, 0, 128, 128);
    g.setFont(Font.getFont(64, 0, 8));
    // Centred on the 112-pixel track, 12 pixels a line, the block centred on y 64.
    int y = 64 - 6 * this.lines.length;
    for (int i = 0; i < this.lines.length; i++)
    {
      g.setColor(0, 0, 0);
      g.drawString(this.lines[i], 57, y + 12 * i + 1, 17);
      if (i == this.selected) {
        g.setColor(255, 255, 0);
      } else {
        g.setColor(255, 255, 255);
      }
      g.drawString(this.lines[i], 56, y + 12 * i, 17);
    }
  }
}
