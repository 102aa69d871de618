/*
 * Declares the HTTP endpoints of one server script as Retrofit methods. Each method picks a server
 * action through the ac value fixed in its path and adds its arguments as further query
 * parameters, form fields or multipart parts. Every method returns an RxJava 1 Observable of
 * BaseResp, so the server's status comes back inside the response body rather than as a separate
 * type. HttpImpl.postObservable subscribes to these observables and splits that status into
 * success and failure callbacks. Several methods share one action and differ only in which
 * parameters they send.
 */
package com.mibelio.basic_network.newHttp;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * api接口
 */

public interface Api {

    /**
     * Implicitly public static final, like every interface field, so it is read as Api.baseurl
     * without any instance.
     */
    String baseurl = "https://www.photo-community.example";

    @FormUrlEncoded
    @POST("api.php?ac=user_reg")      //注册
    Observable<BaseResp> userRegist(@Query("mobile") String mobile,
                                    @Field("password") String password,
                                    @Query("code") String code);


    /**
     * No encoding annotation, so the request body is empty and all nine values travel in the query
     * string. grade and sex are int, so they are always sent (0 becomes grade=0), while the String
     * parameters are left out whenever they are null.
     */
    @POST("api.php?ac=user_updateUserInfo")      //设置用户信息    性别/grade/标签
    Observable<BaseResp> updateUserInfo(@Query("city") String city,
                                        @Query("area") String area,
                                        @Query("uid") String uid,
                                        @Query("grade") int grade,
                                        @Query("birthday") String birthday,
                                        @Query("token") String token,
                                        @Query("sex") int sex,
                                        @Query("tags") String tags,
                                        @Query("province") String province);


    /**
     * Shares the user_login action with loginPassword. This variant sends only code and telephone
     * in the URL and has no body.
     */
    @POST("api.php?ac=user_login")      //登录接口
    Observable<BaseResp> loginPhone(@Query("code") String code,
                                    @Query("telephone") String telephone);

    @FormUrlEncoded
    @POST("api.php?ac=user_login")      //登录接口
    Observable<BaseResp> loginPassword(@Field("password") String password,
                                       @Query("telephone") String telephone);


    /**
     * Two overloads call common_getTags. This one adds to and uid, while the no-argument overload
     * below and getTag further down send only the ac value from the path.
     */
    @POST("api.php?ac=common_getTags")      // 标签
    Observable<BaseResp> getTags(@Query("to") String to,
                                 @Query("uid") String uid);

    @POST("api.php?ac=common_getTags")      // 标签
    Observable<BaseResp> getTags();

    /**
     * Thirteen query parameters, all carried in the URL. Primitive values are turned into text
     * with String.valueOf, so a double price of 5 is sent as price=5.0 and a latitude of 30.25 as
     * latitude=30.25. The int parameters are always present, while title, content, tags and
     * addressStr are omitted when null.
     */
    @POST("api.php?ac=dynamic_create")      // 发布动态
    Observable<BaseResp> dynamicCreate(@Query("uid") String uid,
                                       @Query("title") String title,
                                       @Query("content") String content,
                                       @Query("photo") int photo,
                                       @Query("tags") String tags,
                                       @Query("is_nearby") int is_nearby,
                                       @Query("is_original") int is_original,
                                       @Query("isfree") int isfree,
                                       @Query("show") int show,
                                       @Query("longitude") double longitude,
                                       @Query("latitude") double latitude,
                                       @Query("addressStr") String addressStr,
                                       @Query("price") double price);



    @Multipart
    @POST("api.php?ac=dynamic_upload")      //信息
    Observable<BaseResp> dynamicUpload(@Query("uid") String uid,
                                       @Query("dynamicId") String dynamicId,
                                       @Part MultipartBody.Part file);

    //个人中心
    @POST("api.php?ac=user_info")
    Observable<BaseResp> getUserInfo(@Query("uid") String uid,
                                     @Query("token") String token);

    //生成订单
    @POST("api.php?ac=pay_WxPay")
    Observable<BaseResp> WxPay(@Query("uid") String uid,
                               @Query("aid") String aid,
                               @Query("price") String price);

    /**
     * Takes no arguments, so the request is only the path with its ac value and an empty body. The
     * result still comes back wrapped in BaseResp like every other call.
     */
    @POST("api.php?ac=user_getSafeCode")
    Observable<BaseResp> getSafeCode();

