package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Stand-in for the serial port's native driver, which can't run here. It opens the device file as
 * it is, for reading and for appending writes, so that a plain file or a pty can stand for the
 * device. The real driver also sets the baud rate; this one leaves the device as it is. At the
 * end of a plain file a read waits for more bytes, as a read from a device does.
 */
public class SerialPort {
	private final InputStream mInput;
	private final OutputStream mOutput;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		mInput = new FilterInputStream(new FileInputStream(device)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n;
				while ((n = super.read(b, off, len)) < 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						throw new InterruptedIOException();
					}
				}
				return n;
			}
		};
		mOutput = new FileOutputStream(device, true);
	}

	public InputStream getInputStream() {
		return mInput;
	}

	public OutputStream getOutputStream() {
		return mOutput;
	}

	public void close() {
		try {
			mInput.close();
			mOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
