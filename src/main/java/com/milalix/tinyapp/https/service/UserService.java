package com.milalix.tinyapp.https.service;

import com.milalix.tinyapp.https.types.BaseResponseModel;
import com.milalix.tinyapp.models.UserInfo;
import com.milalix.tinyapp.models.web.FindPassMsgResponse;
import com.milalix.tinyapp.models.web.LoginResponse;
import com.milalix.tinyapp.models.web.UpdatePassResponse;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Account requests. Passwords are sent as MD5.
 */
public interface UserService {
    /**
     * Has the server text the code to the phone; type "0" is for a password reset, "1" for a
     * registration.
     */
    @GET("rest/android/user/sendValidateMessage")
    Observable<FindPassMsgResponse> sendPassFindMessage(@Query("code") String code, @Query("phone") String phone, @Query("type") String type);

    /**
     * A POST with query parameters only, so the values travel in the URL and the body is empty.
     */
    @POST("rest/android/user/updateUserPass")
    Observable<UpdatePassResponse> updateUserPass(@Query("mobile") String mobile, @Query("password") String password);

    @POST("rest/android/user/login")
    Observable<LoginResponse> login(@Query("userName") String userName, @Query("password") String password, @Query("deviceId") String deviceId);

    /**
     * The created user comes back inside a list, as every BaseResponseModel payload does.
     */
    @POST("rest/android/user/regist")
    Observable<BaseResponseModel<UserInfo>> regist(@Query("mobile") String mobile, @Query("password") String password);

    /**
     * The user comes back as a list too; an unknown userID may give an empty or null list.
     */
    @GET("rest/android/user/getUserInfo")
    Observable<BaseResponseModel<UserInfo>> getUserInfo(@Query("userID") String userID);

    /**
     * A raw BaseResponseModel, so only status and message can be read.
     */
    @POST("rest/android/user/updateUserBirthday")
    Observable<BaseResponseModel> updateUserBirthday(@Query("userID") String userID, @Query("birthday") String birthday);

    /**
     * A raw BaseResponseModel, so only status and message can be read.
     */
    @POST("rest/android/user/updateNickName")
    Observable<BaseResponseModel> updateNickName(@Query("userID") String userID, @Query("nickName") String nickName);

    /**
     * The body is the image file; the answer holds the user with the new head image path.
     */
    @POST("rest/android/user/uploadAvatar")
    Observable<BaseResponseModel<UserInfo>> uploadAvatar(@Query("userID") String userID, @Body RequestBody image);

    /**
     * The content goes in the URL query, so it is subject to URL length limits.
     */
    @POST("rest/android/user/feedback")
    Observable<BaseResponseModel> feedback(@Query("userID") String userID, @Query("content") String content);
}
