package ITBase01;

/**
 * One animated sprite of the scene. The drawn frame is firstFrame + animFrame + frameOffset; only
 * visibility 0 is drawn. delay is the ticks per step, negative to play the frames backwards.
 */
public class Actor
{
  boolean inUse;
  int x;
  int y;
  int firstFrame;
  int frames;
  int animFrame;
  int frameOffset;
  int visibility;
  int updated;
  int layer;
  int mode;
  int delay;
  int timer;
}
