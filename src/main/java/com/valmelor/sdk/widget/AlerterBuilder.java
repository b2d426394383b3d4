/*
 * Collects alert settings through chained setters, each of which returns the builder. In show it
 * hands them all to a new Alerter and shows it through the activity's support fragment manager.
 * Nothing is checked beforehand: unset strings and listeners stay null, and cancelable defaults to
 * true.
 */
package com.valmelor.sdk.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

public class AlerterBuilder {
  
    private Activity activity;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private boolean cancelable = true;  
  
    public AlerterBuilder(Activity activity) {
        this.activity = activity;
    }  
  
    public AlerterBuilder setTitle(String title) {  
        this.title = title;
        return this;  
    }  
  
    public AlerterBuilder setMessage(String message) {  
        this.message = message;
        return this;  
    }  
  
    /**
     * Sets the text and the listener together; null text does not hide the positive button, which
     * Alerter always shows.
     */
    public AlerterBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener positiveListener) {  
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
        return this;  
    }  
  
    public AlerterBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener negativeListener) {  
        this.negativeText = negativeText;
        this.negativeListener = negativeListener;
        return this;  
    }  
  
    public AlerterBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;  
    }  
  
    public void show() {
        Alerter alerter = new Alerter();
        alerter.setTitle(title);
        alerter.setMessage(message);
        alerter.setPositiveText(positiveText);
        alerter.setPositiveListener(positiveListener);
        alerter.setNegativeText(negativeText);
        alerter.setNegativeListener(negativeListener);
        alerter.setCancelable(cancelable);
        // The activity must be a FragmentActivity or this cast throws ClassCastException; each
        // call adds a new fragment under the same tag.
        alerter.show(((FragmentActivity)activity).getSupportFragmentManager(), "alerter");
    }  
}
