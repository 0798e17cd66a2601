package android.serialport.sample;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

/*
 * Data receive Example
 * strValue: 要拼接的數據
 * nFrameChNo: channel number of the frame being read
 * StartByte=0x90
 */
public class BtnReceive extends SerialPortActivity {
	/**
	 * This is a running total of bytes received. It is only ever added to.
	 */
	int mIncoming;
	String strValue="";
	int nFrameChNo=0;
	
	/* CH0:60100_監護器 CH1:ECG_心電機 CH3:
	 * CH5:Temp_體溫	CH6:NIBP_血壓機  CH7:SP _血氧機
	 */
	TextView mtxtV60100; 
	TextView mtxtVECG01;
	TextView mtxtVECG03;
	TextView mtxtVTemp05;
	TextView mtxtVNIBP06;
	TextView mtxtVSP07;
	TextView mtxtVDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serialreseive);
		mtxtV60100 = (TextView) findViewById(R.id.txtV60100);
		mtxtVECG01 = (TextView) findViewById(R.id.txtVECG01);
		mtxtVECG03 = (TextView) findViewById(R.id.txtVECG03);
		mtxtVTemp05 = (TextView) findViewById(R.id.txtVTemp05);
		mtxtVNIBP06 = (TextView) findViewById(R.id.txtVNIBP06);
		mtxtVSP07 = (TextView) findViewById(R.id.txtVSP07);
		mtxtVDefault = (TextView) findViewById(R.id.txtVDefault1);
			
			
			Button btnSend = (Button) findViewById(R.id.btnSend01);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mOutputStream.write("hello".getBytes());
					mOutputStream.write('\n');
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		OpenSerial();
	}

	@Override
	protected void onDataReceived(final byte[] buffer, final int size) {
		mIncoming += size;
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < size; i++) {
						// channel byte of a frame split over the previous buffer
						if (i == 0 && nFrameChNo <0) {
						  // A negative nFrameChNo means the channel byte had not arrived yet. The
						  // value -1 or -2 is taken once, at the first byte of this buffer, and
						  // -1 - nFrameChNo reads index 0 or 1. A buffer holding only the length
						  // byte leaves -1, for the channel at the next buffer's first byte.
						  nFrameChNo = (-1-nFrameChNo < size) ? buffer[-1-nFrameChNo] : -1;
						}
				    	// -112 is the signed value of the start byte 0x90. Every start byte closes
				    	// the previous frame and begins a new one.
				    	if ((buffer[i])==-112) {
				    		 // This compares references, not contents. It works only because
				    		 // strValue is reset to the same "" literal.
				    		 if (strValue !="" ) 
				    		 {
				    			SetTextValue(strValue,nFrameChNo);
				    		 }
				    		 strValue="";
				    		 // The channel byte sits two bytes after the start byte. If it lies
				    		 // past the end of this buffer, a negative offset is stored for the
				    		 // next buffer to use.
				    		 if (i+2<size) nFrameChNo = buffer[i+2];
				    		 else if (size-i ==1)  nFrameChNo=-2;
				    		 else nFrameChNo=-1;
				    	}
				    	// The start byte is added to the new frame's text, so each shown frame
				    	// begins with "-112".
				    	strValue =  strValue + buffer[i] + " ";

					}
				} catch (SecurityException e) {
					DisplayError(R.string.serial_receive_error);
				}
			}
		});
	}
	
	// SetText
    private void SetTextValue( String strValue ,int nChNo)
    {
          try
          {        		
                // Channel numbers 2, 4 and anything unmapped all go to the default view.
                if (nChNo == 0) mtxtV60100.setText(strValue);
                else if (nChNo == 1) mtxtVECG01.setText(strValue);
                else if (nChNo == 3) mtxtVECG03.setText(strValue);
                else if (nChNo == 5) mtxtVTemp05.setText(strValue);
                else if (nChNo == 6) mtxtVNIBP06.setText(strValue);
                else if (nChNo == 7) mtxtVSP07.setText(strValue);
                else mtxtVDefault.setText(strValue);
          }catch (SecurityException e) {
        	  DisplayError(R.string.serial_display_error);
          }
    }

	protected void onDestroy() {
		super.onDestroy();
	}
}
