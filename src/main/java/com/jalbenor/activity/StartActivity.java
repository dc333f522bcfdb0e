/*
 * Gates entry on a stored preference flag: onCreate either forwards straight to HomeScreen or
 * shows the agreement layout and waits for one of its two buttons.
 */
package com.jalbenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalbenor.R;

/**
 * Shows the user agreement until it is accepted, then starts the home screen.
 */
public class StartActivity extends Activity implements View.OnClickListener {
	private static final String PREF_EULA = "EULA_ACCEPTED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getPrefs().getBoolean(PREF_EULA, false)) {
			proceed();
		} else {
			setContentView(R.layout.activity_eula);
			findViewById(R.id.btn_eula_agree).setOnClickListener(this);
			findViewById(R.id.btn_eula_cancel).setOnClickListener(this);
		}
	}

	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	private void proceed() {
		// Finishing first keeps this screen off the back stack, so Back from HomeScreen does not
		// return here.
		finish();
		startActivity(new Intent(this, HomeScreen.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_eula_agree:
			// commit writes the flag synchronously before leaving, so later launches skip the
			// agreement.
			getPrefs().edit().putBoolean(PREF_EULA, true).commit();
			proceed();
			break;
		case R.id.btn_eula_cancel:
			// Nothing is stored on cancel, so the agreement appears again next launch.
			finish();
			break;
		}
	}
}
