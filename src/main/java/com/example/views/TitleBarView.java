/*
 * Compound title bar that inflates R.layout.title_bar_view into itself and keeps references to its
 * left image, its title and two right-hand texts. Taps on the left image go through clickLeft to
 * the OnImageClickListener, if one is set. The other methods set text, colour, image or visibility
 * on those views. setSVGBig is the only place that wires OnSVGBigClick, and it attaches it to the
 * right details text.
 */
package com.example.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xhdlsm.R;

/**
 * 标题栏：左侧图片、标题、右侧按钮
 */
public class TitleBarView extends LinearLayout {
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvRightDetails;
    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClickListener();
    }

    public interface OnSVGBigClick {
        void onSVGBigClick();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views to the bar, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar_view, this);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvRightDetails = findViewById(R.id.tv_right_details);
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLeft();
            }
        });
    }

    public void setIvResource(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setImageVisible(boolean visible) {
        // INVISIBLE keeps the image's space in the layout, unlike the GONE used for the right-hand
        // texts.
        ivLeft.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    /**
     * Does nothing when no listener is set; calling it directly acts as if the image had been
     * tapped.
     */
    public void clickLeft() {
        if (onImageClickListener != null) {
            onImageClickListener.onImageClickListener();
        }
    }

    public void setTitleContent(String title) {
        tvTitle.setText(title);
    }

    //蓝色标题
    public void setTitleColor() {
        tvTitle.setTextColor(Color.parseColor("#1E88E5"));
    }

    public void setRightVisible(boolean visible) {
        tvRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightDetailsVisible(boolean visible) {
        tvRightDetails.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSVGBig(final OnSVGBigClick onSVGBigClick) {
        tvRightDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so setSVGBig needs a non-null
                // argument.
                onSVGBigClick.onSVGBigClick();
            }
        });
    }
}