    //验证码
    @POST("api.php?ac=user_getCode")
    Observable<BaseResp> getPhoneCode(@Query("mobile") String mobile,
                                      @Query("codeType") int codeType,
                                      @Query("key") String key);

    //获取我的动态
    @POST("api.php?ac=user_myHandleList")
    Observable<BaseResp> getUserDynamic(@Query("page") int page,
                                        @Query("uid") String uid);

    //获取圈子动态
    @POST("api.php?ac=circle_getHandleList")
    Observable<BaseResp> getCircleDynamic(@Query("type") int type,
                                          @Query("page") int page,
                                          @Query("uid") String uid);

    //获取圈子摄影师
    @POST("api.php?ac=circle_photographers")
    Observable<BaseResp> getCirclePhotographer(@Query("page") int page,
                                               @Query("uid") String uid,
                                               @Query("type") int type);

    //获取用户标签
    @POST("api.php?ac=user_getGroupTags")
    Observable<BaseResp> getCategory(@Query("type") String type);

    //获取动态最新用户
    @POST("api.php?ac=circle_newUser")
    Observable<BaseResp> getCircleNewUser(@Query("type") int type,
                                          @Query("page") int page,
                                          @Query("uid") String uid);

    //获取动态详情（评论列表）
    @POST("api.php?ac=circle_getDynamicDetail")
    Observable<BaseResp> getDynamicDetail(@Query("id") String id,
                                          @Query("uid") String uid);

    //通过圈子动态id查看动态详情
    @POST("api.php?ac=dynamic_detail")
    Observable<BaseResp> dynamicDetail(@Query("dynamicId") String dynamicId,
                                       @Query("uid") String uid,
                                       @Query("type") int type);


    //动态
    @POST("api.php?ac=dynamic_addComments")
    Observable<BaseResp> addComments(@Query("dynamicId") String dynamicId,
                                     @Query("content") String content,
                                     @Query("to_id") String to_id,
                                     @Query("c_id") String c_id,
                                     @Query("uid") String uid);


    /**
     * Four String query parameters, including the code. Any of them is dropped from the URL when
     * passed as null.
     */
    @POST("api.php?ac=user_bindPhone")
    Observable<BaseResp> bindPhone(@Query("telephone") String telephone,
                                   @Query("code") String code,
                                   @Query("from") String from,
                                   @Query("uid") String uid);


    //验证码
    @POST("api.php?ac=user_sendEmail")
    Observable<BaseResp> sendEmail(@Query("email") String email,
                                   @Query("codeType") int codeType,
                                   @Query("key") String key,
                                   @Query("uid") String uid);

    //发现动态分类
    @POST("api.php?ac=common_getTags")
    Observable<BaseResp> getTag();

    //     首页数据
    @POST("api.php?ac=index_dataList")
    Observable<BaseResp> indexDataList(@Query("page") int page,
                                       @Query("type") String type,
                                       @Query("tag_id") String tag_id,
                                       @Query("addr") String addr,
                                       @Query("uid") String uid);

    /**
     * Sends fromid and toid plus an int page that is always present. chatGetList below uses a
     * different action, chat_getList, and sends no toid.
     */
    @POST("api.php?ac=chat_getChatList")
    Observable<BaseResp> getChatList(@Query("fromid") String fromid,
                                     @Query("toid") String toid,
                                     @Query("page") int page);

    @POST("api.php?ac=chat_getList")
    Observable<BaseResp> chatGetList(@Query("fromid") String fromid,
                                     @Query("page") int page);

    /**
     * Single uid parameter. A null uid sends a request that carries only the ac value.
     */
    @POST("api.php?ac=userInfo_getBindCash")
    Observable<BaseResp> getBindCash(@Query("uid") String uid);

    /**
     * No parameters, so the request carries only the ac value in its path.
     */
    @POST("api.php?ac=search_getSearchHotWord")
    Observable<BaseResp> getSearchHotWord();

    /**
     * page and type are int and always present, so a caller cannot omit type. uid is omitted when
     * null.
     */
    @POST("api.php?ac=user_myAccountList")
    Observable<BaseResp> myAccountList(@Query("page") int page,
                                       @Query("uid") String uid,
                                       @Query("type") int type);

