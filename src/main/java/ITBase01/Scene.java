package ITBase01;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

/**
 * The actors of a screen and the resources it loads. An actor's flags are layer * 0x1000 + mode:
 * layer 15 is drawn first and 0 last; mode 1 loops, mode 0 frees the actor at the end of its
 * animation, any other mode stays on the last frame shown.
 */
public class Scene
{
  ITGame01 game;
  Actor[] actors = new Actor[64];
  int[] drawOrder = new int[64];
  int actorCount;
  Overlay overlay = new Overlay();
  
  public Scene(ITGame01 game)
  {
    this.game = game;
    for (int i = 0; i < this.actors.length; i++) {
      this.actors[i] = new Actor();
    }
  }
  
  /* Slot -1 takes the first free actor. Returns the actor's index. */
  public int add(int slot, int x, int y, int firstFrame, int frames, int delay, int flags)
  {
    if (slot == -1) {
      for (slot = 0; this.actors[slot].inUse; slot++) {}
    }
    Actor actor = this.actors[slot];
    actor.inUse = true;
    actor.x = x;
    actor.y = y;
    actor.frameOffset = 0;
    actor.visibility = 0;
    setAnimation(slot, firstFrame, frames, delay, flags);
    return slot;
  }
  
  public void setAnimation(int index, int firstFrame, int frames, int delay, int flags)
  {
    Actor actor = this.actors[index];
    actor.firstFrame = firstFrame;
    actor.frames = frames;
    actor.delay = delay;
    actor.layer = flags / 0x1000;
    actor.mode = flags % 0x1000;
    actor.timer = 0;
    // A backward animation starts on its last frame.
    actor.animFrame = delay < 0 ? frames - 1 : 0;
  }
  
  /* Lists the shown actors in use, far layers first, keeping the order of equal layers. */
  public void sortActors()
  {
    this.actorCount = 0;
    for (int i = 0; i < this.actors.length; i++) {
      if ((this.actors[i].inUse) && (this.actors[i].visibility == 0))
      {
        int j = this.actorCount++;
        while ((j > 0) && (this.actors[this.drawOrder[(j - 1)]].layer < this.actors[i].layer))
        {
          this.drawOrder[j] = this.drawOrder[(j - 1)];
          j--;
        }
        this.drawOrder[j] = i;
      }
    }
  }
  
  /* Steps every animation once per drawn frame: one frame each |delay| steps. */
  public void refreshMap()
  {
    for (int i = 0; i < this.actors.length; i++)
    {
      Actor actor = this.actors[i];
      if ((actor.inUse) && (++actor.timer >= Math.abs(actor.delay)))
      {
        actor.timer = 0;
        int next = actor.animFrame + (actor.delay < 0 ? -1 : 1);
        if ((next >= 0) && (next < actor.frames)) {
          actor.animFrame = next;
        } else if (actor.mode == 1) {
          actor.animFrame = actor.delay < 0 ? actor.frames - 1 : 0;
        } else if (actor.mode == 0) {
          actor.inUse = false;
        }
      }
    }
  }
  
  public Image loadImage(String name)
  {
    try
    {
      return Image.createImage(name);
    }
    catch (Exception e) {}
    return null;
  }
  
  public byte[] loadBytes(String name)
  {
    try
    {
      InputStream in = getClass().getResourceAsStream(name);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int b = in.read(); b != -1; b = in.read()) {
        out.write(b);
      }
      in.close();
      return out.toByteArray();
    }
    catch (Exception e) {}
    return null;
  }
  
  /* 1 pauses the race and shows the pause text over it, 0 resumes it. */
  public void pause(int n)
  {
    this.game.pauseState = n;
    this.overlay.lines = n == 0 ? null : this.game.texts[1];
  }
}
