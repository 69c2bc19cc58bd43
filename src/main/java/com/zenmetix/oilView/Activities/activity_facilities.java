/*
 * Parses the facility list from the intent, clamps the starting index and restores the tab after
 * recreation. It then shows a header for the current facility and one page fragment chosen by the
 * tabs. The navigation buttons change index, refill the header and hand the new facility to the
 * existing page through setData, while a tab change builds a fresh page for the current facility.
 * index and selectedPage are saved in onSaveInstanceState and read back in onCreate. The mute
 * button asks the backend to mute the current facility's first device and updates the local copy
 * on success.
 */
package com.zenmetix.oilView.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Fragment._FragmentWrapper;
import com.zenmetix.oilView.Fragment.fragment_consumption;
import com.zenmetix.oilView.Fragment.fragment_facility_details;
import com.zenmetix.oilView.Fragment.fragment_process;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Model.STATUS_COLOR;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.Objects.apiResponse;
import com.zenmetix.oilView.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Details of one facility out of the dashboard list, with buttons to step through the list and
 * tabs for its status, process and consumption pages. The extras are the ones activity_process_v2
 * reads: the whole list as JSON and the index of the facility to show first.
 */
public class activity_facilities extends AppCompatActivity
{
	/**
	 * Bundle key for selectedPage. The facility index is saved under
	 * activity_process_v2.FACILITY_INDEX, the same key as the intent extra.
	 */
	private static final String KEY_TAB = "KEY_TAB";
	private List<facility> dataList;
	/**
	 * Position of the shown facility, kept between 0 and dataList.size() - 1 by the clamp in
	 * onCreate and the guard in showFacility.
	 */
	private int index;
	/**
	 * The page in the holder: status, process or consumption, in tab order.
	 */
	private _FragmentWrapper<facility> page;
	/**
	 * Tab position of the shown page: 0 is status, 1 is process, and any other value is
	 * consumption, as showPage maps it.
	 */
	private int selectedPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// apply the saved app language
		DeviceHelper.getInstance().setAppLanguage(this);