    @POST("api.php?ac=search_getLikeUser")
    Observable<BaseResp> getLikeUser(@Query("uid") String uid);

    /**
     * Six String query parameters, each sent under the same key as its Java name. age is a String
     * here, so its text is sent exactly as the caller formats it.
     */
    @POST("api.php?ac=userInfo_tallOrWeight")
    Observable<BaseResp> tallOrWeight(@Query("uid") String uid,
                                      @Query("shengao") String shengao,
                                      @Query("tizhong") String tizhong,
                                      @Query("weibo") String weibo,
                                      @Query("age") String age,
                                      @Query("weixin") String weixin);

    /**
     * Three String ids in the query. Besides uid and id it also sends mid, a key that followFans
     * sends as well.
     */
    @POST("api.php?ac=collect_saveOrDelete")
    Observable<BaseResp> collectDynamic(@Query("uid") String uid,
                                        @Query("id") String id,
                                        @Query("mid") String mid);

    //添加反馈
    @POST("api.php?ac=userInfo_addFeedback")
    Observable<BaseResp> addFeedback(@Query("content") String content,
                                     @Query("uid") String uid);

    @POST("api.php?ac=common_IndexAds")
    Observable<BaseResp> getIndexAds(@Query("id") String id);


    /**
     * The Java parameter cId is sent under the key cId, while addComments uses the key c_id. The
     * two spellings therefore belong to different actions and are not interchangeable.
     */
    @POST("api.php?ac=dynamic_perCommentsList")
    Observable<BaseResp> perCommentsList(@Query("dynamicId") String dynamicId,
                                         @Query("cId") String cId);

    /**
     * openid, unionid and type are all Strings, so type here is free text, unlike the int type
     * parameters of the list calls.
     */
    @POST("api.php?ac=userInfo_settingCash")
    Observable<BaseResp> settingCash(@Query("uid") String uid,
                                     @Query("openid") String openid,
                                     @Query("unionid") String unionid,
                                     @Query("type") String type);


    /**
     * price is a String, so its text (for example 10.00 versus 10) is sent exactly as given. By
     * contrast, dynamicCreate's double price is formatted by String.valueOf, so 10 becomes 10.0.
     */
    @POST("api.php?ac=withdrawal_apply")
    Observable<BaseResp> doWithdraw(@Query("uid") String uid,
                                    @Query("price") String price,
                                    @Query("openid") String openid);

    //查看是否是摄影师
    @POST("api.php?ac=user_perCheckData")
    Observable<BaseResp> perCheckData(@Query("uid") String uid);

    //查看我的收到的消息详情
    @POST("api.php?ac=user_messageComment")
    Observable<BaseResp> messageComment(@Query("uid") String uid,
                                        @Query("page") int page);


    /**
     * Parameter order here is uid then page, the reverse of myCollectIImg and getApplyList.
     * Retrofit keys each value by its annotation, so the order matters only to Java callers.
     */
    @POST("api.php?ac=user_myMessageList")
    Observable<BaseResp> myMessageList(@Query("uid") String uid,
                                       @Query("page") int page);//获取系统消息

    @POST("api.php?ac=user_myMessage")
    Observable<BaseResp> myMessage(@Query("uid") String uid);


    @POST("api.php?ac=user_myCollectIImg")
    Observable<BaseResp> myCollectIImg(@Query("page") int page,
                                       @Query("uid") String uid);


    /**
     * Same uid then page order as myMessageList. page is always sent because it is an int.
     */
    @POST("api.php?ac=user_myZanList")
    Observable<BaseResp> myZanList(@Query("uid") String uid,
                                   @Query("page") int page);

    /**
     * 更新摄影师
     */
    @Multipart
    @POST("api.php?ac=user_uploadData")
    Observable<BaseResp> uploadData(@Query("uid") String uid,
                                    @Query("username") String username,
                                    @Query("card") String card,
                                    @Part MultipartBody.Part cardFront,
                                    @Part MultipartBody.Part cardBack,
                                    @Query("content") String content,
                                    @Query("tags") String tags,
                                    @Part MultipartBody.Part image1,
                                    @Part MultipartBody.Part image2,
                                    @Part MultipartBody.Part image3,
                                    @Part MultipartBody.Part image4,
                                    @Part MultipartBody.Part image5,
                                    @Query("type") String type);

