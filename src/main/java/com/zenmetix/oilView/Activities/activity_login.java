/*
 * Reads user and password from the form and rejects empty fields with an error mark and a shake
 * animation; otherwise it sends them to the backend through API_HANLDER.LoginUser. The isRunning
 * flag is set on entry and cleared on each early return or when the loader hides, which stops taps
 * from starting overlapping attempts. On success the user is stored in AccountManager with the
 * keep-signed-in choice. On failure a login error dialog is shown.
 */
package com.zenmetix.oilView.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Helpers.AccountManager;
import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.ValidatorHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Model.User;
import com.zenmetix.oilView.R;

/**
 * Sign-in screen, opened by the splash, by sign-out and by the authorization dialog. A successful
 * sign-in opens activity_main and closes this screen.
 */
public class activity_login extends AppCompatActivity
{
	/**
	 * Blocks a second sign-in while one is being validated or sent. Cleared by every validation
	 * failure and by ShowProgress(false).
	 */
	boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// apply the saved app language
		DeviceHelper.getInstance().setAppLanguage(this);

		setContentView(R.layout.activity_login);

		// Register and forgot-password open their screens on top of this one, which stays open
		// underneath.
		findViewById(R.id.activity_login_sign_in).setOnClickListener(v -> signIn());
		findViewById(R.id.activity_login_register).setOnClickListener(
			v -> startActivity(new Intent(this, activity_register.class)));
		findViewById(R.id.activity_login_forgot_password).setOnClickListener(
			v -> startActivity(new Intent(this, activity_password.class)));
	}

	private void signIn()
	{
		if (isRunning) return;
		isRunning = true;
		final TextView userView = findViewById(R.id.activity_login_user);
		final TextView passwordView = findViewById(R.id.activity_login_password);
		// Read before the request, so the answer uses the checkbox state at tap time.
		final boolean keepSignedIn = ((CheckBox) findViewById(R.id.activity_login_keep_signed_in)).isChecked();
		final String user = userView.getText().toString();
		final String password = passwordView.getText().toString();
		// The user field is checked first. When it is empty, the password is neither checked nor
		// marked.
		if (!ValidatorHelper.getInstance().isValidString(user))
		{
			userView.setError(getString(R.string.validation_empty));
			UIHelper.getInstance().animateError(userView, null, false);
			// Cleared on every early return, or every later tap would be ignored.
			isRunning = false;
			return;
		} else
			userView.setError(null);
		if (!ValidatorHelper.getInstance().isValidString(password))
		{
			passwordView.setError(getString(R.string.validation_empty));
			UIHelper.getInstance().animateError(passwordView, null, false);
			isRunning = false;
			return;
		} else
			passwordView.setError(null);

		new API_HANLDER().LoginUser(this, null, user, password, new AsyncCallBack<User, String>()
		{
			@Override
			public void OnStart()
			{
				// Through ShowProgress, this keeps isRunning true while the request is in flight.
				ShowProgress(true);
			}

			@Override
			public void OnCompleted(User result)
			{
				ShowProgress(false);
				// The session is stored before activity_main starts, with keepSignedIn passed on
				// to AccountManager.
				AccountManager.getInstance().SignIn(result, keepSignedIn);
				startActivity(new Intent(activity_login.this, activity_main.class));
				// Finishing removes the sign-in screen from the back stack, so pressing back on
				// the dashboard does not return here.
				finish();
			}

			@Override
			public void OnFailed(String errorMessage)
			{
				// Hiding the loader also clears isRunning, so the user can try again after the
				// dialog.
				ShowProgress(false);
				// Tapping the message opens the password reset.
				MessageHelper.getInstance().showLoginErrorDialog(activity_login.this,
				                                                 getString(R.string.dialog_login_error_title),
				                                                 getString(R.string.dialog_login_error_message),
				                                                 true,
				                                                 null);
			}
		});
	}

	/**
	 * Also drives isRunning, so showing the loader blocks sign-in and hiding it allows it again.
	 */
	private void ShowProgress(boolean isShow)
	{
		isRunning = isShow;
		findViewById(R.id.loaderView).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
