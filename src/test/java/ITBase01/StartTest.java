package ITBase01;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.device.DeviceFactory;

public class StartTest
{
  @Test
  public void startsAndDrawsTheFirstLogoOnWhite() throws Exception
  {
    ITGame01 game = Game.launch();
    Thread.sleep(300);
    assertEquals(1, game.state);
    int[] screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getData();
    // White around the logo, the logo's placeholder grey in the middle of the 128 x 128 screen.
    assertEquals(0xFFFFFF, screen[0] & 0xFFFFFF);
    assertEquals(0xA0A0A0, screen[64 * 128 + 64] & 0xFFFFFF);
    game.pauseApp();
  }
}
