/*
 * Captures the activity's window as a bitmap, removes the status bar from it and scales it by a
 * factor chosen from the screen width.
 */
package com.privaria.project.browser.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

public class ScreenShot {
	// 获取当前屏幕的截图
	public static Bitmap ViewToBit(Activity screenshotsActivity) { // 参数为要截图的activity
		double screenCompress = 1.0F;
		double resoLution = 0.5;
		// The scale is 0.5 below 480 pixels wide, 1 at exactly 480 and 0.8 above. For example, a
		// 720 by 1280 screen with a 50-pixel status bar gives a 720 by 1230 crop, scaled to 576 by
		// 984.
		if (screenshotsActivity.getResources().getDisplayMetrics().widthPixels < 480) {
			resoLution = 0.5;
		} else if (screenshotsActivity.getResources().getDisplayMetrics().widthPixels == 480) {
			resoLution = 1;
		} else if (screenshotsActivity.getResources().getDisplayMetrics().widthPixels > 480) {
			resoLution = 0.8;
		}
		screenCompress *= resoLution;
		float sx = (float) screenCompress;
		float sy = (float) screenCompress;// 高宽压缩比例

		View view = screenshotsActivity.getWindow().getDecorView(); // 获取根view，及父view
		view.setDrawingCacheEnabled(true); // 图形缓冲区 允许进行绘图缓存
		view.buildDrawingCache(); // 创建图形缓冲区
		Bitmap bmp = view.getDrawingCache(); // 获取绘图缓存区域图片

		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy); // 长和宽放大缩小的比例

		// 获取状态栏高度
		Rect frame = new Rect();
		screenshotsActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The status bar height is the top of the visible display frame; the crop starts at that
		// row and takes the display height minus it.
		int statusBarHeight = frame.top;
		int width = screenshotsActivity.getWindowManager().getDefaultDisplay()
				.getWidth();// 获取屏幕宽和高
		int disHeight = screenshotsActivity.getWindowManager()
				.getDefaultDisplay().getHeight() - statusBarHeight;

		// 去掉状态栏
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width,
				disHeight, matrix, true);

		// The cache is released only after createBitmap has produced the returned bitmap from it.
		view.destroyDrawingCache(); // 截取完毕，销毁cache
		return resizeBmp; // 返回位图

	}
}
