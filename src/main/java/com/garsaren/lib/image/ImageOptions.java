/*
 * Turns builder settings into one DisplayImageOptions. The same error resource is used for empty
 * URIs and for failed loads, alongside a loading placeholder, memory and disk caching flags,
 * decoding options and a displayer. Bitmaps are always configured as RGB_565, whatever the builder
 * holds.
 */
package com.garsaren.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Wraps DisplayImageOptions, which ImageManager2 reads directly through the package-private field.
 * Instances come only from Builder.build.
 */
public class ImageOptions {

	DisplayImageOptions displayOptions;

	private ImageOptions(Builder builder) {
		// errorResId feeds both the empty-URI image and the failure image, so the two cannot be
		// set separately. A resource id left at its default of 0 leaves that placeholder unset.
		displayOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(builder.errorResId)
						.showImageOnFail(builder.errorResId)
						.showImageOnLoading(builder.loadingResId)
						.cacheInMemory(builder.cacheInMemory)
						.cacheOnDisc(builder.cacheOnDisc)
						.decodingOptions(builder.decodingOptions)
						.displayer(builder.displayer)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
	}

	public static class Builder {

		private int loadingResId = 0;
		private int errorResId = 0;
		/**
		 * Both cache flags default to true, so calling build with no setters caches in memory and
		 * on disk.
		 */
		private boolean cacheInMemory = true;
		private boolean cacheOnDisc = true;
		/**
		 * Each Builder starts with its own fresh decoding options object; setDecodingOptions
		 * replaces that object rather than editing it.
		 */
		private BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		private BitmapDisplayer displayer = DefaultConfigurationFactory.createBitmapDisplayer();

		public Builder setLoadingResId(int loadingResId) {
			this.loadingResId = loadingResId;
			return this;
		}

		public Builder setDecodingOptions(BitmapFactory.Options decodingOptions) {
			this.decodingOptions = decodingOptions;
			return this;
		}

		public Builder setDisplayer(BitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		public Builder setCacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		public ImageOptions build() {
			return new ImageOptions(this);
		}

		public Builder setErrorResId(int errorResId) {
			this.errorResId = errorResId;
			return this;
		}

		public Builder setCacheOnDisc(boolean cacheOnDisc) {
			this.cacheOnDisc = cacheOnDisc;
			return this;
		}
	}
}
