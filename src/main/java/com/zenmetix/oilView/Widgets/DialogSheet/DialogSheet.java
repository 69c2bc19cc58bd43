/*
 * Wraps a BottomSheetDialog around one inflated dialog_sheet layout. Each setter edits a view in
 * that layout and returns this, so calls chain before show(). The two button setters share
 * setButton, which adapts the listener, makes the button visible and wraps its click so the sheet
 * dismisses itself after the listener runs.
 */
package com.zenmetix.oilView.Widgets.DialogSheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenmetix.oilView.R;

/**
 * Bottom sheet with a title, a message, an optional progress bar and up to two buttons. A button
 * shows only once it is set, and a click on it runs its listener, then closes the sheet.
 */
public class DialogSheet {

    /**
     * Each button has its own listener type. setButton adapts both to View.OnClickListener through
     * a method reference.
     */
    public interface OnPositiveClickListener {
        void onClick(View v);
    }

    public interface OnNegativeClickListener {
        void onClick(View v);
    }

    private final Context context;
    private final BottomSheetDialog dialog;
    private final View view;

    /**
     * The layout is inflated and set as content once here, so all setters work on the same views
     * whether they are called before or after show().
     */
    public DialogSheet(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_sheet, null);
        dialog.setContentView(view);
    }

    public DialogSheet setTitle(String title) {
        ((TextView) view.findViewById(R.id.dialog_sheet_title)).setText(title);
        return this;
    }

    public DialogSheet setMessage(String message) {
        ((TextView) view.findViewById(R.id.dialog_sheet_message)).setText(message);
        return this;
    }

    public DialogSheet setTitleColorRes(int colorRes) {
        ((TextView) view.findViewById(R.id.dialog_sheet_title)).setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    /**
     * Colors both buttons, including one that has not been set and stays hidden.
     */
    public DialogSheet setButtonsColorRes(int colorRes) {
        final int color = ContextCompat.getColor(context, colorRes);
        ((Button) view.findViewById(R.id.dialog_sheet_positive)).setTextColor(color);
        ((Button) view.findViewById(R.id.dialog_sheet_negative)).setTextColor(color);
        return this;
    }

    public DialogSheet setShowProgress(boolean showProgress) {
        view.findViewById(R.id.dialog_sheet_progress).setVisibility(showProgress ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogSheet setPositiveButton(String text, OnPositiveClickListener listener) {
        setButton(R.id.dialog_sheet_positive, text, listener::onClick);
        return this;
    }

    public DialogSheet setNegativeButton(String text, OnNegativeClickListener listener) {
        setButton(R.id.dialog_sheet_negative, text, listener::onClick);
        return this;
    }

    /**
     * Calling this again for the same button replaces its text and listener.
     */
    private void setButton(int id, String text, View.OnClickListener listener) {
        Button button = view.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener runs before dismiss(), so a listener that throws leaves the sheet open.
        button.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
