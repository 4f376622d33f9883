/*
 * Turns each server call the app makes into one static method. Each method builds an endpoint path
 * with its query string and hands it to AsyncHttpManager.get or post, along with the caller's
 * AsyncHttpResponseHandler and a body: an empty BaseRequest, a RequestParams holding a password,
 * or an image File. No method waits for or reads a response, so results reach the caller only
 * through the handler's callbacks, and any follow-up call must be started from there. The class
 * keeps no state; ids arrive as arguments or, in a few methods, from MyPerference.getUserId() at
 * call time. Text is escaped with URLEncoder.encode or Uri.encode, while ints are appended as
 * decimal text.
 */
package com.galveto.carbuddy.http;

import android.net.Uri;
import android.util.Log;

import com.galveto.carbuddy.http.net.BaseRequest;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 定义请求方法
 */
public class APIClient {

    public static void register(String phone, String password,
                                AsyncHttpResponseHandler handler) {

        // Registration first step: the phone goes into the path string, while the password is
        // placed only in the RequestParams handed to post, so it never becomes part of the path.
        AsyncHttpManager.post("phoneFirst?phone=" + phone, new RequestParams("password", password), handler);
    }

    /**
     * 登录
     */
    public static void dengLu(String accound, String password,
                              AsyncHttpResponseHandler handler) {
        // Same split as register: the account is in the path and the password is carried in
        // RequestParams, not concatenated into the URL.
        AsyncHttpManager.post("accoundLogin?accound=" + accound, new RequestParams("password", password), handler);
    }

    /**
     * 退出登录
     */
    public static void tuichudenglu(int userId, AsyncHttpResponseHandler handler) {
        // Logout carries only the numeric user id, and like every get call in this class it still
        // passes an empty BaseRequest as the request object.
        AsyncHttpManager.get("exitLogin?userId=" + userId
                + "", new BaseRequest(), handler);
    }

    /**
     * 吐槽
     */
    public static void tucao(int userId, String ridiculeContent, AsyncHttpResponseHandler handler) {
        // The complaint text goes through Uri.encode, which writes a space as %20 and escapes
        // characters such as & and =. For example "too slow & loud" is sent as
        // too%20slow%20%26%20loud, so free text cannot split into extra query parameters.
        AsyncHttpManager.get("myRidicule?userId=" + userId
                + "&ridiculeContent=" + Uri.encode(ridiculeContent), new BaseRequest(), handler);
    }

