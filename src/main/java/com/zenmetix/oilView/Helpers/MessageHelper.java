/*
 * Shows the app's user-facing messages: date and time pickers, toasts, a full-screen image
 * preview, a bottom message sheet and several alert dialogs. One eagerly built instance is shared
 * through getInstance, so every caller works on the same dialogSheet field. ShowBottomMessage
 * replaces whatever sheet is open, and Dismiss closes it, so at most one sheet from this helper is
 * open at a time. The three PopUp methods are fixed presets of ShowBottomMessage. The dialog
 * methods inflate their own view or use AlertDialog and report button presses back through
 * DelegateCall callbacks.
 */
package com.zenmetix.oilView.Helpers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zenmetix.oilView.Activities.activity_password;
import com.zenmetix.oilView.Interfaces.DelegateCall;
import com.zenmetix.oilView.R;
import com.zenmetix.oilView.Widgets.DialogSheet.DialogSheet;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.Calendar;
import java.util.Date;

public class MessageHelper {

	private AlertDialog connectionErrorDialog = null;
	private static final long DISMISS_DELAY = 3000;

	public enum MessageAction {
		None,
		Positive,
		PositiveNegative,
		PositiveNegativeNeutral,
		PositiveNeutral
	}

	/**
	 * Passed to FancyToast as the toast duration in milliseconds.
	 */
	public final int DURATION_TOAST_SHOW = 2000;
	public static final long UI_SETUP_DELAY = 500;


