/*
 * Shows the main menu and wires four buttons so each click starts its own screen: receive, NIBP,
 * test, or the serial port settings.
 */
package android.serialport.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainMenu extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		StartOnClick(R.id.btnReceive, BtnReceive.class);
		StartOnClick(R.id.btnNIBP01, Nibp.class);
		StartOnClick(R.id.btnTest01, test.class);
		StartOnClick(R.id.ButtonSetup, SerialPortPreferences.class);
	}

	/* 按鈕打開畫面 */
	private void StartOnClick(int buttonId, final Class<?> activity) {
		// Each call registers a new listener that captures the target class and starts it with an
		// explicit intent, so one helper serves every button.
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenu.this, activity));
			}
		});
	}
}