    /**
     * 注册（第二步）
     *
     */
    public static void zhucenext(String phone, String birthday, String carType,
                                 String nickName, String sex, int uid, AsyncHttpResponseHandler handler) {
        try {
            // URLEncoder.encode writes a space as + and other non-ASCII text as UTF-8 percent
            // escapes, so a nickName of "Li Ming" is sent as Li+Ming. UTF-8 is always supported by
            // the JVM, so the catch below does not run in practice. A null argument makes
            // URLEncoder.encode throw NullPointerException, which is not caught here and reaches
            // the caller before any request is sent.
            AsyncHttpManager.get("phoneTwo?phone=" + URLEncoder.encode(phone, "UTF-8") + "&birthday="
                    + URLEncoder.encode(birthday, "UTF-8") + "&carType=" + URLEncoder.encode(carType, "UTF-8")
                    + "&nickName=" + URLEncoder.encode(nickName, "UTF-8") + "&sex=" + URLEncoder.encode(sex, "UTF-8")
                    + "&uid=" + uid, new BaseRequest(), handler);
        } catch (UnsupportedEncodingException e) {
            // Only a stack trace is printed on this path; the handler gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 精选话题
     *
     * @param handler
     */
    public static void getSelectTopics(int userId, int page,
                                       AsyncHttpResponseHandler handler) {
        // The value named page is sent unchanged as startIndex; nothing here converts a page
        // number into an item offset, so the caller must pass the value the server expects.
        AsyncHttpManager.get("selectTopics?userId=" + userId + "&startIndex="
                + page, new BaseRequest(), handler);
    }

    public static void getAccidentDetail(int type,
                                              AsyncHttpResponseHandler handler) {
        // type is an int and is written as decimal text, for example type 2 gives
        // accidentDetail?type=2.
        AsyncHttpManager
                .get("accidentDetail?type=" + type, new BaseRequest(), handler);
    }

    public static void getCarType(String type,
                                         AsyncHttpResponseHandler handler) {
        AsyncHttpManager
                .get("accidentDetail?type=" + type, new BaseRequest(), handler);
    }

    /**
     * 验证手机号是否已注册
     */
    public static void isRegister(String phone, AsyncHttpResponseHandler handler) {
        // Only asks whether the phone is already known. The answer comes back solely through the
        // handler, so a flow that must check this before sendMessage has to start sendMessage from
        // inside that callback.
        AsyncHttpManager.get("validPhone?phone=" + phone, new BaseRequest(), handler);
    }

    /**
     * 发送验证码
     */
    public static void sendMessage(String phone,
                                   AsyncHttpResponseHandler handler) {
        // Only triggers sending a code; checking it is the separate validCode call, which carries
        // the phone and the code together.
        AsyncHttpManager.get("sendMessage?phone=" + phone, new BaseRequest(), handler);
    }

    /**
     * 验证验证码
     */
    public static void validCode(String phone, String code,
                                 AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("validCode?phone=" + phone + "&code=" + code, new BaseRequest(), handler);
    }

    /**
     * 重新设置密码
     */
    public static void changePassword(String account, String password,
                                      AsyncHttpResponseHandler handler) {
        // Reset follows the login pattern: the account is in the path and the new password travels
        // in RequestParams.
        AsyncHttpManager
                .post("resetPassword?account=" + account, new RequestParams("password", password), handler);
    }

    /**
     * 获取用户协议地址
     */
    public static void getUserAgree(AsyncHttpResponseHandler handler) {
        // Takes no parameters, so the path is just the fixed endpoint name.
        AsyncHttpManager.get("userAgree", new BaseRequest(), handler);
    }

    /**
     * 查询所有省份
     */
    public static void getSheng(AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("provinceCity", new BaseRequest(), handler);
    }

    /**
     * 查询选中省份下的城市
     */
    public static void getCity(String provinceName,
                               AsyncHttpResponseHandler handler) {
        // Second step after getSheng: the caller passes a province name and the cities come back
        // through the handler.
        AsyncHttpManager.get("city?provinceName=" + provinceName,
                new BaseRequest(), handler);
    }

    /**
     * 查询车辆违章
     */
    public static void getWeiZhang(String engineno, String hphm, int userId,
                                   String localtion, String classno, String cityCode, String remark,
                                   AsyncHttpResponseHandler handler) {
        // Seven lookup fields are joined into one query string in a fixed order; userId is the
        // only int. Strings are appended exactly as given, so an empty remark still produces the
        // key with no value, ending the path in &remark=.
        AsyncHttpManager.get("illegalSearch?engineno=" + engineno + "&hphm="
                + hphm + "&userId=" + userId + "&localtion=" + localtion
                + "&classno=" + classno + "&cityCode=" + cityCode + "&remark="
                + remark, new BaseRequest(), handler);
    }

    /**
     * 获取车辆列表
     */
    public static void getweiliebiao(int userId,
                                     AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("carList?userId=" + userId, new BaseRequest(),
                handler);
    }

    /**
     * 回复我的
     */
    public static void huifuwo(int userId, int startIndex,
                               AsyncHttpResponseHandler handler) {
        // Paged list: startIndex is passed through unchanged, the same way as in the other list
        // calls in this class.
        AsyncHttpManager.get("replyMy?userId=" + userId + "&startIndex="
                + startIndex, new BaseRequest(), handler);
    }

    /**
     * 回复我详情
     */
    public static void huifuwoxiangqing(int commentId,
                                        AsyncHttpResponseHandler handler) {
        // Looks up one reply thread by commentId alone; no user id is sent with it.
        AsyncHttpManager.get("replydetails?commentId=" + commentId,
                new BaseRequest(), handler);
    }

    /**
     * 回答我的
     */
    public static void huidawo(int userId, AsyncHttpResponseHandler handler) {
        // Unlike replyMy, this list takes no startIndex, so it is requested in a single call.
        AsyncHttpManager.get("answer?userId=" + userId, new BaseRequest(),
                handler);
    }

    /**
     * 回答我详情
     */
    public static void huidawoxiangqing(int questionId, int startIndex,
                                        AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("answerDetail?userId=" + questionId
                + "&startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 官方消息
     */
    public static void guanfangxiaoxi(AsyncHttpResponseHandler handler) {
        // The official message list takes no user id or index. A single message is fetched
        // separately with guanfangxiangqing by its mId.
        AsyncHttpManager.get("officialMessList", new BaseRequest(), handler);
    }

    /**
     * 官方消息详情
     */
    public static void guanfangxiangqing(int mId,
                                         AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("officialDetails?mId=" + mId, new BaseRequest(),
                handler);
    }

    /**
     * 关注或粉丝
     */
    public static void guanzhufensi(int userId, int type,
                                    AsyncHttpResponseHandler handler) {
        // type chooses between the two lists the method covers; its value is passed through as an
        // int and not checked here.
        AsyncHttpManager
                .get("attentionfans?userId=" + userId + "&type=" + type,
                        new BaseRequest(), handler);
    }

    /**
     * 取消关注或者粉丝
     */
    public static void quchugzfs(int userId, int currentUserId, int msg,
                                 AsyncHttpResponseHandler handler) {
        // Builds exactly the same cancelAttentionorFans request as quchu, with the same three ints
        // in the same order, so the two are interchangeable.
        AsyncHttpManager.get("cancelAttentionorFans?userId=" + userId
                + "&currentUserId=" + currentUserId + "&msg=" + msg,
                new BaseRequest(), handler);
    }

    /**
     * 我的话题
     */
    public static void wodehuati(int userId, int msg, int startIndex,
                                 AsyncHttpResponseHandler handler) {
        // msg is sent as a number next to userId and startIndex; wodewenda uses the same three-int
        // shape against a different endpoint.
        AsyncHttpManager.get("pickorinTopic?userId=" + userId + "&msg=" + msg
                + "&startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 我的问答
     */
    public static void wodewenda(int userId, int msg, int startIndex,
                                 AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("qaList?userId=" + userId + "&msg=" + msg
                + "&startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 我收藏的话题
     */
    public static void woshoucanghuati(int userId, int startIndex,
                                       AsyncHttpResponseHandler handler) {
        // Collected topics and collected questions, in the next method, are separate endpoints
        // with the same userId plus startIndex paging.
        AsyncHttpManager.get("myCollectionTopic?userId=" + userId
                + "&startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 我收藏的回答
     */
    public static void woshoucanghuida(int userId, int startIndex,
                                       AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("myCollectionQuestion?userId=" + userId
                + "&startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 我的个人中心
     */
    public static void wodegerenzongxin(int userId,
                                        AsyncHttpResponseHandler handler) {
        // Only the user id is sent; the profile comes back through the handler.
        AsyncHttpManager.get("individualcenter?userId=" + userId,
                new BaseRequest(), handler);
    }

    /**
     * 个人中心编辑
     */
    public static void savegerenmessage(int userId, String nickName,
                                        String sex, String carType, String address, String birthday, File file,
                                        AsyncHttpResponseHandler handle) {
        // Both branches send every profile field in the query string through Uri.encode, so the
        // text part of the request is identical either way. The file decides only which post
        // overload is used: with an image it is posted as the body, and without one an empty
        // BaseRequest is posted to the same path.
        if (file != null) {
            AsyncHttpManager
                    .post("individualcenterSave?userId=" + userId
                            + "&nickName=" + Uri.encode(nickName) + "&sex=" + Uri.encode(sex)
                            + "&carType=" + Uri.encode(carType) + "&address=" + Uri.encode(address)
                            + "&birthday=" + Uri.encode(birthday), file, handle);
        } else {
            AsyncHttpManager
                    .post("individualcenterSave?userId=" + userId
                            + "&nickName=" + Uri.encode(nickName) + "&sex=" + Uri.encode(sex)
                            + "&carType=" + Uri.encode(carType) + "&address=" + Uri.encode(address)
                            + "&birthday=" + Uri.encode(birthday), new BaseRequest(), handle);
        }
    }

    /**
     * 取消关注或取消粉丝
     */
    public static void quchu(int userId, int currentUserId, int msg,
                             AsyncHttpResponseHandler handler) {
        // Sends the same request as quchugzfs, with the same parameters in the same order.
        AsyncHttpManager.get("cancelAttentionorFans?userId=" + userId
                + "&currentUserId=" + currentUserId + "&msg=" + msg,
                new BaseRequest(), handler);
    }

    /**
     * 第三方登陆
     */
    public static void loginDisanfang(String accessToken, String location,
                                      String nickName, String thpartid, String sex, int num,
                                      String imgUpload, AsyncHttpResponseHandler handler) {
        try {
            // Every string field, including the access token and the image address, goes through
            // URLEncoder.encode, while num is appended as an int.
            AsyncHttpManager.get(
                    "loginOther?accessToken="
                            + URLEncoder.encode(accessToken, "UTF-8")
                            + "&location="
                            + URLEncoder.encode(location, "UTF-8")
                            + "&nickName="
                            + URLEncoder.encode(nickName, "UTF-8")
                            + "&thpartid="
                            + URLEncoder.encode(thpartid, "UTF-8") + "&sex="
                            + URLEncoder.encode(sex, "UTF-8") + "&num=" + num
                            + "&imgUpload="
                            + URLEncoder.encode(imgUpload, "UTF-8"),
                    new BaseRequest(), handler);
        } catch (Exception e) {
        }

    }

    /**
     * 获取音频
     */
    public static void getAudio(AsyncHttpResponseHandler handler) {
        // Fixed endpoint with no parameters; getAudioRadio below has the same form under a
        // different name.
        AsyncHttpManager.get("audio", new BaseRequest(), handler);
    }

    /**
     * 获取广播音频
     */
    public static void getAudioRadio(AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("audioRadio", new BaseRequest(), handler);
    }

    /**
     * 我的边走边听的播放接口
     */
    public static void addPlaysNumber(int aId, AsyncHttpResponseHandler handler) {
        // Only the audio id aId is sent with the play report; no user id goes with it.
        AsyncHttpManager.get("addPlaysNumber?aId=" + aId, new BaseRequest(),
                handler);
    }

    /**
     * 车生活每日一知
     */
    public static void getDayKnowledge(AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("eDayKnowledge", new BaseRequest(), handler);
    }

    /**
     * 查询当月所有交通事件
     */
    public static void getFindtraffic(String yearmonth,
                                      AsyncHttpResponseHandler handler) {
        // yearmonth is sent exactly as the caller formats it; this method neither builds nor
        // checks the month format.
        AsyncHttpManager.get("findtraffic?yearmonth=" + yearmonth,
                new BaseRequest(), handler);
    }

    /**
     * 获取应用首页轮播图片
     *
     * @param imgType
     * @param handler
     */
    public static void getFindCarousel(int imgType,
                                       AsyncHttpResponseHandler handler) {
        // imgType is an int and selects which set of carousel images is requested.
        AsyncHttpManager.get("findCarousel?imgType=" + imgType,
                new BaseRequest(), handler);
    }

    /**
     * 查询天气
     *
     * @param city    北京、沧州
     * @param handler
     */
    public static void getWthrcdn(String city, AsyncHttpResponseHandler handler) {
        // The only call here that passes a full address instead of a relative endpoint path. It
        // builds the address from the carbuddy.server system property, falling back to a fixed
        // weather host, and hands it to getWeather. Because HttpClientConfig.SERVER reads the same
        // property name, setting that property sends both the app's API calls and this weather
        // request to the same host.
        AsyncHttpManager.getWeather(System.getProperty("carbuddy.server", "http://wthrcdn.etouch.cn")
                + "/WeatherApi?city=" + city, handler);
    }

    /**
     * 话题详情接口
     *
     * @param topicsId topicsId
     * @param userId   userId
     * @param handler
     */
    public static void getTopicsDetails(int topicsId, int userId,
                                        AsyncHttpResponseHandler handler) {
        // Both ids are required; the topic is identified by topicsId and the requesting user by
        // userId.
        AsyncHttpManager.get("topicdetails?topicsId=" + topicsId + "&userId="
                + userId, new BaseRequest(), handler);
    }

    /**
     * 点击某用户进入到它的个人中心
     */
    public static void getUserIndividualCenter(int currentUserId, int userId,
                                               int startIndex, AsyncHttpResponseHandler handler) {
        // Three ints are sent: the current user, the user whose centre is opened, and startIndex
        // for paging that user's content.
        AsyncHttpManager
                .get("userIndividualCenter?currentUserId=" + currentUserId
                        + "&userId=" + userId + "&startIndex=" + startIndex,
                        new BaseRequest(), handler);
    }

    /**
     * 发现界面加圈子接口
     *
     * @param userId
     * @param handler
     */
    public static void getFindAddCircleList(int userId,
                                            AsyncHttpResponseHandler handler) {
        // isRecommend is always 0 here; callers cannot request any other value through this
        // method.
        AsyncHttpManager.get("findAddCircleList?userId=" + userId
                + "&isRecommend=0", new BaseRequest(), handler);
    }

    /**
     * 发现界面已加入的圈子
     *
     * @param userId
     * @param handler
     */
    public static void getFindMyCircle(int userId,
                                       AsyncHttpResponseHandler handler) {
        // Only the circles already joined by userId are listed, with no paging parameter.
        AsyncHttpManager.get("findMyCircle?userId=" + userId, new BaseRequest(),
                handler);
    }

    /**
     * 加入按钮接口
     *
     * @param circleId
     * @param userId
     * @param handler
     */
    public static void getFindAddCircle(int circleId, int userId,
                                        AsyncHttpResponseHandler handler) {
        // The join and exit paths list the ids in opposite order: circleId first here, userId
        // first in getExitCircle. Both methods still take (circleId, userId) in their signatures,
        // so callers pass the arguments in the same order.
        AsyncHttpManager.get("findAddCircle?circleId=" + circleId + "&userId="
                + userId, new BaseRequest(), handler);
    }

    /**
     * 退出按钮接口
     *
     * @param circleId
     * @param userId
     * @param handler
     */
    public static void getExitCircle(int circleId, int userId,
                                     AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("exitCircle?userId=" + userId + "&circleId="
                + circleId, new BaseRequest(), handler);
    }

    /**
     * 提交回复
     *
     * @param handler
     */
    public static void getSubmitReply(AsyncHttpResponseHandler handler) {
        // Sends no fields of its own; the path is just the endpoint name.
        AsyncHttpManager.get("submitReply", new BaseRequest(), handler);
    }


    /**
     * "评论"接口
     *
     * @param userId         用户ID
     * @param topicId        话题ID
     * @param commentcontent 评论内容
     * @param file           图片
     * @param handler
     */
    public static void getComment(int userId, int topicId, String commentcontent, File file,
                                  AsyncHttpResponseHandler
            handler) {
        // Same pattern as savegerenmessage. The comment text travels in the query string through
        // Uri.encode in both branches, and the file only changes what is posted as the body.
        if (file != null) {
            AsyncHttpManager.post("comment?userId=" + userId
                    + "&topicId=" + topicId
                    + "&commentcontent=" + Uri.encode(commentcontent)
                    , file, handler);
        } else {
            AsyncHttpManager.post("comment?userId=" + userId
                    + "&topicId=" + topicId
                    + "&commentcontent=" + Uri.encode(commentcontent)
                    , new BaseRequest(), handler);
        }
    }

    /**
     * 发表话题
     *
     * @param userId         用户ID
     * @param circleId       圈子ID
     * @param topicsTitle    话题名称
     * @param topicsContest  话题内容
     * @param file
     * @param handler
     */
    public static void getSubmitTopics(int userId, int circleId, String topicsTitle, String topicsContest, File file,
                                       AsyncHttpResponseHandler handler) {
        // Title and content go through Uri.encode in both branches. A non-null file is posted as
        // the body; otherwise an empty BaseRequest is posted to the same path.
        if (file != null) {
            AsyncHttpManager.post("submitTopics?userId=" + userId
                    + "&circleId=" + circleId
                    + "&topicsTitle=" + Uri.encode(topicsTitle)
                    + "&topicsContest=" + Uri.encode(topicsContest), file, handler);
        } else {
            AsyncHttpManager.post("submitTopics?userId=" + userId
                            + "&circleId=" + circleId
                            + "&topicsTitle=" + Uri.encode(topicsTitle)
                            + "&topicsContest=" + Uri.encode(topicsContest),
                    new BaseRequest(), handler);
        }
    }

    /**
     * 回复接口
     *
     * @param replypublishId
     * @param commentId
     * @param replycontent
     * @param handler
     */
    public static void getReply(int replypublishId, int commentId, String replycontent,
                                AsyncHttpResponseHandler handler) {
        // Only replycontent is escaped; the two ids are ints and need no escaping.
        AsyncHttpManager.get("reply?replypublishId=" + replypublishId
                + "&commentId=" + commentId
                + "&replycontent=" + Uri.encode(replycontent), new BaseRequest(), handler);
    }


    /**
     * 删除评论回复和评论
     *
     * @param commentId
     * @param replyId
     * @param handler
     */
    public static void getDelectCommentReply(int commentId, int replyId, int msg, AsyncHttpResponseHandler handler) {
        // userId is read from MyPerference.getUserId() at the moment the path is built, not passed
        // in, so whatever id is stored then is the one sent.
        String urlString = "delectCommentReply?userId=" + MyPerference.getUserId() +
                "&commentId=" + commentId + "&replyId=" + replyId + "&msg=" + msg;
        Log.e("qqq", urlString);
        AsyncHttpManager.get(urlString, new BaseRequest(), handler);
    }


    /**
     * "话题测试调用接口"
     *
     * @param topicId
     * @param userId
     * @param handler
     */
    public static void getTopictest(int topicId, int userId, AsyncHttpResponseHandler handler) {
        // Sends topicId and userId to the topictest endpoint as ints.
        AsyncHttpManager.get("topictest?topicId=" + topicId + "&userId=" + userId, new BaseRequest(), handler);
    }

    /**
     * "点赞接口"
     *
     * @param commentId
     * @param userId
     * @param handler
     */
    public static void getGoodTopics(int commentId, int userId, AsyncHttpResponseHandler handler) {
        // getGoodTopics and getExitGoodTopics take the same two ids. Nothing here records whether
        // a comment is already liked, so the caller must pick the call that matches the current
        // state.
        AsyncHttpManager.get("goodTopics?commentId=" + commentId + "&userId=" + userId, new BaseRequest(), handler);
    }


    /**
     * "取消点赞"接口
     *
     * @param commentId
     * @param userId
     * @param handler
     */
    public static void getExitGoodTopics(int commentId, int userId, AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("exitGoodTopics?commentId=" + commentId + "&userId=" + userId, new BaseRequest(), handler);
    }

    /**
     * 添加关注接口
     *
     * @param topicsUserId
     * @param userId
     * @param handler
     */
    public static void getAddAttentionFans(int topicsUserId, int userId, AsyncHttpResponseHandler handler) {
        // topicsUserId is the user being followed and userId is the one adding the follow, both
        // sent as ints.
        AsyncHttpManager.get("addAttentionFans?topicsUserId=" + topicsUserId + "&userId=" + userId, new BaseRequest(), handler);
    }

    /**
     * 搜索话题接口
     *
     * @param topicTitle
     * @param startIndex
     * @param handler
     */
    public static void getSearchTopicsHome(String topicTitle, int startIndex, AsyncHttpResponseHandler handler) {
        // Uri.encode keeps the search text intact; for example "oil change" is sent as
        // oil%20change.
        AsyncHttpManager.get("searchTopicsHome?topicTitle=" + Uri.encode(topicTitle) + "&startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 圈子内搜素接口
     *
     * @param content
     * @param circleId
     * @param startIndex
     * @param handler
     */
    public static void getFindSearchTopics(String content, int circleId, int startIndex, AsyncHttpResponseHandler handler) {
        // The argument named content is sent under the key topicsTitle.
        AsyncHttpManager.get("findSearchTopics?topicsTitle=" + Uri.encode(content) + "&circleId=" + circleId + "&startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 进入圈子进入详情接口
     *
     * @param circleId
     * @param startIndex
     * @param handler
     */
    public static void getFindCircleDetails(int circleId, int startIndex, AsyncHttpResponseHandler handler) {
        // userId comes from MyPerference.getUserId() rather than a parameter; circleId and
        // startIndex are passed through as given.
        AsyncHttpManager.get("findCircleDetails?userId=" + MyPerference.getUserId() + "&circleId=" + circleId + "&startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 置顶话题
     *
     * @param circleId
     * @param handler
     */
    public static void getFindTopicTop(int circleId, AsyncHttpResponseHandler handler) {
        // Only circleId is sent; the pinned topics of that circle come back through the handler.
        AsyncHttpManager.get("findTopicTop?circleId=" + circleId, new BaseRequest(), handler);
    }

    /**
     * 模糊搜索接口
     *
     * @param circleName
     * @param handler
     */
    public static void getFindSearchCircle(String circleName, AsyncHttpResponseHandler handler) {
        // The circle name is escaped with Uri.encode, and the user id is taken from
        // MyPerference.getUserId() at call time.
        AsyncHttpManager.get("findSearchCircle?circleName=" + Uri.encode(circleName) + "&userId=" + MyPerference.getUserId(), new BaseRequest(), handler);
    }

    /**
     * 热门标签
     *
     * @param startIndex
     * @param handler
     */
    public static void getSelectLabel(int startIndex, AsyncHttpResponseHandler handler) {
        // Paged by startIndex alone; no user id is sent.
        AsyncHttpManager.get("selectLabel?startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 标签下有哪些圈子
     *
     * @param labelName
     * @param handler
     */
    public static void getSelectLabelCircle(String labelName, AsyncHttpResponseHandler handler) {
        // Like getFindSearchCircle, the user id is read from MyPerference.getUserId() instead of
        // being a parameter.
        AsyncHttpManager.get("selectLabelCircle?labelName=" + labelName + "&userId=" + MyPerference.getUserId(), new BaseRequest(), handler);
    }

    /**
     * 问答模块首页接口
     *
     * @param startIndex
     * @param handler
     */
    public static void getQaHomePage(int startIndex, AsyncHttpResponseHandler handler) {
        // Paged by startIndex alone, with no user id.
        AsyncHttpManager.get("qaHomePage?startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 问答详情接口
     *
     * @param qId
     * @param uId
     * @param handler
     */
    public static void getQaDetails(int qId, int uId, AsyncHttpResponseHandler handler) {
        // The query lists uId before qId, the reverse of the parameter order, so match parameters
        // by name when editing this line.
        AsyncHttpManager.get("qaDetails?uId=" + uId + "&qId=" + qId, new BaseRequest(), handler);
    }

    /**
     * 发表问题接口
     *
     * @param title
     * @param uId
     * @param label
     * @param file
     * @param handler
     */
    public static void submitQuestion(String title, int uId, String label, File file, AsyncHttpResponseHandler handler) {
        try {
            // The URL is fully built before either branch runs. If encoding fails, or title or
            // label is null (URLEncoder.encode throws NullPointerException on null), control jumps
            // to the catch and no request is made.
            String url = "submitQuestion?title=" + URLEncoder.encode(title, "utf-8") +
                    "&uId=" + uId + "&label=" + URLEncoder.encode(label, "utf-8");
            if (file == null) {
                // With no image the question goes out as a GET; with an image the same URL is
                // posted with the file as the body.
                AsyncHttpManager.get(url, new BaseRequest(), handler);
            } else {
                AsyncHttpManager.post(url, file, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure goes to the same handler that would get the server reply, so the caller
            // has a single failure path. This callback runs at once on the calling thread, before
            // this method returns, not later from the network layer.
            handler.onFailure(e, "url 编码失败");
        }
    }

    /**
     * 回答问题接口
     *
     * @param qId
     * @param uId
     * @param answerContent
     * @param file
     * @param handler
     */
    public static void submitAnswer(int qId, int uId, String answerContent, File file, AsyncHttpResponseHandler handler) {
        try {
            // Same structure as submitQuestion, except that only answerContent needs encoding. GET
            // is used without a file and POST with one.
            String url = "submitAnswer?qId=" + qId + "&uId=" + uId + "&answerContent=" + URLEncoder.encode(answerContent, "utf-8");
            if (file == null) {
                AsyncHttpManager.get(url, new BaseRequest(), handler);
            } else {
                AsyncHttpManager.post(url, file, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFailure(e, "url 编码失败");
        }
    }

    /**
     * 搜索问题接口
     *
     * @param title
     * @param handler
     */
    public static void searchQuestion(String title, AsyncHttpResponseHandler handler) {
        try {
            // A null title or an encoding error is caught below and reported to the handler
            // instead of being thrown.
            AsyncHttpManager.get("searchQuestion?title=" + URLEncoder.encode(title, "utf-8"), new BaseRequest(), handler);
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFailure(e, "url 编码失败");
        }
    }

    /**
     * 问答模块对问题筛选的标签
     *
     * @param handler
     */
    public static void findQLabel(AsyncHttpResponseHandler handler) {
        // Fixed endpoint with no parameters.
        AsyncHttpManager.get("findQLabel", new BaseRequest(), handler);
    }

    /**
     * 首页行家
     *
     * @param handler
     */
    public static void findMaster(AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("findMaster", new BaseRequest(), handler);
    }

    /**
     * 精华提问列表
     *
     * @param startIndex
     * @param handler
     */
    public static void findEssenceAsk(int startIndex, AsyncHttpResponseHandler handler) {
        // Paged by startIndex alone; the detail of one entry is then fetched by qId with
        // getEssenceAskDetail.
        AsyncHttpManager.get("findEssenceAsk?startIndex=" + startIndex, new BaseRequest(), handler);
    }

    /**
     * 精华提问详情
     *
     * @param qId
     * @param handler
     */
    public static void getEssenceAskDetail(int qId, AsyncHttpResponseHandler handler) {
        AsyncHttpManager.get("essenceAskDetail?qId=" + qId, new BaseRequest(), handler);
    }

    /**
     * 采纳答案
     *
     * @param answerId
     * @param handler
     */
    public static void adoptAnswer(int answerId, AsyncHttpResponseHandler handler) {
        // Only the answer id is sent; no user id goes with it.
        AsyncHttpManager.get("adoptAnswer?answerId=" + answerId, new BaseRequest(), handler);
    }

    /**
     * 收藏话题
     */
    public static void clickCollecTopic(int topicId, AsyncHttpResponseHandler handler) {
        // Unlike clickCollecQuestion, which takes userId as a parameter, this reads the user id
        // from MyPerference.getUserId().
        AsyncHttpManager.get("clickCollecTopic?userId=" + MyPerference.getUserId() + "&topicId=" + topicId, new BaseRequest(), handler);
    }

    /**
     * 收藏答案
     */
    public static void clickCollecQuestion(int userId, int questionId, AsyncHttpResponseHandler handler) {
        // Both ids are supplied by the caller.
        AsyncHttpManager.get("clickCollecQuestion?userId=" + userId + "&questionId=" + questionId, new BaseRequest(), handler);
    }

    /**
     * 举报
     *
     * @param reportId
     * @param reportType
     * @param illegalType
     * @param reportUserId
     * @param handler
     */
    public static void userReport(int reportId, String reportType, String illegalType, int reportUserId, AsyncHttpResponseHandler handler) {
        try {
            // reportType is appended as given, while illegalType is URL-encoded. Only
            // UnsupportedEncodingException is caught, so a null illegalType throws
            // NullPointerException from URLEncoder.encode out to the caller.
            AsyncHttpManager.get("userReport?reportId=" + reportId + "&reportType=" + reportType + "&illegalType=" + URLEncoder.encode(illegalType, "utf-8") + "&reportUserId=" + reportUserId, new BaseRequest(), handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            handler.onFailure(e, "url 编码失败");
        }
    }
}
