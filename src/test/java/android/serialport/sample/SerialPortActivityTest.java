/*
 * Robolectric tests drive the serial screens against a temporary file used as the device. device()
 * creates the file and stores its path and a 9600 baud rate in the default preferences, so
 * OpenSerial opens it; writes append to the file and reads wait at its end, so the read thread
 * keeps running. waitFor sleeps and idles the main looper until a view shows the expected text,
 * since received bytes arrive on the read thread.
 */
package android.serialport.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SerialPortActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Content is written before any screen opens, so these bytes are what the read thread sees
	 * first; commit stores the preferences before it returns.
	 */
	private File device(byte... content) throws Exception {
		File device = folder.newFile();
		Files.write(device.toPath(), content);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("DEVICE", device.getPath()).putString("BAUDRATE", "9600").commit();
		return device;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitFor(Activity activity, int id, String expected) throws Exception {
		// At most 500 rounds of 10 ms, about five seconds, before the final assert reports the
		// mismatch.
		for (int i = 0; i < 500 && !expected.equals(text(activity, id)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, text(activity, id));
	}

	private static String error() {
		// Message of the most recently shown AlertDialog, which is what DisplayError showed last.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void nibpConsoleOpensSendsWithCrcShowsClearsAndCloses() throws Exception {
		File device = device();
		Nibp nibp = Robolectric.buildActivity(Nibp.class).setup().get();
		Button open = nibp.findViewById(R.id.btnNIBPOpen);
		open.performClick();
		// The open button doubles as close; after opening, its label is the close-port text.
		assertEquals("关闭串口", open.getText().toString());
		((TextView) nibp.findViewById(R.id.txtSend01)).setText("-112 4 1 2 16 0");
		nibp.findViewById(R.id.btnNIBPSend).performClick();
		assertArrayEquals(new byte[] {-112, 4, 1, 2, 16, 0, 56}, Files.readAllBytes(device.toPath()));
		// The device is the same file, so the read thread reads back the sent frame and the
		// console shows it.
		waitFor(nibp, R.id.txtNIBP01, "-112 4 1 2 16 0 56 ");
		for (String send : new String[] {" -112  200 7 1", "hi", "5", "1 x"}) {
			((TextView) nibp.findViewById(R.id.txtSend01)).setText(send);
			nibp.findViewById(R.id.btnNIBPSend).performClick();
		}
		// Per send: " -112  200 7 1" gives -112, -56 (200 wrapped to a byte), 7, 1 and checksum
		// 85, so extra spaces are skipped; "hi" gives 'h', 'i', 0; "5" gives the character '5' and
		// 0, not the number; "1 x" adds nothing.
		assertArrayEquals(new byte[] {-112, 4, 1, 2, 16, 0, 56, -112, -56, 7, 1, 85, 'h', 'i', 0, '5', 0},
				Files.readAllBytes(device.toPath()));
		nibp.findViewById(R.id.btnNIBPClear).performClick();
		assertEquals("", text(nibp, R.id.txtNIBP01));
		// A second click closes the port, which restores the open-port label and leaves
		// mOutputStream null.
		open.performClick();
		assertEquals("打开串口", open.getText().toString());
		assertNull(nibp.mOutputStream);
		nibp.findViewById(R.id.btnNIBPSet).performClick();
		assertEquals(SerialPortPreferences.class.getName(),
				shadowOf(nibp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void receivedFramesShowInTheirChannelsViewsAndSendWritesHello() throws Exception {
		// Seven frames of start byte -112, length 2, channel and a value of channel plus 10, for
		// channels 0, 1, 3, 5, 6, 7 and 9, then a lone start byte of a frame never completed: 29
		// bytes, with later writes appended after them.
		File device = device(new byte[] {-112, 2, 0, 10, -112, 2, 1, 11, -112, 2, 3, 13,
				-112, 2, 5, 15, -112, 2, 6, 16, -112, 2, 7, 17, -112, 2, 9, 19, -112});
		BtnReceive receive = Robolectric.buildActivity(BtnReceive.class).setup().get();
		// Channel 9 has no view in the list below and shows in txtVDefault1; reaching that last
		// complete frame means the earlier ones were handled.
		waitFor(receive, R.id.txtVDefault1, "-112 2 9 19 ");
		int[] views = {R.id.txtV60100, R.id.txtVECG01, R.id.txtVECG03, R.id.txtVTemp05,
				R.id.txtVNIBP06, R.id.txtVSP07};
		int[] channels = {0, 1, 3, 5, 6, 7};
		for (int i = 0; i < views.length; i++) {
			// For channel 5 this expects "-112 2 5 15 ".
			assertEquals("-112 2 " + channels[i] + " 1" + channels[i] + " ", text(receive, views[i]));
		}
		receive.findViewById(R.id.btnSend01).performClick();
		// Skipping the 29 bytes from device() leaves exactly what Send wrote.
		assertEquals("hello\n", new String(Files.readAllBytes(device.toPath())).substring(29));
	}

	@Test
	public void frameSplitAfterItsStartByteOrLengthByteOrOverThreeReadsShowsInItsChannel() throws Exception {
		BtnReceive receive = Robolectric.buildActivity(BtnReceive.class).setup().get();
		// Read 1 ends just after a start byte and read 2 just after a length byte; the channel 6
		// frame spans reads 3 to 5, read 4 holding only its length byte; the trailing -112 starts
		// a frame never completed.
		receive.onDataReceived(new byte[] {-112, 2, 0, 10, -112}, 5);
		receive.onDataReceived(new byte[] {2, 5, 36, -112, 2}, 5);
		receive.onDataReceived(new byte[] {7, 99, -112}, 3);
		receive.onDataReceived(new byte[] {2}, 1);
		receive.onDataReceived(new byte[] {6, 50, -112}, 3);
		assertEquals("-112 2 0 10 ", text(receive, R.id.txtV60100));
		assertEquals("-112 2 5 36 ", text(receive, R.id.txtVTemp05));
		assertEquals("-112 2 7 99 ", text(receive, R.id.txtVSP07));
		assertEquals("-112 2 6 50 ", text(receive, R.id.txtVNIBP06));
	}

	@Test
	public void deviceAndBaudRateChosenInSettingsAreWhatOpenUses() throws Exception {
		File device = folder.newFile();
		SerialPortPreferences settings = Robolectric.buildActivity(SerialPortPreferences.class).setup().get();
		((EditTextPreference) settings.findPreference("DEVICE")).setText(device.getPath());
		((ListPreference) settings.findPreference("BAUDRATE")).setValue("115200");
		Nibp nibp = Robolectric.buildActivity(Nibp.class).setup().get();
		nibp.findViewById(R.id.btnNIBPOpen).performClick();
		// Writing through the exposed stream shows that the chosen file was the one opened.
		nibp.mOutputStream.write(7);
		assertArrayEquals(new byte[] {7}, Files.readAllBytes(device.toPath()));
	}

	@Test
	public void openingWithoutDeviceOrWithMissingDeviceShowsTheError() throws Exception {
		Nibp nibp = Robolectric.buildActivity(Nibp.class).setup().get();
		// No DEVICE is stored yet, so OpenSerial reports error_configuration.
		nibp.findViewById(R.id.btnNIBPOpen).performClick();
		assertEquals(nibp.getString(R.string.error_configuration), error());
		// device() stores a path and the file is then deleted, so opening it throws
		// FileNotFoundException, an IOException, shown as error_unknown.
		device().delete();
		nibp.OpenSerial();
		assertEquals(nibp.getString(R.string.error_unknown), error());
	}
}
