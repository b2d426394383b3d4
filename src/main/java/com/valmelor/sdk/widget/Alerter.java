/*
 * Shows a modal alert with an optional title, a message and one or two buttons, building its views
 * in code instead of from a layout resource. Setters fill the fields before the fragment is shown.
 * Then onCreateView builds the view tree, onViewCreated copies the fields into it, and onStart
 * sizes the window and applies the cancelable flag. The four id constants link the views made in
 * buildLayout to the lookups in onViewCreated. Button taps go through two package-private listener
 * classes, which read the listener fields directly and then dismiss the fragment.
 */
package com.valmelor.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelor.sdk.util.DensityUtils;

public class Alerter extends DialogFragment {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Package-private rather than private so PositiveButtonClickListener and
     * NegativeButtonClickListener can read them; either may be null, and then a tap only
     * dismisses.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    /**
     * Defaults to true; held here because the overridden setCancelable only records it, and
     * onStart pushes it to the dialog.
     */
    private boolean cancelable = true;
    /**
     * Ids set on the views in buildLayout and looked up again in onViewCreated; each pair must
     * match or findViewById returns null there.
     */
    private static final int titleId = 0x6f010001;
    private static final int messageId = 0x6f010002;
    private static final int positiveButtonId = 0x6f010003;
    private static final int negativeButtonId = 0x6f010004;

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME leaves out the dialog's own frame, so the rounded background from
        // buildLayout is the visible card.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
        // A copy the system restores has lost its fields and listeners; its host shows the alert
        // again, so the copy goes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        // Ignores inflater and container because the tree is made in code, which is why
        // onViewCreated must find views by the fixed ids.
        return buildLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            // Runs on every start, so the stored flag is reapplied each time; one flag drives both
            // back-key cancelling and cancelling on an outside touch.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window lets only the layout's rounded background show behind the
                // content.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int orientation = getResources().getConfiguration().orientation;
                int width = getResources().getDisplayMetrics().widthPixels;
                // Width is a share of the screen width, 80% in portrait and 60% otherwise, while
                // height wraps the content; for example 1080 px in portrait gives (int)(1080 *
                // 0.8) = 864 px, and 1920 px in landscape gives 1152 px.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    window.setLayout((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout((int) (width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTv = view.findViewById(titleId);
        // A null or empty title hides the title row; setText still runs on the hidden view.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        }
        titleTv.setText(title);
        TextView messageTv = view.findViewById(messageId);
        messageTv.setText(message);
        // The positive button is always shown, even when positiveText is null, and a tap on it
        // always dismisses the alert.
        Button positiveBt = view.findViewById(positiveButtonId);
        positiveBt.setText(positiveText);
        positiveBt.setOnClickListener(new PositiveButtonClickListener(this));
        Button negativeBt = view.findViewById(negativeButtonId);
        // The negative button appears only when its text is non-empty, so a negative listener set
        // without text is never reached.
        if (TextUtils.isEmpty(negativeText)) {
            negativeBt.setVisibility(View.GONE);
        } else {
            negativeBt.setText(negativeText);
            negativeBt.setOnClickListener(new NegativeButtonClickListener(this));
        }
    }

    /**
     * Builds a vertical card holding the title, then the message, then a row aligned to the end
     * with the negative button ahead of the positive one. The ids set here are the only link to
     * onViewCreated.
     */
    private View buildLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(DensityUtils.dip2px(2));
        linearLayout.setBackgroundDrawable(background);

        TextView titleTv = new TextView(getContext());
        titleTv.setId(titleId);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleTv.setTextColor(0xFF000000);
        titleTv.setSingleLine();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(DensityUtils.dip2px(16), DensityUtils.dip2px(16), DensityUtils.dip2px(24), DensityUtils.dip2px(16));
        linearLayout.addView(titleTv, titleParams);

        TextView contentTv = new TextView(getContext());
        contentTv.setId(messageId);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTv.setTextColor(Color.parseColor("#212121"));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(DensityUtils.dip2px(16), 0, DensityUtils.dip2px(16), 0);
        linearLayout.addView(contentTv, contentParams);

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        Button negativeButton = new Button(getContext());
        // Clearing the state list animator, available from API 21, stops the button animating a
        // raised elevation on press over its flat background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            negativeButton.setStateListAnimator(null);
        }
        negativeButton.setId(negativeButtonId);
        negativeButton.setTextColor(0xFF000000);
        negativeButton.setBackgroundDrawable(createButtonBackground());
        negativeButton.setMinWidth(DensityUtils.dip2px(56));
        negativeButton.setPadding(DensityUtils.dip2px(4), 0, DensityUtils.dip2px(4), 0);
        // Added before the positive button, so it sits to that button's left in the end-aligned
        // row.
        buttonLayout.addView(negativeButton, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(36));


        Button positiveButton = new Button(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.setStateListAnimator(null);
        }
        positiveButton.setId(positiveButtonId);
        positiveButton.setBackgroundDrawable(createButtonBackground());
        positiveButton.setTextColor(Color.parseColor("#34c083"));
        positiveButton.setMinWidth(DensityUtils.dip2px(56));
        positiveButton.setPadding(DensityUtils.dip2px(4), 0, DensityUtils.dip2px(4), 0);
        buttonLayout.addView(positiveButton, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(36));
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin separates the row from the message, the right margin keeps the buttons
        // off the card edge, and the bottom padding leaves room under them.
        buttonLp.setMargins(0, DensityUtils.dip2px(16), DensityUtils.dip2px(16), 0);
        buttonLayout.setPadding(0, 0, 0, DensityUtils.dip2px(10));
        linearLayout.addView(buttonLayout, buttonLp);

        return linearLayout;
    }

    /**
     * Builds a new instance on each call, so each button gets its own drawable and its own press
     * state.
     */
    private Drawable createButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        background.setExitFadeDuration(200);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0x00000000);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(DensityUtils.dip2px(2));
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(Color.parseColor("#fff0f0f0"));
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setCornerRadius(DensityUtils.dip2px(2));
        // Order matters because StateListDrawable uses the first matching state set. The empty set
        // matches every state, so it must come last as the fallback.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, normal);
        return background;
    }

    /**
     * Only records the flag and does not call the base method; onStart applies the stored value to
     * the dialog.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
