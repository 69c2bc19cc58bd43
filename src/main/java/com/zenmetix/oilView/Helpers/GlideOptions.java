package com.zenmetix.oilView.Helpers;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type that GlideRequests stores as its defaults.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
