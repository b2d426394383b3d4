/*
 * Builds the splash screen in code and updates it while the SDK loads: a full-screen splash image,
 * a bottom-aligned loading area with five animated dots and a label, and a hidden update area with
 * a label and progress bar. Callers take the root from createRootLayout and pass it to buildView
 * first, because the label, progress, reset and visibility methods read views that buildView
 * creates. DotsAnimatorUpdater and SplashLayoutClickProxy read dotsLayout and clickListener
 * directly, hence their package-private access.
 */
package com.valmelor.sdk.delegate.impl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelor.sdk.internal.SdkProxy;
import com.valmelor.sdk.util.DensityUtils;
import com.valmelor.sdk.widget.DownloadProgressView;
import com.valmelor.sdk.widget.ShimmerImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * SDK 启动界面布局构造器.
 */
class SplashLayoutBuilder {
    private static final int LOADING_VIEW_ID = 233;
    static final String LOADING_TEXT = "资源加载中…";
    static final String UPDATING_TEXT = "新版本下载中…";


    private final Context context;
    private LinearLayout loadingContainer;
    private LinearLayout updateContainer;
    /**
     * Holds exactly five dot views; DotsAnimatorUpdater wraps index 0's predecessor to 4, so it
     * relies on this count.
     */
    LinearLayout dotsLayout;
    private TextView loadingLabel;
    private TextView updateLabel;
    private DownloadProgressView updateProgress;
    /**
     * Created lazily by startDotsAnimation and reused across pauses until releaseAnimator drops
     * it.
     */
    private ValueAnimator dotsAnimator;
    /**
     * Looked up by SplashLayoutClickProxy at click time, so it may be set or replaced after the
     * root exists; null makes clicks do nothing.
     */
    View.OnClickListener clickListener;

    SplashLayoutBuilder(@NonNull Context context) {
        this.context = context;
    }

    private void buildLoadingView(RelativeLayout root) {
        loadingContainer = new LinearLayout(context);
        loadingContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingContainer.setOrientation(LinearLayout.VERTICAL);

        dotsLayout = new LinearLayout(context);
        dotsLayout.setId(LOADING_VIEW_ID);
        dotsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Each dot is a 6 dp circle with a 4 dp left gap and its own drawable from
        // createDotDrawable, so each dot's enabled state draws independently.
        for (int i = 0; i < 5; i++) {
            View child = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(6), DensityUtils.dip2px(6));
            layoutParams.leftMargin = DensityUtils.dip2px(4);
            //noinspection deprecation
            child.setBackgroundDrawable(createDotDrawable());
            dotsLayout.addView(child, layoutParams);
        }
        loadingContainer.addView(dotsLayout);
        loadingLabel = new TextView(context);
        loadingLabel.setText(LOADING_TEXT);
        loadingLabel.setTextColor(0xFF999999);
        loadingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(8);
        loadingContainer.addView(loadingLabel, layoutParams);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.bottomMargin = DensityUtils.dip2px(8);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Added after the full-screen image, so RelativeLayout draws it above the picture, 8 dp
        // from the bottom edge.
        root.addView(loadingContainer, relativeLayoutParams);

