/*
 * Lets a user either request a password reset by e-mail or change their password, choosing the
 * mode once from whether AccountManager has a current user. Each action checks its form fields in
 * order, stopping at the first failure with a toast and an error animation on that field, then
 * sends the request through API_HANLDER with a callback. The isRunning flag is shared by both
 * actions and ShowProgress, blocking a second submit from the moment validation starts until the
 * request ends.
 */
package com.zenmetix.oilView.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.ValidatorHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Objects.apiPasswordResultWrapper;
import com.zenmetix.oilView.Objects.apiPasswordWrapper;
import com.zenmetix.oilView.R;

public class activity_password extends AppCompatActivity
{
	/**
	 * True when no user is signed in; it picks which form group is visible and which title is
	 * shown.
	 */
	boolean isResetPassword = false;
	/**
	 * Set on entry to resetPassword or changePassword and cleared on a validation failure or by
	 * ShowProgress(false) when the request ends, so repeated taps during a request are ignored.
	 */
	boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// apply the saved app language
		DeviceHelper.getInstance().setAppLanguage(this);

		setContentView(R.layout.activity_password);
		setSupportActionBar(findViewById(R.id.toolbar));
		final ActionBar actionBar = getSupportActionBar();
		// Shows the up arrow, which onOptionsItemSelected treats as Back.
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

