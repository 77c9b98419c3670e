package com.syrotra.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests stores; plain RequestOptions are merged onto a new one.
 */
public final class GlideOptions extends RequestOptions {
}
