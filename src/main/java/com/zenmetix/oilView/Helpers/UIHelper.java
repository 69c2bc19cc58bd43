/*
 * Holds view and window utilities on one shared instance: an error flash animation, bitmap fitting
 * into an ImageView, soft-keyboard control, status-bar styling, tinting, dp/px conversion and
 * German-style number formatting. The only field besides constants is a NumberFormat, so calls do
 * not depend on each other or on call order. Some helpers are static and need no instance.
 */
package com.zenmetix.oilView.Helpers;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenmetix.oilView.Interfaces.DelegateCall;

import java.text.NumberFormat;
import java.util.Locale;

public class UIHelper {

	private static final UIHelper ourInstance = new UIHelper();
	public static final int ANIMATION_IN_DURATION = 600;

	public static UIHelper getInstance() {
		return ourInstance;
	}

	private UIHelper() {
	}

	public final long DURATION_VIEW_ANIM = 800;
	public final long DURATION_RESULT_DELAY = 1200;
	public static final long SPLASH_TIME = 1500;
	public static final long UI_SETUP_DELAY = 500;
	public static final long DISMISS_DELAY = 3000;

	/**
	 * Call with first=true to wait DURATION_RESULT_DELAY (1200 ms) before a DURATION_VIEW_ANIM
	 * (800 ms) Flash on the view. The callback gets true when the flash starts and false when it
	 * ends. A cancelled animation calls nothing.
	 */
	public void animateError(View view, final DelegateCall<Boolean> onAnimEnd, boolean first) {
		if (first)
			new Handler().postDelayed(() -> {

				animateError(view, onAnimEnd, false);
			}, DURATION_RESULT_DELAY);

		else {
			YoYo.with(Techniques.Flash)
					.duration(DURATION_VIEW_ANIM)
					.withListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							if (onAnimEnd != null)
								onAnimEnd.Invoke(true);
						}

						@Override
						public void onAnimationEnd(Animator animation) {

							if (onAnimEnd != null)
								onAnimEnd.Invoke(false);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					})
					.playOn(view);
		}
	}


	/**
	 * Posting delays reading the view's width and height until its queued work runs, since
	 * createBitmap in resizeBitmapFitXY needs positive sizes. Background and image are cleared
	 * first so only the new bitmap shows.
	 */
	public void SetBitmapToFullyCenter(final Bitmap bitmap, final ImageView imageView, boolean invertDimension) {
		imageView.post(new Runnable() {
			@Override
			public void run() {
				imageView.setBackgroundResource(0);
				imageView.setImageResource(0);
				imageView.setImageBitmap(resizeBitmapFitXY(bitmap, imageView.getWidth(), imageView.getHeight()));
			}
		});
	}

	/**
	 * Scales by the shorter side so the target is filled, then centres and crops the longer side.
	 * For example, 200x100 into 100x100: scale = 100/100 = 1 and xTranslation = (100 - 200)/2 =
	 * -50, so the middle 100 px of the width show.
	 */
	public Bitmap resizeBitmapFitXY(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap background = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		float originalWidth = bitmap.getWidth();
		float originalHeight = bitmap.getHeight();
		Canvas canvas = new Canvas(background);
		float scale, xTranslation = 0.0f, yTranslation = 0.0f;
		if (originalWidth > originalHeight) {
			scale = newHeight / originalHeight;
			xTranslation = (newWidth - originalWidth * scale) / 2.0f;
		} else {
			scale = newWidth / originalWidth;
			yTranslation = (newHeight - originalHeight * scale) / 2.0f;
		}
		Matrix transformation = new Matrix();
		// preScale runs before the earlier postTranslate, so each pixel is scaled first and then
		// shifted by the translation.
		transformation.postTranslate(xTranslation, yTranslation);
		transformation.preScale(scale, scale);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		canvas.drawBitmap(bitmap, transformation, paint);
		return background;
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null && inputMethodManager != null)
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * Only the given view gets the listener, not its children. EditText views are skipped so
	 * tapping a field keeps its keyboard. Returning false leaves the touch unconsumed for the
	 * view's own handling.
	 */
	public static void hideKeyboardOnTouchScreen(final Activity activity, View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (activity.getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
						if (imm != null)
							imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
					}
					return false;
				}

			});
		}
	}
	public void ShowKeyboard(Context context, View view) {
		InputMethodManager imm =
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	/**
	 * FLAG_LAYOUT_NO_LIMITS lets the window draw under the system bars. Turning translucency off
	 * clears both flags.
	 */
	public void setStatusBarTranslucent(Activity activity, boolean makeTranslucent) {
		if (makeTranslucent) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	public void ChangeTintColor(Context context, ImageView view, int color) {
		if (view != null)
			view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * getCompoundDrawables returns four slots; empty ones are null and the Drawable overload skips
	 * them.
	 */
	public void ChangeDrawableTint(TextView view, int color) {

		for (int i = 0; i < view.getCompoundDrawables().length; i++)
			ChangeDrawableTint(view.getCompoundDrawables()[i], color);

		view.setTextColor(color);
	}

	public void ChangeDrawableTint(Button view, int color) {

		for (int i = 0; i < view.getCompoundDrawables().length; i++)
			ChangeDrawableTint(view.getCompoundDrawables()[i], color);

		view.setTextColor(color);
	}

	public void ChangeDrawableTint(Drawable drawable, int color) {

		if (drawable != null)
			DrawableCompat.setTint(drawable, color);
	}

	/**
	 * SRC_IN keeps the background's shape and alpha but replaces its colour. A view with no
	 * background is left unchanged.
	 */
	public void ChangeBackgroundColor(Context context, View view, int color) {
		if (view != null) {

			Drawable background = view.getBackground();

			if ( background == null ) return;

			background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	public void ChangeStatusColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// setStatusBarColor takes effect only when the window draws the system bar
			// backgrounds, hence the flag first.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	/**
	 * 160 dpi is the baseline density. For example, at densityDpi 480 the factor is 3, so 10 dp
	 * gives 30 px.
	 */
	public float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}


	/**
	 * 0 shows as "-". Other values use German grouping, so 1234567 with note " L" gives "1.234.567
	 * L".
	 */
	public String formatNumbers(int value, String note) {
		if (value == 0)
			return "-";
		else
			return numberFormat.format(value) + note;
	}

	private final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.GERMANY);

}
