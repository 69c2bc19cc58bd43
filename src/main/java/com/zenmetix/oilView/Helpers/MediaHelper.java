package com.zenmetix.oilView.Helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenmetix.oilView.R;

public class MediaHelper {
    public final String LocalUrlPrefix = "file://";
    public final String OnlineUrlPrefix = "http://";
    public final String OnlineUrlPrefixSecure = "https://";
    private static final MediaHelper ourInstance = new MediaHelper();


    public static MediaHelper getInstance() {
        return ourInstance;
    }

    private MediaHelper() {
    }

    public void LoadImageByUrl(final Context context, String glideUrl, ImageView imageView, int placeHolder) {
        // A null view returns before any drawable or Glide request is created.
        if (imageView == null) return;

        String imageUrl = getMediaUrl(glideUrl);

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStyle(CircularProgressDrawable.LARGE);
        circularProgressDrawable.start();

        GlideApp.with(context)
                .load(imageUrl)
                .placeholder(circularProgressDrawable)
                .error(placeHolder == -1 ? R.drawable.vc_image_error : placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    public String getMediaUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        else if (url.startsWith(OnlineUrlPrefix) || url.startsWith(OnlineUrlPrefixSecure)) return url;
        else return LocalUrlPrefix + url;
    }

}
