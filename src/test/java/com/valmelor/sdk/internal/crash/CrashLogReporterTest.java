/*
 * Checks CrashLogReporter.isReportSuccessful against four answers: accepted, refused by code, an
 * empty body and an HTTP error. Only code 0 in a successful response counts.
 */
package com.valmelor.sdk.internal.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.sdk.bean.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** A crash log counts as uploaded, and is deleted, only when the server accepted it. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogReporterTest {

    @Test
    public void onlyAnAcceptedUploadCounts() throws Exception {
        // The constructor taking a Context is not public, so reflection with setAccessible is
        // needed to create the reporter.
        Constructor<CrashLogReporter> constructor = CrashLogReporter.class.getDeclaredConstructor(android.content.Context.class);
        constructor.setAccessible(true);
        CrashLogReporter reporter = constructor.newInstance(RuntimeEnvironment.getApplication());
        // Gson accepts the unquoted field name; only the code field is filled.
        BaseResponse<Void> accepted = new Gson().fromJson("{code:0}", new TypeToken<BaseResponse<Void>>() { }.getType());
        BaseResponse<Void> refused = new Gson().fromJson("{code:1010}", new TypeToken<BaseResponse<Void>>() { }.getType());

        assertTrue(reporter.isReportSuccessful(Response.success(accepted)));
        assertFalse(reporter.isReportSuccessful(Response.success(refused)));
        // A 2xx response with a null body is a failure, not an acceptance.
        assertFalse(reporter.isReportSuccessful(Response.success((BaseResponse<Void>) null)));
        assertFalse(reporter.isReportSuccessful(Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), ""))));
    }
}