        // Starts with the first dot highlighted, since a disabled dot draws in the orange colour.
        dotsLayout.getChildAt(0).setEnabled(false);
    }

    private Drawable createDotDrawable() {
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(0xFF999999);

        GradientDrawable active = new GradientDrawable();
        active.setShape(GradientDrawable.OVAL);
        active.setColor(0xFFFF8200);

        StateListDrawable dot = new StateListDrawable();
        // An enabled view matches this first entry and draws grey; only a disabled view reaches
        // the orange entry, so highlighting a dot means setEnabled(false).
        dot.addState(new int[]{android.R.attr.state_enabled}, normal);
        dot.addState(new int[]{-android.R.attr.state_enabled}, active);
        return dot;
    }

    @Nullable
    private Bitmap loadSplashBitmap() {
        final String path = SdkProxy.getInstance().getConfig().getSplashImage();
        final String imagePath;
        // A configured name is looked up in the assets splash folder, for example bg.png becomes
        // splash/bg.png; with none set, the image follows the current orientation.
        if (!TextUtils.isEmpty(path)) {
            imagePath = "splash/" + path;
        } else {
            boolean isPortrait = context.getResources()
                    .getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT;
            imagePath = isPortrait ? "splash/splash_portrait.png"
                    : "splash/splash_landscape.png";
        }
        // Try-with-resources closes the asset stream; a missing asset raises IOException here and
        // the method returns null.
        try (InputStream is = context.getAssets().open(imagePath)) {
            // A null return leaves the image view empty.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    void buildView(RelativeLayout root) {
        ShimmerImageView splashImage = new ShimmerImageView(context);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(splashImage,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        splashImage.setImageBitmap(loadSplashBitmap());
        //布局初始化
        buildLoadingView(root);
        buildUpdateView(root);
    }

    @NonNull
    RelativeLayout createRootLayout() {
        RelativeLayout rootLayout = new RelativeLayout(context);
        // setBackground exists only from API 16; older versions get the same white drawable
        // through the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.setBackground(new ColorDrawable(0xFFFFFFFF));
        } else {
            //noinspection deprecation
            rootLayout.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        }
        rootLayout.setOnClickListener(new SplashLayoutClickProxy(this));
        return rootLayout;
    }

    void setLoadingText(@NonNull String text) {
        loadingLabel.setText(text);
    }

    void startDotsAnimation() {
        if (dotsAnimator == null) {
            // IntEvaluator maps fraction f to (int)(5 * f), so over a linear 1500 ms cycle each of
            // dots 0 to 4 is highlighted for about 300 ms, and 5 appears only at the cycle's end.
            dotsAnimator = ValueAnimator.ofInt(0, 5);
            dotsAnimator.setDuration(1500L);
            dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotsAnimator.setInterpolator(new LinearInterpolator());
            dotsAnimator.addUpdateListener(new DotsAnimatorUpdater(this));
        }
        dotsAnimator.start();
    }

    private void buildUpdateView(RelativeLayout root) {
        updateContainer = new LinearLayout(context);
        updateContainer.setOrientation(LinearLayout.VERTICAL);
        updateContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // Hidden until showUpdateView swaps it in for the loading area; both sit at the root's
        // bottom, this one 16 dp up against 8 dp for loading.
        updateContainer.setVisibility(View.GONE);

        updateLabel = new TextView(context);
        updateLabel.setText(UPDATING_TEXT);
        updateLabel.setTextColor(0xFF999999);
        updateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        updateContainer.addView(updateLabel,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        updateProgress = new DownloadProgressView(context);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 24 dp side margins keep the full-width bar off the screen edges, 10 dp below the label.
        progressParams.setMargins(DensityUtils.dip2px(24), DensityUtils.dip2px(10),
                DensityUtils.dip2px(24), 0);
        updateContainer.addView(updateProgress, progressParams);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.bottomMargin = DensityUtils.dip2px(16);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(updateContainer, relativeLayoutParams);
    }

    void setUpdateText(@NonNull String text) {
        updateLabel.setText(text);
    }

    void setProgress(int progress) {
        updateProgress.setProgress(progress);
    }

    void pauseDotsAnimation() {
        if (dotsAnimator != null) {
            // cancel stops at the current value without jumping to the end, so the highlighted dot
            // stays where it was.
            dotsAnimator.cancel();
        }
    }

    void releaseAnimator() {
        // Only clears the reference; the next startDotsAnimation builds a new animator and
        // listener.
        dotsAnimator = null;
    }

    void resetDots() {
        if (dotsAnimator != null) {
            dotsAnimator.cancel();
        }
        // Restores the look built in buildLoadingView: every dot grey, then dot 0 orange.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            dotsLayout.getChildAt(i).setEnabled(true);
        }
        dotsLayout.getChildAt(0).setEnabled(false);
    }

    void showUpdateView() {
        loadingContainer.setVisibility(View.GONE);
        updateContainer.setVisibility(View.VISIBLE);
    }

    void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
