package com.views.medias;

import android.content.Context;
import android.view.View;

import media.player.ui.VideoSizeMeasurer;

/**
 * The surface a video is drawn on, sized for the video by a VideoSizeMeasurer in the chosen
 * aspect ratio (0 fit, 1 fill, 2 wrap, 3 match, 4 16:9, 5 4:3, 6 21:9).
 */
public final class RenderView extends View {
    private final VideoSizeMeasurer measurer = new VideoSizeMeasurer(this);

    public RenderView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        measurer.videoWidth = width;
        measurer.videoHeight = height;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        measurer.scaleMode = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight);
    }
}
