package media.player.ui;

import android.view.View;

public final class VideoSizeMeasurer {
	public int videoWidth, videoHeight;
	public int sarNum, sarDen;//视频的宽高比
	public int rotation;//此视频的像素角度
	public int scaleMode = 0;//视频填充屏幕的方式

	public int measuredWidth;
	public int measuredHeight;

	public VideoSizeMeasurer(final View view) {
	}

	/**
	 * Stores the chosen size in measuredWidth and measuredHeight; nothing is returned.
	 */
	public final void measure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// a video rotated by 90 or 270 degrees swaps width and height
		int _widMSpec = widthMeasureSpec, _heiMSpec = heightMeasureSpec;
		if (this.rotation == 90 || this.rotation == 270) {
			final int temp = _widMSpec;
			_widMSpec = _heiMSpec;
			_heiMSpec = temp;
		}
		// These are the spec sizes unless a spec is UNSPECIFIED, in which case the video size is
		// used.
		int width = View.getDefaultSize(this.videoWidth, _widMSpec);
		int height = View.getDefaultSize(this.videoHeight, _heiMSpec);

		if (this.scaleMode != 3) {
			// Until the video size is known, the defaults above stand.
			if (this.videoWidth > 0 && this.videoHeight > 0) {
				final int widthSpecMode = View.MeasureSpec.getMode(_widMSpec);
				final int wspaceWidth = View.MeasureSpec.getSize(_widMSpec);
				final int heightSpecMode = View.MeasureSpec.getMode(_heiMSpec);
				final int wspaceHeight = View.MeasureSpec.getSize(_heiMSpec);

				if (widthSpecMode == View.MeasureSpec.AT_MOST &&
						heightSpecMode == View.MeasureSpec.AT_MOST) {
					// A zero space height gives Infinity or NaN rather than an exception.
					final float specAspectRatio = (float) wspaceWidth / wspaceHeight;
					float displayAspectRatio;

					switch (this.scaleMode) {
					case 4://强制使用视频的宽高比16:9
						displayAspectRatio = this.rotation == 90 ||
								this.rotation == 270 ? 9F/16 : 16F/9;
						break;

					case 5://强制使用视频的宽高比4:3
						displayAspectRatio = this.rotation == 90 ||
								this.rotation == 270 ? 3F/4 : 4F/3;
						break;

					case 6://强制使用视频的宽高比21:9
						displayAspectRatio = this.rotation == 90 ||
								this.rotation == 270 ? 9F/21 : 21F/9;
						break;

					default://保持视频的原始宽高比
						displayAspectRatio = (float) this.videoWidth / this.videoHeight;
						if (this.sarNum > 0 && this.sarDen > 0) {//考虑宽高比
							// Applies the sample aspect ratio. For example, 720x576 is 1.25, times
							// 16/15 gives 1.333.
							displayAspectRatio = displayAspectRatio * this.sarNum / this.sarDen;
						}
					}

					final boolean shouldBeWider = displayAspectRatio > specAspectRatio;
					switch (this.scaleMode) {
					// Fit inside the space. For example, a ratio of 1.333 in 1920x1080 (1.777) is
					// not wider, so height is 1080 and width is 1440.
					case 0:
					case 4:
					case 5:
					case 6:
						if (shouldBeWider) {// too wide, fix width
							width = wspaceWidth;
							height = (int) (width / displayAspectRatio);
						} else {// too high, fix height
							height = wspaceHeight;
							width = (int) (height * displayAspectRatio);
						}
						break;

					// Fill the space and overflow one side. With the same numbers, width is 1920
					// and height is 1440.
					case 1:
						if (shouldBeWider) {// too wide, fix height and overflow the width
							height = wspaceHeight;
							width = (int) (height * displayAspectRatio);
						} else {// too high, fix width and overflow the height
							width = wspaceWidth;
							height = (int) (width / displayAspectRatio);
						}
						break;

					// Any other mode never scales above the video size. For example, 640x480 in
					// 1920x1080 stays 640x480.
					default:
						// Round the width/height so it doesn't 'jump around'
						if (shouldBeWider) {// pillarbox
							width = Math.min(this.videoWidth, wspaceWidth);
							height = (int) (width / displayAspectRatio);
						} else {// letterbox
							height = Math.min(this.videoHeight, wspaceHeight);
							width = (int) (height * displayAspectRatio);
						}
						break;

					} //end switch

				} else if (widthSpecMode == View.MeasureSpec.EXACTLY &&
						heightSpecMode == View.MeasureSpec.EXACTLY) {
					// the size is fixed
					width = wspaceWidth;
					height = wspaceHeight;

					// for compatibility, we adjust size based on aspect ratio
					if (this.videoWidth * height < width * this.videoHeight) {//wider than aspect ratio
						width = height * this.videoWidth / this.videoHeight;
					} else if (this.videoWidth * height > width * this.videoHeight) {//taller than aspect ratio
						height = width * this.videoHeight / this.videoWidth;
					}

				} else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
					// only the width is fixed, adjust the height to match aspect ratio if possible
					width = wspaceWidth;
					// Integer division truncates, so the result can be one pixel short of the
					// exact ratio.
					height = width * this.videoHeight / this.videoWidth;
					if (heightSpecMode == View.MeasureSpec.AT_MOST &&
							height > wspaceHeight) {
						// couldn't match aspect ratio within the constraints
						height = wspaceHeight;
					}

				} else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
					// only the height is fixed, adjust the width to match aspect ratio if possible
					height = wspaceHeight;
					width = height * this.videoWidth / this.videoHeight;
					if (widthSpecMode == View.MeasureSpec.AT_MOST &&
							width > wspaceWidth) {
						// couldn't match aspect ratio within the constraints
						width = wspaceWidth;
					}

				} else {//neither the width nor the height are fixed, try to use actual video size
					// This also covers UNSPECIFIED specs. Each AT_MOST bound shrinks the other
					// side to keep the ratio, and the height is checked first.
					width = this.videoWidth;
					height = this.videoHeight;
					if (heightSpecMode == View.MeasureSpec.AT_MOST &&
							height > wspaceHeight) {
						//只能通过减小宽度来适配屏幕
						height = wspaceHeight;
						width = height * this.videoWidth / this.videoHeight;
					}

					if (widthSpecMode == View.MeasureSpec.AT_MOST &&
							width > wspaceWidth) {
						//只能通过减小高度来适配屏幕
						width = wspaceWidth;
						height = width * this.videoHeight / this.videoWidth;
					}
				}

			} else {//no size yet, just adopt the given spec sizes
				// leave the size as is
			}
		} else {// mode 3 hands on the measure specs unchanged
			width = _widMSpec;
			height = _heiMSpec;
		}

		this.measuredWidth = width;
		this.measuredHeight = height;
	}

}//end VideoSizeMeasurer