		setContentView(R.layout.activity_facilities);
		setSupportActionBar(findViewById(R.id.toolbar));
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.title_facilities);
		}

		// A missing extra or malformed JSON leaves dataList null, which the check below turns into
		// finish().
		try
		{
			Type listType = new TypeToken<List<facility>>()
			{
			}.getType();
			dataList = UtilsHelper.getInstance().fromJson(getIntent().getStringExtra(activity_process_v2.FACILITY_DATA),
			                                              listType);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Without a list there is nothing to show, so the screen is closed instead of left empty.
		if (dataList == null || dataList.isEmpty())
		{
			finish();
			return;
		}
		// A saved state wins over the intent, so recreation stays on the facility the user
		// navigated to.
		index = savedInstanceState != null ? savedInstanceState.getInt(activity_process_v2.FACILITY_INDEX)
		                                   : getIntent().getIntExtra(activity_process_v2.FACILITY_INDEX, 0);
		// Clamps a stale or bad index into range: with 3 facilities, 7 becomes 2 and -1 becomes 0.
		index = Math.max(0, Math.min(index, dataList.size() - 1));
		selectedPage = savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB) : 0;

		setUpView();
	}

	private void setUpView()
	{
		// Previous at index 0 and next at the last index ask for out-of-range positions, which
		// showFacility ignores.
		findViewById(R.id.activity_facilities_first).setOnClickListener(v -> showFacility(0));
		findViewById(R.id.activity_facilities_previous).setOnClickListener(v -> showFacility(index - 1));
		findViewById(R.id.activity_facilities_next).setOnClickListener(v -> showFacility(index + 1));
		findViewById(R.id.activity_facilities_last).setOnClickListener(v -> showFacility(dataList.size() - 1));
		findViewById(R.id.activity_facilities_mute).setOnClickListener(v -> muteNotification());

		final TabLayout tabs = findViewById(R.id.activity_facilities_tabs);
		// The tab is selected before the listener is added, so restoring it does not call
		// showPage; setUpView calls showPage itself below.
		tabs.getTabAt(selectedPage).select();
		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				showPage(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
			}
		});

		fillHeader();
		// This is where page is first set. showFacility dereferences page, and the buttons can
		// only be tapped after onCreate has returned.
		showPage(selectedPage);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(activity_process_v2.FACILITY_INDEX, index);
		outState.putInt(KEY_TAB, selectedPage);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showFacility(int newIndex)
	{
		// Out-of-range requests and the current index do nothing, so a repeated tap on first or
		// last does not reload the page.
		if (newIndex < 0 || newIndex >= dataList.size() || newIndex == index) return;
		index = newIndex;
		fillHeader();
		// The same fragment stays in the holder and receives the new facility, so the chosen tab
		// is kept.
		page.setData(dataList.get(index));
	}

	/**
	 * Puts a new page for the current facility in the holder, replacing the one shown before.
	 */
	private void showPage(int position)
	{
		selectedPage = position;
		final facility current = dataList.get(index);
		// Each call builds a new fragment from the current facility. The second argument is false
		// here and true in activity_full_screen, where the chart fills the screen.
		page = position == 0 ? fragment_facility_details.init(current)
		                     : position == 1 ? fragment_process.init(current, false)
		                                     : fragment_consumption.init(current, false);
		// commitNow attaches the page before returning, so page is in the holder by the time
		// showFacility can call setData on it.
		getSupportFragmentManager().beginTransaction()
		                           .replace(R.id.activity_facilities_holder, page)
		                           .commitNow();
	}

	private void fillHeader()
	{
		final facility current = dataList.get(index);
		((TextView) findViewById(R.id.activity_facilities_id)).setText(getString(R.string.label_facility_id, current.id));
		((TextView) findViewById(R.id.activity_facilities_user_name)).setText(current.getUserName());
		final TextView statusView = findViewById(R.id.activity_facilities_status);
		statusView.setText(current.getStatus());
		statusView.setTextColor(STATUS_COLOR.getColor(this, current.getStatus()));
		((TextView) findViewById(R.id.activity_facilities_last_report)).setText(
			String.format("%s %s", getString(R.string.title_last_report), current.getLastReportDate()));
		// Hides the mute button for a facility whose threshold is already muted, so it reappears
		// when navigating to one that is not.
		findViewById(R.id.activity_facilities_mute).setVisibility(current.isThresholdMuted() ? View.GONE : View.VISIBLE);

		// First and previous need a facility before the current one, and next and last need one
		// after it. With 3 facilities at index 2, only first and previous are enabled.
		enableNavigation(R.id.activity_facilities_first, index > 0);
		enableNavigation(R.id.activity_facilities_previous, index > 0);
		enableNavigation(R.id.activity_facilities_next, index < dataList.size() - 1);
		enableNavigation(R.id.activity_facilities_last, index < dataList.size() - 1);
	}

	private void enableNavigation(int id, boolean enabled)
	{
		final View button = findViewById(id);
		button.setEnabled(enabled);
		// Disabled buttons are dimmed to 20% opacity so their state is visible.
		button.setAlpha(enabled ? 1.0f : 0.2f);
	}

	private void muteNotification()
	{
		final View muteButton = findViewById(R.id.activity_facilities_mute);
		final facility current = dataList.get(index);
		// Uses the id of the facility's first device. The facility object is captured here, so the
		// update below changes the one shown at tap time, even if the user has navigated since.
		new API_HANLDER().MuteNotification(this, null, current.getDevices().get(0).id,
		                                   new AsyncCallBack<apiResponse, String>()
		                                   {
			                                   @Override
			                                   public void OnStart()
			                                   {
				                                   // blocks a second request until this one ends
				                                   muteButton.setEnabled(false);
			                                   }

			                                   @Override
			                                   public void OnCompleted(apiResponse result)
			                                   {
				                                   // An unsuccessful answer goes through OnFailed, so
				                                   // the button is enabled again and the error is
				                                   // shown.
				                                   if (!result.isSuccess())
				                                   {
					                                   OnFailed(result.getError());
					                                   return;
				                                   }
				                                   // the screen's copy reads as muted, as the backend now does
				                                   current.getDevices().get(0).config.threshold.confirmationStatus = "disregard";
				                                   // Re-enabled before hiding, so the button works if a
				                                   // later fillHeader shows it again.
				                                   muteButton.setEnabled(true);
				                                   muteButton.setVisibility(View.GONE);
				                                   MessageHelper.getInstance().showSuccessToast(activity_facilities.this,
				                                                                                getString(R.string.message_mute_success));
			                                   }

			                                   @Override
			                                   public void OnFailed(String errorMessage)
			                                   {
				                                   muteButton.setEnabled(true);
				                                   MessageHelper.getInstance().showErrorToast(activity_facilities.this,
				                                                                              errorMessage);
			                                   }
		                                   });
	}
}