    /**
     * 上传企业资料
     */
    @Multipart
    @POST("api.php?ac=user_uploadCompanyData")
    Observable<BaseResp> uploadCompanyData(@Query("uid") String uid,
                                           @Query("name") String username,
                                           @Query("card") String card,
                                           @Query("company") String company,
                                           @Part MultipartBody.Part cardFront,
                                           @Part MultipartBody.Part cardBack,
                                           @Query("content") String content,
                                           @Query("tags") String tags,
                                           @Part MultipartBody.Part image1,
                                           @Query("province") String province,
                                           @Query("city") String city,
                                           @Query("area") String area,
                                           @Query("address") String address,
                                           @Query("type") String type);

    /**
     * page and uid on one line, the same pair that myFrans and myFollow send under other actions.
     */
    @POST("api.php?ac=user_getApplyList")
    Observable<BaseResp> getApplyList(@Query("page") int page, @Query("uid") String uid);

    /*查询动态评论*/
    //动态
    @POST("api.php?ac=dynamic_commentsList")
    Observable<BaseResp> commentsList(@Query("page") int page,
                                      @Query("dynamicId") String dynamicId,
                                      @Query("uid") String uid);

    /**
     * myFrans and myFollow take the same page and uid pair and differ only in the action they
     * call.
     */
    @POST("api.php?ac=user_myFans")
    Observable<BaseResp> myFrans(@Query("page") int page,
                                 @Query("uid") String uid);

    @POST("api.php?ac=user_myFollow")
    Observable<BaseResp> myFollow(@Query("page") int page,
                                  @Query("uid") String uid);

    /**
     * sex is a String here, whereas updateUserInfo takes an int. The int form always sends digits
     * such as sex=1, while this form sends the caller's text unchanged.
     */
    @POST("api.php?ac=userInfo_updateSex")
    Observable<BaseResp> updateSex(@Query("sex") String sex,
                                   @Query("uid") String uid);


    /**
     * Sends one value under the singular key tag, while updateUserInfo uses the plural key tags.
     */
    @POST("api.php?ac=userInfo_updateTag")
    Observable<BaseResp> updateTag(@Query("tag") String tag,
                                   @Query("uid") String uid);

    /**
     * The Java names userId and coId are sent as fromid and toid, the same keys getChatList uses.
     * The image goes as one prebuilt multipart part.
     */
    @Multipart
    @POST("api.php?ac=chat_uploadImg")      //信息
    Observable<BaseResp> chatUploadImg(@Query("fromid") String userId,
                                       @Query("toid") String coId,
                                       @Part MultipartBody.Part file);

    @POST("api.php?ac=photo_dataList")      //图库
    Observable<BaseResp> photoDataList(@Query("page") int page,
                                       @Query("uid") String uid);

    @POST("api.php?ac=index_about")
    Observable<BaseResp> getH5(@Query("id") String id);

    /**
     * getUserWorks and myWorks both call user_myWorks. This one sends uid alongside m_uid, while
     * myWorks sends only page and m_uid.
     */
    @POST("api.php?ac=user_myWorks")
    Observable<BaseResp> getUserWorks(@Query("page") int page,
                                      @Query("uid") String uid,
                                      @Query("m_uid") String m_uid);

    @POST("api.php?ac=user_myWorks")
    Observable<BaseResp> myWorks(@Query("page") int page,
                                 @Query("m_uid") String m_uid);

    /**
     * updateBackImg and updatePhoto share one shape: uid in the query and a single prebuilt part
     * as the multipart body.
     */
    @Multipart
    @POST("api.php?ac=userInfo_updateBackImg")
    Observable<BaseResp> updateBackImg(@Query("uid") String uid,
                                       @Part MultipartBody.Part file);

    @Multipart
    @POST("api.php?ac=userInfo_updatePhoto")
    Observable<BaseResp> updatePhoto(@Query("uid") String uid,
                                     @Part MultipartBody.Part file);

    @POST("api.php?ac=userInfo_updateIntroduce")
    Observable<BaseResp> updateIntroduce(@Query("uid") String uid,
                                         @Query("introduce") String introduce);

    @POST("api.php?ac=userInfo_updateNickname")
    Observable<BaseResp> updateNickname(@Query("uid") String uid,
                                        @Query("nickname") String nickname);

