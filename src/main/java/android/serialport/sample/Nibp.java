/*
 * Serial-port screen that sends typed byte frames and shows what comes back. A toggle button opens
 * or closes the port. The send button turns the text field into bytes, appends a checksum with
 * CrcJY and writes the result to mOutputStream. Each received chunk is posted to the UI thread and
 * shown as signed decimals.
 */
package android.serialport.sample;

import android.content.Intent;
import android.os.Bundle;
import android.serialport.CrcJY;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

public class Nibp extends SerialPortActivity {
	int mIncoming;

	TextView txtNIBP01;
	EditText mSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nibp);
		nChNo=7;
		txtNIBP01 = (TextView) findViewById(R.id.txtNIBP01);
		mSend = (EditText) findViewById(R.id.txtSend01);
		txtNIBP01.setMovementMethod(ScrollingMovementMethod.getInstance());

		/* 打開串口 */
		final Button btnNIBPopen = (Button) findViewById(R.id.btnNIBPOpen);
		btnNIBPopen.setText("打开串口");
		btnNIBPopen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The open or closed state lives only in the button's label, so the labels set
				// below must match the string compared here exactly.
				String str = btnNIBPopen.getText().toString().trim();
				Log.i("str=", str);
				if ("打开串口".equals(str)) {
					btnNIBPopen.setText("关闭串口");
					OpenSerial();
				} else {
					btnNIBPopen.setText("打开串口");
					CloseSerial();
				}
			}
		});

		/* 發送 */
		Button btnNIBPsend = (Button) findViewById(R.id.btnNIBPSend);
		btnNIBPsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendData();
			}
		});

		/* 設置 */
		Button btnNIBPSet = (Button) findViewById(R.id.btnNIBPSet);
		btnNIBPSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Nibp.this,
						SerialPortPreferences.class));
			}
		});

		/* 清除text */
		Button btnNIBPClear = (Button) findViewById(R.id.btnNIBPClear);
		btnNIBPClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtNIBP01.setText("");
			}
		});
	}

	private void SendData() {
		String str = mSend.getText().toString();
		byte[] bSend;
		// Tokens are split on runs of spaces, so "144 4 1 2 16" gives five bytes. A single token
		// is sent as its text characters, not as a number: "12" sends the bytes of '1' and '2'.
		// Empty text splits into one empty token and, after the checksum, sends a single 0 byte.
		String[] strL = str.trim().split(" +");
		if (strL.length <= 1) {
			bSend = str.getBytes();
		} else {
			int nLength = strL.length;
			bSend = new byte[nLength];
			for (int i = 0; i < nLength; i++) {
				// A value outside -128..127 is cut to its low 8 bits, so 300 becomes 44. A token
				// that is not a number sends nothing, and the text stays to be corrected.
				try {
					bSend[i] = (byte) Integer.parseInt(strL[i]);
				} catch (NumberFormatException e) {
					return;
				}
			}
		}

		try {
			// When the port is closed, nothing is written and no error is shown.
			if (mOutputStream != null) {
				CrcJY crc = new CrcJY();
				// get_crc takes the second byte as the length, and at most the bytes given.
				mOutputStream.write(crc.get_crc(bSend));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDataReceived(final byte[] buffer, final int size) {
		// Views may only be changed on the UI thread, so the display is posted there.
		runOnUiThread(new Runnable() {
			public void run() {
				SetTextValue(buffer, size);
			}
		});
	}

	// SetText
	protected void SetTextValue(byte[] buffer, int size) {
		try {
			String str = "";
			for (int i = 0; i < size; i++) {
				// Bytes print as signed values, so 0x90 shows as -112.
				str = str + buffer[i] + " ";
			}
			
			// setText replaces the previous chunk, so only the latest buffer stays visible.
			txtNIBP01.setText(str);	
		} catch (SecurityException e) {
			DisplayError(R.string.serial_display_error);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
