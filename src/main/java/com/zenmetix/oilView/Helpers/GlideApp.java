package com.zenmetix.oilView.Helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for Glide requests typed as GlideRequests.
 */
public final class GlideApp {

    private GlideApp() {
    }

    /**
     * Glide hands out GlideRequests through the app's registration.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