		setUpView();
	}

	private void setUpView()
	{
		// The mode is read once here; signing in or out while the screen is open does not switch
		// forms.
		isResetPassword = AccountManager.getInstance().getCurrentUser() == null;
		ActionBar actionBar = getSupportActionBar();
		if (isResetPassword)
		{
			findViewById(R.id.activity_password_group_forget).setVisibility(View.VISIBLE);
			findViewById(R.id.activity_password_group_change).setVisibility(View.GONE);
			if (actionBar != null) actionBar.setTitle(getString(R.string.title_reset_password));
		} else
		{
			findViewById(R.id.activity_password_group_forget).setVisibility(View.GONE);
			findViewById(R.id.activity_password_group_change).setVisibility(View.VISIBLE);
			if (actionBar != null) actionBar.setTitle(getString(R.string.title_change_password));
		}
		// Both buttons get listeners whatever the mode; the one in the hidden group cannot be
		// tapped.
		findViewById(R.id.activity_password_change_password).setOnClickListener(v -> changePassword());
		findViewById(R.id.activity_password_reset_password).setOnClickListener(v -> resetPassword());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The up arrow acts as Back; with no break, the default handling still runs
			// afterwards.
			case android.R.id.home:
				onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	private void resetPassword()
	{
		if (isRunning) return;
		isRunning = true;
		final TextView emailView = findViewById(R.id.activity_password_email);
		final boolean isValid = ValidatorHelper.getInstance().isValidEmail(emailView.getText().toString());
		// On an invalid address isRunning is cleared so the user can correct the field and submit
		// again.
		if (!isValid)
		{
			showMessageError(getString(R.string.validation_mandatory_email));
			UIHelper.getInstance().animateError(emailView, null, false);
			isRunning = false;
			return;
		}
		apiPasswordWrapper data = new apiPasswordWrapper(emailView.getText().toString());
		// OnStart shows the loader, which also keeps isRunning true; success and failure both hide
		// it, which clears the flag.
		new API_HANLDER().ResetPassword(this, null, data,
		                                new AsyncCallBack<apiPasswordResultWrapper, String>()
		                                {
			                                @Override
			                                public void OnStart()
			                                {
				                                ShowProgress(true);
			                                }

			                                @Override
			                                public void OnCompleted(apiPasswordResultWrapper result)
			                                {
				                                ShowProgress(false);
				                                // On success a dialog reports that the reset was
				                                // requested, and its OK button closes the screen.
				                                MessageHelper.getInstance()
				                                             .ShowPopupDialog(activity_password.this,
				                                                              getString(
					                                                              R.string.message_reset_password_title),
				                                                              getString(
					                                                              R.string.message_reset_password),
				                                                              getString(R.string.label_ok),
				                                                              null,
				                                                              f -> {
					                                                              finish();
					                                                              return null;
				                                                              },
				                                                              null,
				                                                              null);
			                                }

			                                @Override
			                                public void OnFailed(String errorMessage)
			                                {
				                                ShowProgress(false);
				                                // On failure the message from the request is shown
				                                // as a toast and the screen stays open for another
				                                // try.
				                                MessageHelper.getInstance().showErrorToast(activity_password.this,
				                                                                           errorMessage);
			                                }
		                                });
	}

	private void changePassword()
	{
		if (isRunning) return;
		isRunning = true;
		final TextView oldPasswordView = findViewById(R.id.activity_password_change_old);
		final TextView newPasswordView = findViewById(R.id.activity_password_change_new);
		final TextView confirmPasswordView = findViewById(R.id.activity_password_change_confirm);
		// Checks run in the order old, new, confirm, and only the first failure is reported; for
		// example an empty old password is reported even when the confirmation also differs.
		if (!ValidatorHelper.getInstance().isValidString(oldPasswordView.getText().toString()))
		{
			showMessageError(getString(R.string.validation_empty));
			UIHelper.getInstance().animateError(oldPasswordView, null, false);
			isRunning = false;
			return;
		}
		if (!ValidatorHelper.getInstance().isPasswordValid(newPasswordView.getText().toString(), true))
		{
			showMessageError(getString(R.string.validation_password));
			UIHelper.getInstance().animateError(newPasswordView, null, false);
			isRunning = false;
			return;
		}
		// The confirmation must match the new password exactly, case included; for example new
		// "Secret1" with confirm "secret1" fails here.
		if (!confirmPasswordView.getText().toString().equals(newPasswordView.getText().toString()))
		{
			showMessageError(getString(R.string.validation_password_confirm));
			UIHelper.getInstance().animateError(confirmPasswordView, null, false);
			isRunning = false;
			return;
		}
		// All three values go into the request, the confirmation included.
		apiPasswordWrapper data = new apiPasswordWrapper(oldPasswordView.getText().toString(),
		                                                 newPasswordView.getText().toString(),
		                                                 confirmPasswordView.getText().toString());
		new API_HANLDER().ChangePassword(this, null, data,
		                                 new AsyncCallBack<apiPasswordResultWrapper, String>()
		                                 {
			                                 @Override
			                                 public void OnStart()
			                                 {
				                                 ShowProgress(true);
			                                 }

			                                 @Override
			                                 public void OnCompleted(apiPasswordResultWrapper result)
			                                 {
				                                 ShowProgress(false);
				                                 // Both callbacks given to the dialog finish the
				                                 // activity, so the screen closes whichever of those
				                                 // two paths the dialog takes; the dialog has a title
				                                 // and an empty message.
				                                 MessageHelper.getInstance()
				                                              .ShowPopupDialog(activity_password.this,
				                                                               getString(R.string.dialog_success_change_password_title),
				                                                               "",
				                                                               getString(R.string.label_ok),
				                                                               null,
				                                                               f -> {
					                                                               finish();
					                                                               return null;
				                                                               },
				                                                               null,
				                                                               error -> {
					                                                               finish();
					                                                               return null;
				                                                               });
			                                 }

			                                 @Override
			                                 public void OnFailed(String errorMessage)
			                                 {
				                                 ShowProgress(false);
				                                 // On failure a fixed error dialog is shown and the
				                                 // screen stays open so the user can try again.
				                                 MessageHelper.getInstance()
				                                              .ShowPopupDialog(activity_password.this,
				                                                               getString(R.string.dialog_error_change_password_title),
				                                                               getString(R.string.dialog_error_change_password_message),
				                                                               getString(R.string.label_ok),
				                                                               null,
				                                                               null,
				                                                               null,
				                                                               null);
			                                 }
		                                 });
	}

	private void showMessageError(String message)
	{
		MessageHelper.getInstance().showErrorToast(this, message);
	}

	private void ShowProgress(boolean isShow)
	{
		// isRunning follows the loader state and is set before the null check, so the guard is
		// released even when the layout has no loaderView.
		isRunning = isShow;
		final View loaderView = findViewById(R.id.loaderView);
		if (loaderView == null) return;
		final ProgressBar progressBar = loaderView.findViewById(R.id.rotateloading);
		// Both the bar and its container are toggled, so hiding the loader also hides anything
		// else the container holds.
		progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
		loaderView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
