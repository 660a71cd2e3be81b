package com.jaltavio.autoplayvideos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The player view of a card: a TextureView the video is drawn on, with a thumbnail ImageView above
 * it. It tags itself "aah_vi" so that its holder can find it inside the card.
 */
public class AAH_VideoImage extends FrameLayout {
    private TextureView textureView;
    private ImageView imageView;

    public AAH_VideoImage(Context context) {
        super(context);
        init(context);
    }

    public AAH_VideoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AAH_VideoImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // AAH_CustomViewHolder looks this view up by exactly this tag.
        setTag("aah_vi");
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // It is added after the TextureView, so the FrameLayout draws it on top.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail starts hidden. The holder shows it on stop or error and hides it once the
        // video starts.
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextureView getCustomVideoView() {
        return textureView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
