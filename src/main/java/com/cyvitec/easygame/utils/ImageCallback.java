/*
 * Callback that receives a loaded image together with the view it is meant for and its URL.
 */
package com.cyvitec.easygame.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载显示异步场景
 * 异步加载类
 */
public interface ImageCallback {
	public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl);
}
