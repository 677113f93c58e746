package com.cybezo.opencv.view;

import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.opencv.tools.AnimUtils;
import com.cybezo.scan.R;

/**
 * The scan screen's notice: an icon or an animation with a text. Used on the main thread.
 */
public class LoadingInfoHolder {
    private final View areaView;
    private final ImageView iconView;
    private final TextView textView;

    public LoadingInfoHolder(View areaView) {
        this.areaView = areaView;
        iconView = areaView.findViewById(R.id.info_icon);
        textView = areaView.findViewById(R.id.info_text);
    }

    public void showIcon(int iconRes, String text) {
        iconView.setImageResource(iconRes);
        show(text);
    }

    public void showAnimation(AnimatedVectorDrawableCompat animation, String text) {
        iconView.setImageDrawable(animation);
        show(text);
    }

    /**
     * Draws the eye to the notice: its text turns the highlight colour and it shakes.
     */
    public void highlight() {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.scan_info_highlight));
        AnimUtils.createShakeAnimator(areaView).start();
    }

    public void hide() {
        areaView.setVisibility(View.GONE);
    }

    private void show(String text) {
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.scan_info_text));
        areaView.setVisibility(View.VISIBLE);
    }
}
