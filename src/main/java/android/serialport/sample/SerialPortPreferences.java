/*
 * Settings screen whose preferences come from the serial_port_preferences XML resource, stored
 * where OpenSerial looks them up.
 */
package android.serialport.sample;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/*
 * 串口設置: 設備路徑(DEVICE)與波特率(BAUDRATE), 存在預設的 SharedPreferences
 */
public class SerialPortPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.serial_port_preferences);
	}
}
