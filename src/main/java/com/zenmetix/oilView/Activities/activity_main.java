/*
 * Hosts the main screen: a toolbar with a navigation drawer, one fragment_holder container whose
 * content is swapped as drawer items are chosen, and two flag icons that switch the app language.
 * Drawer choices go through onNavigationItemSelected to the switchTo helpers, which pass a
 * fragment to AddFragment and then retitle the action bar. AddFragment and fragmentMap share the
 * name of the shown fragment, so a repeat selection is ignored and the dashboard and map instances
 * are reused. The map opens only once fine location permission is granted, and Back returns to the
 * dashboard before leaving.
 */
package com.zenmetix.oilView.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.zenmetix.oilView.Constants;
import com.zenmetix.oilView.Fragment.MapFragment;
import com.zenmetix.oilView.Fragment._FragmentWrapper;
import com.zenmetix.oilView.Fragment.fragment_about;
import com.zenmetix.oilView.Fragment.fragment_complain;
import com.zenmetix.oilView.Fragment.fragment_contact;
import com.zenmetix.oilView.Fragment.fragment_facility;
import com.zenmetix.oilView.Fragment.fragment_facility_edit;
import com.zenmetix.oilView.Fragment.fragment_link_edit;
import com.zenmetix.oilView.Fragment.fragment_profile;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.R;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class activity_main extends AppCompatActivity
	implements NavigationView.OnNavigationItemSelectedListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// apply the saved app language
		DeviceHelper.getInstance().setAppLanguage(this);

		setContentView(R.layout.activity_main);

		// The toolbar becomes the support action bar, which the switchTo helpers later retitle
		// through getSupportActionBar().
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// The toggle ties the toolbar's navigation icon to the drawer; syncState sets the icon to
		// match the drawer's current state, and the drawer listener keeps it in step afterwards.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
		                                                                        R.string.navigation_drawer_open,
		                                                                        R.string.navigation_drawer_close);
		drawer.addDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// Relies on the NavigationView's first child being its menu list, so a vertical divider
		// can be drawn between menu rows.
		NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);

		navigationMenuView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		validateLanguageView();

		// The dashboard is shown on every creation, including the fresh instance made after a
		// language change.
		switchToDashboard(false);
	}

	/**
	 * Highlights the flag of the active language and clears the other, since
	 * setBackgroundResource(0) removes the background. For any language other than de or en
	 * neither flag is touched. The click listeners are set in every case.
	 */
	private void validateLanguageView()
	{
		final ImageView deView = findViewById(R.id.language_de);
		final ImageView enView = findViewById(R.id.language_en);

		String lang = DeviceHelper.getInstance().getCurrentLanguage(this);
		switch (lang)
		{
			case "de":
				deView.setBackgroundResource(R.drawable.bg_rounded_highlight);
				enView.setBackgroundResource(0);
				break;
			case "en":
				deView.setBackgroundResource(0);
				enView.setBackgroundResource(R.drawable.bg_rounded_highlight);
				break;
			default:
				break;
		}
		deView.setOnClickListener(v -> ChangeLanguage("de"));
		enView.setOnClickListener(v -> ChangeLanguage("en"));
	}

	/**
	 * Does nothing when the chosen language is already active, so tapping the highlighted flag
	 * never restarts the screen; otherwise the choice is saved first so the restarted instance
	 * reads it in onCreate.
	 */
	private void ChangeLanguage(String lang)
	{
		String currentLang = DeviceHelper.getInstance().getCurrentLanguage(this);
		if (currentLang.equals(lang)) return;

		DeviceHelper.getInstance().setCurrentLanguage(this, lang);
		restartActivity();
	}

	/**
	 * Finishing and then starting the same Intent creates a fresh instance whose onCreate
	 * reapplies the language and inflates the layout again; the fade pair replaces the default
	 * transition.
	 */
	private void restartActivity()
	{
		finish();
		startActivity(getIntent());
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_settings) return true;

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		// Each drawer item maps to one navigation step, with the map going through the permission
		// check first. Any other id just closes the drawer.
		switch (item.getItemId())
		{
			case R.id.nav_dashboard:
				switchToDashboard(false);
				break;
			case R.id.nav_map:
				checkLocationPermission();
				break;
			case R.id.nav_complain:
				switchToComplain();
				break;
			case R.id.nav_about:
				switchToAbout();
				break;
			case R.id.nav_contact:
				switchToContact();
				break;
			case R.id.nav_oil_price:
				switchToOilPrice();
				break;
			case R.id.nav_profile:
				switchToProfile();
				break;
			case R.id.nav_logout:
				logout();
				break;
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		// Returning true shows the tapped item as selected in the drawer.
		return true;
	}

	// ****************************** Permissions ********************************************
	private void checkLocationPermission()
	{
		// Request code 100 is matched in onRequestPermissionsResult, which opens the map once the
		// user grants access; if access is already granted the map opens at once.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
			PackageManager.PERMISSION_GRANTED)
		{
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
				activity_main.this,
				new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
				100);
		}else
			switchToMaps();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case 100:
				// An empty grantResults array, as when the request is interrupted, or a denial
				// leaves the current page in place.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					switchToMaps();
				break;
			default:
				break;
		}
	}

	// ****************************** Navigate to the pages ********************************************
	private void switchToOilPrice()
	{
		// Opens the oil price address from resources in whatever app handles ACTION_VIEW; the
		// shown fragment does not change.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_oil_price)));
		startActivity(intent);
	}
	private void switchToComplain()
	{
		AddFragment(fragment_complain.init());
		// getSupportActionBar() can return null; the resulting exception is caught and printed so
		// the fragment switch still stands. The other switchTo helpers follow the same pattern.
		try
		{
			getSupportActionBar().setTitle(R.string.menu_complain);
			getSupportActionBar().setSubtitle("");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void switchToContact()
	{
		AddFragment(fragment_contact.init());
		try
		{
			getSupportActionBar().setTitle(R.string.menu_contact);
			getSupportActionBar().setSubtitle("");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void switchToProfile()
	{
		AddFragment(fragment_profile.init());
		try
		{
			getSupportActionBar().setTitle(R.string.menu_profile);
			getSupportActionBar().setSubtitle("");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void switchToAbout()
	{
		AddFragment(fragment_about.init());
		try
		{
			getSupportActionBar().setTitle(R.string.menu_about);
			getSupportActionBar().setSubtitle("");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void switchToDashboard(boolean isReload)
	{
		// Reuses the dashboard instance cached under its class name so its state survives visits
		// to other pages; a new one is built only on first use, wired with the callbacks that open
		// details, the facility editor and the link editor.
		if (fragmentMap.get(fragment_facility.class.getSimpleName()) != null)
			AddFragment(this.fragmentMap.get(fragment_facility.class.getSimpleName()));
		else
			AddFragment(fragment_facility.init(this::gotoFacilityDetails, this::switchToFacilityEdit,
			                                   this::switchToFacilityLinksEdit));
		try
		{
			getSupportActionBar().setTitle(R.string.title_facilities);
			getSupportActionBar().setSubtitle("");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void switchToMaps()
	{
		// Same reuse rule as the dashboard: one map fragment is kept in fragmentMap and shown
		// again on later visits.
		if (fragmentMap.get(MapFragment.class.getSimpleName()) != null)
			AddFragment(this.fragmentMap.get(MapFragment.class.getSimpleName()));
		else
			AddFragment(MapFragment.init());
		try
		{
			getSupportActionBar().setTitle(R.string.label_show_map);
			getSupportActionBar().setSubtitle("");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private facility switchToFacilityEdit(facility selectedFacility)
	{
		// The editor's callback receives a reload flag and returns to the dashboard with it.
		AddFragment(fragment_facility_edit.init(selectedFacility, shouldReload -> {
			switchToDashboard(shouldReload);
			return null;
		}));
		return null;
	}

	private facility switchToFacilityLinksEdit(facility selectedFacility)
	{
		// The title is set before the swap, with the facility's name filled into the link-edit
		// title string.
		setHeaderTitle(getString(R.string.title_link_edit, selectedFacility.getName()));
		AddFragment(fragment_link_edit.init(selectedFacility, shouldReload -> {
			switchToDashboard(shouldReload);
			return null;
		}));
		return null;
	}

	private void gotoFacilityDetails(List<facility> facilities, int selectedIndex)
	{
		// FACILITY_DATA carries the whole list as JSON, and FACILITY_INDEX picks the entry within
		// it.
		startActivity(new Intent(this, activity_facilities.class)
			              .putExtra(activity_process_v2.FACILITY_DATA, UtilsHelper.getInstance().toJson(facilities))
			              .putExtra(activity_process_v2.FACILITY_INDEX, selectedIndex));
	}

	public void updateTitle(String title)
	{
		setTitle(title);
	}

	/**
	 * Leaves the current title in place when the action bar is missing or title is null.
	 */
	private String setHeaderTitle(String title)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			if (title != null) actionBar.setTitle(title);
		}
		return null;
	}

	// ****************************** Logout ********************************************
	private final Map<String, _FragmentWrapper> fragmentMap = new HashMap<>();
	/**
	 * Simple class name of the fragment last passed to AddFragment; it starts empty so the first
	 * call is never skipped. fragmentMap above keeps one instance per such name, the latest one
	 * winning.
	 */
	private String currentFragment = "";
	private void logout()
	{
		AccountManager.getInstance().SignOut(activity_main.this);
	}

	private _FragmentWrapper getCurrentFragment()
	{
		// Returns null when the holder is empty or holds a fragment that is not a
		// _FragmentWrapper.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		if (fragment instanceof _FragmentWrapper) return (_FragmentWrapper) fragment;
		return null;
	}

	private void AddFragment(final _FragmentWrapper fragment)
	{
		if (fragment == null) return;
		// Compares class names, so tapping Profile twice commits only once, and a new instance of
		// the class already shown is dropped too.
		if (currentFragment != null && currentFragment.equals(fragment.getClass().getSimpleName())) return;
		currentFragment = fragment.getClass().getSimpleName();
		// add the refresh argument to the view
		Bundle arguments = new Bundle();
		arguments.putBoolean(Constants.RELOAD, true);
		// setArguments replaces any earlier bundle, so a reused fragment is handed RELOAD true
		// again on each visit.
		fragment.setArguments(arguments);
		// replace removes whatever fragment_holder held, and no back stack entry is added, so Back
		// is handled by onBackPressed below.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
		this.fragmentMap.put(currentFragment, fragment);
	}

	@Override
	public void onBackPressed()
	{
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// Back first closes an open drawer.
		if (drawer.isDrawerOpen(GravityCompat.START))
		{
			drawer.closeDrawer(GravityCompat.START);
			return;
		}

		_FragmentWrapper fragment = getCurrentFragment();
		if (fragment != null)
		{
			// From any page other than the dashboard, Back returns to the dashboard; the default
			// handling runs only from the dashboard or when no wrapper fragment is shown.
			if (!fragment.getClass().getSimpleName().equals(fragment_facility.class.getSimpleName()))
			{
				switchToDashboard(false);
				return;
			}
		}

		super.onBackPressed();
	}

}
