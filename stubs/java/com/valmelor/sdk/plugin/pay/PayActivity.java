/*
 * Stand-in for the pay plugin's screen (plugin APKs can't be had here): it orders the request at
 * the SDK's server through KYInnerApi, hands the order to the billing stand-in and reports the
 * result back to the SDK.
 */
package com.valmelor.sdk.plugin.pay;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.internal.pay.OrderCallback;
import com.valmelor.sdk.internal.pay.PayErrorCodes;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PayRequest request = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? PayRequest.fromJson(getIntent().getStringExtra("PAY_REQUEST_JSON"))
                : (PayRequest) getIntent().getParcelableExtra("PAY_REQUEST");
        TextView label = new TextView(this);
        label.setText("支付中… " + request.getProductName() + " " + request.getPrice() / 100f + "元");
        setContentView(label);
        KYInnerApi.getInstance().order(request, new OrderCallback() {
            @Override
            public void orderSuccess(@NonNull Order order) {
                if (Billing.pay(order)) {
                    KYInnerApi.getInstance().onPaySuccess(request.getPrice());
                } else {
                    KYInnerApi.getInstance().onPayFailure(PayErrorCodes.CANCEL, "支付取消");
                }
                finish();
            }

            @Override
            public void orderFailure(int errorCode, String errMsg) {
                KYInnerApi.getInstance().onPayFailure(errorCode, String.valueOf(errMsg));
                finish();
            }
        });
    }
}
