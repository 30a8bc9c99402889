/*
 * Pairs a drawable with a name for one recommendation. Only the drawable can be read back, and the
 * no-argument constructor leaves both fields null.
 */
package com.privaria.project.browser.model;

import android.graphics.drawable.BitmapDrawable;

public  class Recommend {
		private BitmapDrawable res;
		private String name;
		public Recommend(){}
		public Recommend(BitmapDrawable bitmapDrawable, String name){
			this.res = bitmapDrawable;
			this.name = name;
		}
		public BitmapDrawable getRes(){
			return this.res;
		}
	}
