/*
 * Robolectric checks that the launcher intent reaches MainMenu and each menu button starts its
 * screen, that the test screen's button shows a query frame ending in its checksum byte, and that
 * CrcJY appends one checksum byte to a frame.
 */
package android.serialport.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.serialport.CrcJY;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void launcherStartsMainMenuWhoseButtonsStartTheScreens() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("android.serialport.sample");
		assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();
		// buttons and screens are parallel arrays: index i pairs a button with the activity its
		// click must start.
		int[] buttons = {R.id.btnReceive, R.id.btnNIBP01, R.id.btnTest01, R.id.ButtonSetup};
		Class<?>[] screens = {BtnReceive.class, Nibp.class, test.class, SerialPortPreferences.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void testButtonShowsQueryFrameWithCrc() {
		test screen = Robolectric.buildActivity(test.class).setup().get();
		screen.findViewById(R.id.btnTest).performClick();
		// Six bytes, 0x90 4 1 2 16 0, then checksum 56, each printed as a signed decimal followed
		// by a space.
		assertEquals("-112 4 1 2 16 0 56 ",
				((TextView) screen.findViewById(R.id.txtVtest01)).getText().toString());
	}

	@Test
	public void crcSkipsStartAndLengthBytesAndTakesBytesFrom0x80() {
		byte[] frame = {(byte) 0x90, 1, (byte) 0x80};
		// The expected result keeps the three input bytes and appends one checksum byte, 65.
		assertArrayEquals(new byte[] {(byte) 0x90, 1, (byte) 0x80, 65}, new CrcJY().get_crc(frame));
	}
}
