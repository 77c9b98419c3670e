/*
 * Empty AppGlideModule subclass that leaves Glide's default configuration unchanged.
 */
package com.syrotra.util;

import com.bumptech.glide.module.AppGlideModule;

public class GlideConfiguration extends AppGlideModule {

}