    /**
     * Two overloads of common_getAreas. This one adds id, while the no-argument overload below
     * sends only the ac value.
     */
    @POST("api.php?ac=common_getAreas")
    Observable<BaseResp> getAreas(@Query("id") String id);

    @POST("api.php?ac=common_getAreas")
    Observable<BaseResp> getAreas();

    /**
     * Area ids are sent under proId, cityId and areaId, which are different keys from
     * updateUserInfo's province, city and area.
     */
    @POST("api.php?ac=userInfo_updateArea")
    Observable<BaseResp> updateArea(@Query("proId") String proId,
                                    @Query("cityId") String cityId,
                                    @Query("areaId") String areaId,
                                    @Query("uid") String uid);

    /**
     * to_id and mid are sent alongside uid. All three are Strings and omitted when null.
     */
    @POST("api.php?ac=fans_followFans")
    Observable<BaseResp> followFans(@Query("uid") String uid,
                                    @Query("to_id") String to_id,
                                    @Query("mid") String mid);


    /**
     * isDebug is a String, so the caller chooses its exact text. client is sent the same way.
     */
    @POST("api.php?ac=common_getVersion")
    Observable<BaseResp> getVersion(@Query("client") String client,
                                    @Query("isDebug") String isDebug);

    @POST("api.php?ac=search_searchContent")
    Observable<BaseResp> searchContent(@Query("key") String key,
                                       @Query("uid") String uid);


    /**
     * The Java name getPhoneInfo differs from the action it calls, index_visitLog. The five device
     * values are all String query parameters.
     */
    @POST("api.php?ac=index_visitLog")
    Observable<BaseResp> getPhoneInfo(@Query("deviceType") String deviceType,
                                      @Query("deviceName") String deviceName,
                                      @Query("version") String version,
                                      @Query("clientType") String clientType,
                                      @Query("uuid") String uuid);

    /**
     * The Java names nickname and figureurl are sent as userName and avatar. gender is a String
     * key here, while other calls send sex.
     */
    @POST("api.php?ac=user_thirdLogin")
    Observable<BaseResp> thirdLogin(@Query("unionid") String unionid,
                                    @Query("openid") String openid,
                                    @Query("userName") String nickname,
                                    @Query("avatar") String figureurl,
                                    @Query("gender") String gender,
                                    @Query("from") String from);

    @FormUrlEncoded
    @POST("api.php?ac=user_findPwd")
    Observable<BaseResp> findPwd(@Query("code") String code,
                                 @Field("pwd") String pwd,
                                 @Query("telephone") String telephone);

    /**
     * All three password values are form fields in the body, and only uid is a query parameter.
     * re_pwd is sent as given; nothing in this interface compares it with pwd.
     */
    @FormUrlEncoded
    @POST("api.php?ac=userInfo_updatePwd")
    Observable<BaseResp> updatePwd(@Field("old_pwd") String old_pwd,
                                   @Field("pwd") String pwd,
                                   @Field("re_pwd") String re_pwd,
                                   @Query("uid") String uid);

    /**
     * getCircleCompany, getCircleModle and getCirclePhotographer take the same page, uid and type
     * values, each calling a different action.
     */
    @POST("api.php?ac=circle_company")
    Observable<BaseResp> getCircleCompany(@Query("page") int page,
                                          @Query("uid") String uid,
                                          @Query("type") int type);

    @POST("api.php?ac=circle_motesList")
    Observable<BaseResp> getCircleModle(@Query("page") int page,
                                        @Query("uid") String uid,
                                        @Query("type") int type);

    /**
     * Sends both uid and m_uid, with type as an always-present int between them.
     */
    @POST("api.php?ac=circle_getMoteOrPhotoDetail")
    Observable<BaseResp> getMoteOrPhotoDetail(@Query("uid") String uid,
                                              @Query("type") int type,
                                              @Query("m_uid") String m_uid);

    /**
     * Four String query values. Retrofit URL-encodes each one because encoded defaults to false,
     * so a photo_path containing spaces arrives percent-encoded.
     */
    @POST("api.php?ac=download_downloadImg")
    Observable<BaseResp> downloadImg(@Query("uid") String uid,
                                     @Query("aid") String aid,
                                     @Query("photo_path") String photo_path,
                                     @Query("pid") String pid);
}
