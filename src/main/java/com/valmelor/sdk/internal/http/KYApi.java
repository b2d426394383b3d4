package com.valmelor.sdk.internal.http;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.Version;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface KYApi {

    /**
     * 游戏更新
     *
     * @param gameId isid
     * @return 游戏的版本信息
     */
    @FormUrlEncoded @POST("index/updategame_v2")
    Call<BaseResponse<Version>> updateGame(@Field("isid") int gameId);

    /**
     * 上报在线时长
     *
     * @param duration  在线时长
     * @param userId    用户 id
     * @param appId     游戏 id
     * @param sessionId sessionId
     * @param current   current
     * @param first     是否是第一次上传
     * @param url       实际发送请求的地址
     * @return The api response
     */
    @FormUrlEncoded @POST
    Call<BaseResponse<Void>> reportDuration(
            @Field("duration") int duration,
            @Field("userid") String userId,
            @Field("appid") int appId,
            @Field("sessionid") String sessionId,
            @Field("current") int current,
            @Field("first") boolean first,
            @Url String url
    );

    /**
     * 统计游戏崩溃日志
     *
     * @param crashLog    崩溃的异常堆栈
     * @param mobileModel 品牌机型
     * @param version     当前游戏或者应用的版本
     * @param appId       游戏id
     * @param url         实际发送请求的地址
     * @return The api response
     */
    @FormUrlEncoded @POST
    Call<BaseResponse<Void>> reportCrash(
            @Field("crash_log") String crashLog,
            @Field("mobile_model") String mobileModel,
            @Field("version") String version,
            @Field("appid") int appId,
            @Url String url
    );

    /**
     * 用户登录
     *
     * @param params 参数对象
     * @return The api response
     */
    @FormUrlEncoded @POST("index/login")
    Call<BaseResponse<LoginResp>> login(@FieldMap Map<String, Object> params);

    @FormUrlEncoded @POST("index/pay")
    Call<BaseResponse<Order>> pay(@FieldMap Map<String, Object> params);

    @FormUrlEncoded @POST("ysdk/notify")
    Call<BaseResponse<Void>> notifyYsdk(@FieldMap Map<String, Object> params);

    @FormUrlEncoded @POST("index/updateRole")
    Call<BaseResponse<Void>> updateRole(@FieldMap Map<String, Object> params);
}
