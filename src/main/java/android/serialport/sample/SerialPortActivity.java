/*
 * Base class for screens that talk to a serial port. OpenSerial looks up the device path and baud
 * rate in the default shared preferences, opens the port, gives subclasses its output stream in
 * mOutputStream, and starts a thread that hands each nonempty read to the subclass's
 * onDataReceived. CloseSerial stops that thread and closes the port, and onDestroy calls it so the
 * port closes with the screen.
 */
package android.serialport.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * 串口畫面的基類
 * OpenSerial: 依設置(DEVICE, BAUDRATE)打開串口, 讀線程把每次讀到的數據交給 onDataReceived
 * nChNo: 畫面的 channel number
 */
public abstract class SerialPortActivity extends Activity {
	protected OutputStream mOutputStream;
	protected int nChNo;
	private SerialPort mSerialPort;
	private ReadThread mReadThread;

	private class ReadThread extends Thread {
		private final InputStream mInputStream;

		ReadThread(InputStream input) {
			mInputStream = input;
		}

		@Override
		public void run() {
			// The interrupt flag is only checked between reads, so a read that is already blocked
			// keeps waiting; any IOException ends the thread without a message.
			while (!isInterrupted()) {
				try {
					// A fresh buffer for each read lets a subclass keep the array it was given
					// while the next read fills another; only the first size bytes are valid.
					byte[] buffer = new byte[64];
					int size = mInputStream.read(buffer);
					// Runs on the read thread, not the UI thread.
					if (size > 0) onDataReceived(buffer, size);
				} catch (IOException e) {
					return;
				}
			}
		}
	}

	protected abstract void onDataReceived(final byte[] buffer, final int size);

	/* 打開串口 */
	protected void OpenSerial() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String path = sp.getString("DEVICE", "");
		// Integer.decode takes hex such as 0x2580 as well as decimal; -1 marks an unset baud rate,
		// and a stored value that is not a number throws NumberFormatException, which nothing here
		// catches.
		int baudrate = Integer.decode(sp.getString("BAUDRATE", "-1"));
		if (path.length() == 0 || baudrate == -1) {
			DisplayError(R.string.error_configuration);
			return;
		}
		try {
			mSerialPort = new SerialPort(new File(path), baudrate, 0);
			mOutputStream = mSerialPort.getOutputStream();
			mReadThread = new ReadThread(mSerialPort.getInputStream());
			mReadThread.start();
		} catch (SecurityException e) {
			DisplayError(R.string.error_security);
		} catch (IOException e) {
			DisplayError(R.string.error_unknown);
		}
	}

	/* 關閉串口 */
	protected void CloseSerial() {
		// Fields are nulled after the thread is interrupted and the port closed, so a second call
		// does nothing and OpenSerial can open again.
		if (mReadThread != null) mReadThread.interrupt();
		mReadThread = null;
		if (mSerialPort != null) mSerialPort.close();
		mSerialPort = null;
		mOutputStream = null;
	}

	protected void DisplayError(int resourceId) {
		new AlertDialog.Builder(this).setMessage(resourceId)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	protected void onDestroy() {
		CloseSerial();
		super.onDestroy();
	}
}
