package com.zenmetix.oilView.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmetix.oilView.Fragment.fragment_consumption;
import com.zenmetix.oilView.Fragment.fragment_process;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.R;

/**
 * Shows the process (KEY_FRAGMENT 1) or consumption (KEY_FRAGMENT 2) chart of the facility in
 * FACILITY_DATA across the whole screen.
 */
public class activity_full_screen extends AppCompatActivity
{
	public static final String FACILITY_DATA = "FACILITY_DATA";
	public static final String KEY_FRAGMENT = "KEY_FRAGMENT";
	public static final int FRAGMENT_PROCESS = 1;
	public static final int FRAGMENT_CONSUMPTION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// apply the saved app language
		DeviceHelper.getInstance().setAppLanguage(this);

		setContentView(R.layout.activity_full_screen);

		// After recreation the fragment manager restores the page with its own saved facility.
		if (savedInstanceState != null) return;

		final String data = getIntent().getStringExtra(FACILITY_DATA);
		final facility current = data == null ? null : UtilsHelper.getInstance().fromJson(data, facility.class);
		final int page = getIntent().getIntExtra(KEY_FRAGMENT, 0);
		if (current == null || (page != FRAGMENT_PROCESS && page != FRAGMENT_CONSUMPTION))
		{
			finish();
			return;
		}
		getSupportFragmentManager().beginTransaction()
		                           .replace(R.id.activity_full_screen_holder,
		                                    page == FRAGMENT_PROCESS ? fragment_process.init(current, true)
		                                                             : fragment_consumption.init(current, true))
		                           .commit();
	}
}
