/*
 * Checks how PayRequests turns an order answer or a network failure into an OrderCallback call.
 * Codes 0 and 1 yield an order, with 1 flagged as paid with XK. Other outcomes become codes 6003,
 * 6004 or 6005.
 */
package com.valmelor.sdk.internal.pay;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** How the order's answer maps to the pay codes. */
@RunWith(RobolectricTestRunner.class)
public class PayRequestsTest {

    /**
     * Holds only the latest callback outcome and is never reset, so a path that calls no callback
     * would leave the previous value.
     */
    private String result;

    private final OrderCallback callback = new OrderCallback() {
        @Override
        public void orderSuccess(Order order) {
            // Appends " XK" only when the order is flagged isPayWithXK.
            result = "order " + order.getOrderId() + (order.isPayWithXK() ? " XK" : "");
        }

        @Override
        public void orderFailure(int errorCode, String errMsg) {
            result = errorCode + " " + errMsg;
        }
    };

    private String answer(String json) {
        // Parsed leniently; the JSON "null" yields a null body.
        BaseResponse<Order> body = new Gson().fromJson(json, new TypeToken<BaseResponse<Order>>() { }.getType());
        PayRequests.handlePayResponse(Response.success(body), callback);
        return result;
    }

    @Test
    public void theServersAnswerMapsToAnOrderOrACode() {
        assertEquals("order KY1", answer("{code:0,data:{orderid:KY1}}"));
        // Code 1 is still an order, but flagged XK.
        assertEquals("order KY2 XK", answer("{code:1,data:{orderid:KY2}}"));
        // Any other code becomes 6005 with the server's msg, while a null body becomes 6005 with a
        // fixed message. An HTTP 500 becomes 6004, the same code as a failed connection.
        assertEquals("6005 余额不足", answer("{code:7,msg:余额不足}"));
        assertEquals("6005 服务器返回错误", answer("null"));
        PayRequests.handlePayResponse(Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "")), callback);
        assertEquals("6004 网络连接失败", result);
    }

    @Test
    public void aNetworkFailureMapsToTimeoutOrConnect() {
        PayRequests.handleNetworkError(new SocketTimeoutException(), callback);
        assertEquals("6003 网络连接超时", result);
        // Any IOException other than a timeout maps to 6004; its own message is not passed on.
        PayRequests.handleNetworkError(new IOException("refused"), callback);
        assertEquals("6004 网络连接失败", result);
    }
}
