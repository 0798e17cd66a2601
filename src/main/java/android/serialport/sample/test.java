/*
 * Test screen whose button runs CrcJY.get_crc on a fixed frame and appends the resulting bytes as
 * signed decimals. It also holds four private bit-level checksum routines that share no state.
 */
package android.serialport.sample;

import android.app.Activity;
import android.os.Bundle;
import android.serialport.CrcJY;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class test extends Activity {
	TextView txtTest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		txtTest = (TextView) findViewById(R.id.txtVtest01);
		Button btnTest = (Button) findViewById(R.id.btnTest);
		btnTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only indexes 0 to 4 are set, so index 5 stays 0. With the length byte 4, get_crc
				// takes all 6 bytes, checksums indexes 2 to 5 and returns 7 bytes.
				byte[] NIBPQuery = new byte[6];
				NIBPQuery[0] = (byte) 0x90;
				NIBPQuery[1] = (byte) 0x04;
				NIBPQuery[2] = (byte) 0x01;
				NIBPQuery[3] = (byte) 0x02;
				NIBPQuery[4] = (byte) 0x10;
				CrcJY crcjy=new CrcJY();
				byte[] ltest = crcjy.get_crc(NIBPQuery);
				String str="";
				for(int i=0;i<ltest.length;i++){
					str+=ltest[i]+" ";
				}
				txtTest.append(str);
			}
		});
	}

	private byte CRC7(byte[] chr, int cnt) {
		byte crc = 0;
		byte Data;

		for (int a = 0; a < cnt; a++) {
			Data = chr[a];
			for (int i = 0; i < 8; i++) {
				// Shifting before the test means crc & 0x80 checks what was bit 6. The final
				// result is shifted once more and has bit 0 forced to 1.
				crc <<= 1;
				if (((Data & 0x80) ^ (crc & 0x80)) != 0)
					crc ^= 0x09;
				Data <<= 1;
			}
		}
		return (byte) (crc << 1 | 0x01);
	}

	/**
	 * Folds one byte in, highest bit first. crc >> 7 sign-extends, so the & 0x01 is needed to
	 * isolate the top bit.
	 */
	private byte get_crc(byte data, byte crc) {
		byte gen_poly = -119; // 0x89;

		for (int i = 0; i < 8; i++) {
			// The polynomial is applied when the top bit of crc and the data bit differ.
			if ((((crc >> 7) & 0x01) ^ ((data >> (7 - i)) & 0x01)) > 0) {
				crc = (byte) ((crc << 1) ^ gen_poly);
			} else {
				crc = (byte) (crc << 1);
			}

		}

		return crc;
	}

	/**
	 * Shifts the first cnt bytes right by one bit into an array of cnt + 1 bytes; for example,
	 * {0x03, 0x80} gives {0x01, 0xC0, 0x00}. The & 0x7f masks clear the sign bits that >> copies
	 * in.
	 */
	private byte[] Get_crc7(byte[] pSrc, int cnt)
    {
        int i;
        byte b1, b2, b3;
        byte[] reSrc = new byte[cnt + 1];
        for (i = 0; i < cnt + 1; i++)
            reSrc[i] = 0;
        //第一位要右移一位，補0
        b1 = (byte) (pSrc[0] >> 1);
        b1 &= 0x7f;
        reSrc[0] = b1;

        for (i = 0; i < (cnt - 1); i++)
        {
            //後面的就是取當前順位左移7位，在去後一點位右移一位，再block拚在一起
            b2 = (byte) (pSrc[i] << 7);
            b2 &= 0x80;
            b3 = (byte) (pSrc[i + 1] >> 1);
            b3 &= 0x7f;

            reSrc[i + 1] = (byte) (b2 | b3);
        }
        //最後一個是pSrc剩下的
        b1 = (byte) (pSrc[cnt - 1] << 7);
        b1 &= 0x80;
        reSrc[cnt] = b1;
        return reSrc;
    }

	/**
	 * Divides bit by bit. crc starts as the first byte, and the next bit is shifted in while the
	 * top bit is 0; a set top bit triggers an XOR with 0x89. With cnt 1, the loop never runs and
	 * pSrc[0] is returned unchanged.
	 */
	private byte CRC7_Cal(byte[] pSrc, int cnt) {
		byte crc7 = (byte) 0x89;
		byte crc = pSrc[0];
		// the bit position only advances inside the shift loop
		for (int i = 8; i < cnt * 8;) {
			byte temp1 = (byte) (crc & 0x80);
			while (temp1 == 0) {
				crc = (byte) ((crc << 1) & 0xFE);
				byte temp2 = (byte) (pSrc[i / 8] >> (7 - i % 8) & 1);
				crc = (byte) (crc | temp2);
				temp1 = (byte) (crc & 0x80);
				i++;
				if (i == cnt * 8) // 位元全部做完，結束
					break;
			}

			if (i == cnt * 8 && temp1 == 0) // 位元全部做完，結束
				break;

			crc = (byte) (crc ^ crc7);
		}
		return crc;
	}
}