	/**
	 * The callback gets the picked day at 00:00:01 local time. A min or max of -1 or below leaves
	 * that end open. Any value from 0 up is applied as a bound in epoch milliseconds.
	 */
	public void ShowDatePicker(Context context,
	                           DelegateCall<Date> onDateSet,
	                           long dateInMillis,
	                           long dateInMillisMin,
	                           long dateInMillisMax) {

		Calendar myCalendar = Calendar.getInstance();
		// Seeds the dialog's initial year, month and day from dateInMillis.
		myCalendar.setTimeInMillis(dateInMillis);

		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view,
					                      int year,
					                      int monthOfYear,
					                      int dayOfMonth) {

						// A fresh calendar, so the hour, minute and second set below replace the
						// current time while the picked date is applied.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 1);

						onDateSet.Invoke(new Date(calendar.getTimeInMillis()));
					}

				},
				myCalendar.get(Calendar.YEAR),
				myCalendar.get(Calendar.MONTH),
				myCalendar.get(Calendar.DAY_OF_MONTH));

		// 0 counts as a real bound here, not as "no bound": only negative values skip it.
		if (dateInMillisMin > -1)
			datePickerDialog.getDatePicker().setMinDate(dateInMillisMin);

		if (dateInMillisMax > -1)
			datePickerDialog.getDatePicker().setMaxDate(dateInMillisMax);

		datePickerDialog.show();
	}

	/**
	 * The callback receives a two-element array {hour, minute}. When the callback is null, a
	 * picked time is ignored.
	 */
	public void ShowTimePicker(Context context, int _hour, int _minute, final DelegateCall<int[]> onTimeSelected ) {

		TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int minute) {
				if ( onTimeSelected != null )
					onTimeSelected.Invoke(new int[]{hour, minute});
			}
		}, _hour, _minute, true);//Yes 24 hour time

		mTimePicker.show();
	}

	private static final MessageHelper ourInstance = new MessageHelper();

	public static MessageHelper getInstance() {
		return ourInstance;
	}

	/**
	 * Private so the only instance is ourInstance.
	 */
	private MessageHelper() {
	}
	/**
	 * The sheet most recently built by ShowBottomMessage; later calls dismiss it before replacing
	 * it.
	 */
	private DialogSheet dialogSheet;

	/**
	 * Any exception from dismiss is printed and swallowed, so callers can invoke this whatever
	 * state the sheet is in.
	 */
	public void Dismiss(){
		if ( dialogSheet != null ){
			try {
				dialogSheet.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showErrorToast(Context context, String message) {

		FancyToast.makeText(context, message, DURATION_TOAST_SHOW, FancyToast.ToastType.ERROR, ContextCompat.getColor(context, R.color.notificationErrorColor), R.drawable.vc_info).show();
	}

	public void showSuccessToast(Context context, String message) {


		FancyToast.makeText(context, message, DURATION_TOAST_SHOW, FancyToast.ToastType.SUCCESS, ContextCompat.getColor(context, R.color.notificationColor), R.drawable.vc_check).show();
	}

	/**
	 * The root of activity_image_preview is cast to ImageView, so that layout's root must be an
	 * ImageView. The image itself is loaded asynchronously through MediaHelper after the dialog is
	 * already up.
	 */
	public void ShowImagePreview(Context context, String url){
		final Dialog dialog = new Dialog(context, R.style.DialogFragmentTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		ImageView imageLayout = (ImageView) inflater.inflate(R.layout.activity_image_preview, null);
		imageLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blackColor));
		dialog.setContentView(imageLayout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The window is sized after show() so the full-screen MATCH_PARENT layout and transparent
		// background apply to the created window.
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		MediaHelper.getInstance().LoadImageByUrl(context, url, imageLayout, -1);
	}

	/**
	 * Title and message only, with no buttons and no timeout, so the sheet stays until Dismiss or
	 * a later ShowBottomMessage replaces it.
	 */
	public void ShowErrorPopUp(Context context, String title, String message){

		ShowBottomMessage( context, title, message, R.color.white, null, null, false, null, null, null );
	}

	/**
	 * Same as ShowErrorPopUp, but with the sheet's progress flag set.
	 */
	public void ShowProgressPopUp(Context context, String title, String message){

		ShowBottomMessage( context, title, message, R.color.white, null, null, true, null, null, null );
	}

	/**
	 * Passing onDismiss as the timeout callback makes this sheet close itself after DISMISS_DELAY
	 * (3000 ms) and then call onDismiss with "".
	 */
	public void ShowMessagePopUp(Context context, String title, String message, DelegateCall<String> onDismiss ){

		ShowBottomMessage( context, title, message, R.color.white, null, null, false, null, null, onDismiss );
	}


	/**
	 * Each button is added only when its callback is non-null; with both null the sheet has no
	 * buttons. An empty button title falls back to the platform OK or Cancel string. Both button
	 * callbacks receive 1.
	 */
	public void ShowBottomMessage(Context context, String _title, String _description, int _colorRes,
	                              String _positiveTitle,
	                              String _negativeTitle,
	                              boolean _showProgress,
	                              final DelegateCall<Integer> _onPositive,
	                              final DelegateCall<Integer> _onNegative,
	                              final DelegateCall<String> _onTimeout ) {
//Show message into notification container at bottom

		if ( dialogSheet != null ){
			try {
				dialogSheet.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The new sheet is stored before show() so Dismiss and the next call can reach it.
		dialogSheet = new DialogSheet(context)
				.setTitle(_title)
				.setMessage(_description)
				.setButtonsColorRes( _colorRes)
				.setShowProgress(_showProgress)
				.setTitleColorRes(_colorRes);

		if ( _onPositive != null )
			dialogSheet.setPositiveButton( TextUtils.isEmpty(_positiveTitle) ?
					context.getString(android.R.string.ok) : _positiveTitle, new DialogSheet.OnPositiveClickListener() {
				@Override
				public void onClick(View v) {
					_onPositive.Invoke(1);
				}
			});

		if ( _onNegative != null )
			dialogSheet.setNegativeButton(TextUtils.isEmpty(_negativeTitle) ?
							context.getString(android.R.string.cancel) : _negativeTitle,
					new DialogSheet.OnNegativeClickListener() {
						@Override
						public void onClick(View v) {
							_onNegative.Invoke(1);
						}
					});

		// The timer is armed only when _onTimeout is given. It fires DISMISS_DELAY ms later even
		// if the user already pressed a button.
		if ( _onTimeout != null){
			final Handler handler = new Handler();
			final DialogSheet shownSheet = dialogSheet;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Only the sheet shown here is dismissed; a newer sheet that replaced it stays.
					shownSheet.dismiss();

					_onTimeout.Invoke("");
				}
			}, DISMISS_DELAY); //Delay to hide message after (ms)
		}

		dialogSheet.show();
	}



	/**
	 * builder.show() both creates and shows the dialog. The transparent window background lets the
	 * supplied view's own shape show. The dialog is returned so the caller can dismiss it.
	 */
	public AlertDialog ShowDialog( Context context, View _viewDialog, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder( context);

		builder.setView(_viewDialog);
		AlertDialog alertDialog = builder.show();

		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.setCancelable(cancelable);
		return alertDialog;
	}


	/**
	 * Cancelable is false, so back and outside taps do nothing; only the dialog_ok view closes it.
	 * isError colours the title with the error colour, otherwise with colorPrimary.
	 */
	public void ShowDialogMessage(Context context, String title, String message, boolean isError, final DelegateCall<Integer> call) {

		View viewLayout = LayoutInflater.from( context).inflate(R.layout.dialog_message_frame, null);

		((TextView) viewLayout.findViewById(R.id.dialog_title)).setText(title);

		if ( isError)
			((TextView) viewLayout.findViewById(R.id.dialog_title)).setTextColor(ContextCompat.getColor(context, R.color.notificationErrorColor));
		else
			((TextView) viewLayout.findViewById(R.id.dialog_title)).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));


		((TextView) viewLayout.findViewById(R.id.dialog_message)).setText(message);

		AlertDialog.Builder builder = new AlertDialog.Builder( context);

		builder.setView(viewLayout);
		final AlertDialog dialog = builder.show();
		// The callback runs with 1 before the dialog is dismissed.
		viewLayout.findViewById(R.id.dialog_ok).setOnClickListener(view -> {

			if (call != null)
				call.Invoke(1);

			if (dialog != null)
				dialog.dismiss();
		});

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
	}


	/**
	 * Same dialog as ShowDialogMessage, except the message is parsed as HTML and is tappable.
	 */
	public void showLoginErrorDialog(Context context, String title, String message, boolean isError, final DelegateCall<Integer> call) {

		View viewLayout = LayoutInflater.from(context).inflate(R.layout.dialog_message_frame, null);

		((TextView) viewLayout.findViewById(R.id.dialog_title)).setText(title);

		if ( isError)
			((TextView) viewLayout.findViewById(R.id.dialog_title)).setTextColor(ContextCompat.getColor(context, R.color.notificationErrorColor));
		else
			((TextView) viewLayout.findViewById(R.id.dialog_title)).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));


		TextView tvMessage = viewLayout.findViewById(R.id.dialog_message);
		tvMessage.setText(Html.fromHtml(message));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setView(viewLayout);
		final AlertDialog dialog = builder.show();
		viewLayout.findViewById(R.id.dialog_ok).setOnClickListener(view -> {

			if (call != null)
				call.Invoke(1);

			if (dialog != null)
				dialog.dismiss();
		});

		// Tapping the message closes the dialog and opens the password screen without calling the
		// callback.
		tvMessage.setOnClickListener(view -> {
			if (dialog != null)
				dialog.dismiss();

			redirectToResetPassword(context);
		});


		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
	}

	private void redirectToResetPassword( Context context) {
		Intent intent = new Intent( context, activity_password.class);
		context.startActivity(intent);
	}

	/**
	 * Error-styled dialog whose OK button signs the user out through AccountManager.
	 */
	public void ShowAuthorizationDialog(Activity activity) {

		ShowDialogMessage(activity, activity.getString(R.string.dialog_authorization_title),
				activity.getString(R.string.dialog_authorization_message), true, (Integer integer) -> {

					AccountManager.getInstance().SignOut( activity);
					return null;
				});
	}


	/**
	 * A button is added only when its text is non-empty, and its callback is optional. onDismiss
	 * runs on every dismissal, including the one AlertDialog does after either button is pressed.
	 * All callbacks receive "".
	 */
	public void ShowPopupDialog(Context context, String title, String message,
	                            String positiveText,
	                            String negativeText, final DelegateCall<String> onPositive,
	                            final DelegateCall<String> onNegative,
	                            final DelegateCall<String> onDismiss){

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message);

		if ( !TextUtils.isEmpty(positiveText))
			builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if ( onPositive != null )
						onPositive.Invoke("");
				}
			});

		if ( !TextUtils.isEmpty(negativeText))
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ( onNegative != null )
						onNegative.Invoke("");
				}
			});

		if ( onDismiss != null)
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					onDismiss.Invoke("");
				}
			});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Buttons are fetched after show() because AlertDialog creates them then. getButton yields
		// null for a button that was never set, hence the checks.
		Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if ( positiveButton != null )
			positiveButton.setAllCaps(false);

		if ( negativeButton != null )
			negativeButton.setAllCaps(false);
	}

}
