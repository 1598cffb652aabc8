package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the camera QR scanner screen of the "com.zxing" scanner module (not served by any
 * registry). The camera is a device: this screen scans nothing and closes at once with
 * RESULT_CANCELED, so the caller's onActivityResult runs as after a cancelled scan.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
