/*
 * Part of the stand-in for the app's server (see stubs/server/README.md): Home (featured topics,
 * radio, carousel, traffic restriction), circles (lists, joining, labels, search, a circle's
 * topics) and topics (details, comments, replies, likes, posting, collecting, reports).
 */
package standin;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Answers the app's Home, circle and topic requests from the shared Store: register maps each
 * route name to a handler, and every handler reads its parameters from the Exchange, reads or
 * changes the Store's lists, maps and member sets directly, and returns plain maps and lists or a
 * StandInServer.result code with message. Topic lists come from topics, which filters and sorts
 * newest first, then are cut into pages of 10 by Store.page and turned into rows by topicRow.
 * Circle rows come from circleRow, which works out the user's joined flags and the newest topic
 * time on every call. A user id of 0 or less counts as anonymous, so joining, posting, commenting,
 * liking and collecting answer 1 with a login message. New topics, comments, replies and reports
 * all take their ids from Store.nextId.
 */
public class CircleApi {

    private static final int PAGE = 10;
    /** Newest topic first. */
    private static final Comparator<Store.Topic> NEWEST =
            Comparator.comparingLong((Store.Topic t) -> t.topicsTime).reversed();

    static void register(Map<String, StandInServer.Route> routes, Store store, StandInServer server) {
        // Home, media, carousel
        routes.put("selectTopics", ex -> selectTopics(ex, store));
        routes.put("audio", ex -> radio(store));
        routes.put("audioRadio", ex -> radio(store));
        routes.put("findCarousel", ex -> findCarousel(ex, store));
        routes.put("findtraffic", ex -> findtraffic(ex, store));
        // Circles
        routes.put("findAddCircleList", ex -> circles(store, user(ex, store, "userId"), false));
        routes.put("findMyCircle", ex -> circles(store, user(ex, store, "userId"), true));
        routes.put("findAddCircle", ex -> findAddCircle(ex, store));
        routes.put("exitCircle", ex -> exitCircle(ex, store));
        routes.put("selectLabel", ex -> selectLabel(store));
        routes.put("selectLabelCircle", ex -> selectLabelCircle(ex, store));
        routes.put("findSearchCircle", ex -> findSearchCircle(ex, store));
        routes.put("findCircleDetails", ex -> findCircleDetails(ex, store));
        routes.put("findTopicTop", ex -> findTopicTop(ex, store));
        routes.put("searchTopicsHome", ex -> searchTopics(store, ex.param("topicTitle"), 0));
        routes.put("findSearchTopics", ex -> searchTopics(store, ex.param("topicsTitle"), ex.intParam("circleId", -1)));
        // Topics
        routes.put("topicdetails", ex -> topicdetails(ex, store));
        routes.put("comment", ex -> comment(ex, store, server));
        routes.put("reply", ex -> reply(ex, store));
        routes.put("delectCommentReply", ex -> delectCommentReply(ex, store));
        routes.put("goodTopics", ex -> goodTopics(ex, store));
        routes.put("exitGoodTopics", ex -> exitGoodTopics(ex, store));
        routes.put("submitTopics", ex -> submitTopics(ex, store, server));
        routes.put("clickCollecTopic", ex -> clickCollecTopic(ex, store));
        routes.put("userReport", ex -> userReport(ex, store));
    }

    // ---- Home, media, carousel

    /** Featured topics, newest first, pages of 10; an object past the end stops load-more. */
    private static Object selectTopics(Exchange ex, Store store) {
        List<Store.Topic> featured = topics(store, t -> t.featured);
        List<Store.Topic> page = Store.page(featured, ex.intParam("startIndex", 1), PAGE);
        if (page.isEmpty()) {
            return StandInServer.result(1, "没有更多话题了");
        }
        return rows(store, page);
    }

    /** The radio programmes; [0] is the Home header. */
    private static Object radio(Store store) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Radio r : store.radio) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("aId", r.aId);
            m.put("title", s(r.title));
            m.put("introduction", s(r.introduction));
            m.put("pageUrl", s(r.pageUrl));
            m.put("audioUrl", s(r.audioUrl));
            m.put("time", r.time);
            m.put("playsNumber", r.playsNumber);
            list.add(m);
        }
        return list;
    }

    private static Object findCarousel(Exchange ex, Store store) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String img : store.carousel.getOrDefault(String.valueOf(ex.intParam("imgType", 0)), List.of())) {
            list.add(map("imgUrl", img));
        }
        return list;
    }

    /** Today's restricted tail numbers (the day of yearmonth when it is a whole date). */
    private static Object findtraffic(Exchange ex, Store store) {
        LocalDate day = LocalDate.now();
        try {
            day = LocalDate.parse(ex.param("yearmonth").trim());
        } catch (RuntimeException e) {
            // yyyy-MM or nothing: today
        }
        int index = day.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue();
        return map("tailNumber", index < store.traffic.size() ? store.traffic.get(index) : "不限行日");
    }

    // ---- Circles

    /** The joined (mine) or not joined circles of a user; an anonymous user has joined none. */
    private static Object circles(Store store, Store.User user, boolean joined) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Circle c : store.circles) {
            if (isMember(c, user) == joined) {
                list.add(circleRow(store, c, user));
            }
        }
        return list;
    }

    private static Object findAddCircle(Exchange ex, Store store) {
        Store.User user = user(ex, store, "userId");
        Store.Circle circle = store.circle(ex.intParam("circleId", 0));
        if (user == null) {
            return StandInServer.result(1, "请先登录");
        }
        if (circle == null) {
            return StandInServer.result(1, "圈子不存在");
        }
        return StandInServer.result(0, circle.members.add(user.id) ? "添加圈子成功" : "已经加入该圈子");
    }

    private static Object exitCircle(Exchange ex, Store store) {
        Store.User user = user(ex, store, "userId");
        Store.Circle circle = store.circle(ex.intParam("circleId", 0));
        if (user == null) {
            return StandInServer.result(1, "请先登录");
        }
        if (circle == null) {
            return StandInServer.result(1, "圈子不存在");
        }
        return StandInServer.result(0, circle.members.remove(user.id) ? "退出圈子成功" : "没有加入该圈子");
    }

    private static Object selectLabel(Store store) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Label l : store.labels) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lID", l.lID);
            m.put("labelName", s(l.labelName));
            m.put("labelDescription", s(l.labelDescription));
            m.put("labelImg", s(l.labelImg));
            list.add(m);
        }
        return list;
    }

    private static Object selectLabelCircle(Exchange ex, Store store) {
        String label = s(ex.param("labelName")).trim();
        Store.User user = user(ex, store, "userId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Circle c : store.circles) {
            if (label.equals(c.circleLabel)) {
                list.add(circleRow(store, c, user));
            }
        }
        return list;
    }

    /** Circles whose name contains the text; none is an object (the "no results" view). */
    private static Object findSearchCircle(Exchange ex, Store store) {
        Store.User user = user(ex, store, "userId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Circle c : store.circles) {
            if (matches(c.circleName, ex.param("circleName"))) {
                list.add(circleRow(store, c, user));
            }
        }
        return list.isEmpty() ? StandInServer.result(1, "没有找到相关圈子") : list;
    }

    /** [{circlePeopleNum, circleRule, topics}]: the circle's topics, pinned first, pages of 10. */
    private static Object findCircleDetails(Exchange ex, Store store) {
        Store.Circle circle = store.circle(ex.intParam("circleId", 0));
        if (circle == null) {
            // the same shape with no topics, so that load-more stops
            Map<String, Object> none = map("circlePeopleNum", 0);
            none.put("circleRule", "");
            none.put("topics", List.of());
            return List.of(none);
        }
        List<Store.Topic> all = topics(store, t -> t.circleId == circle.cID);
        all.sort(Comparator.comparingInt((Store.Topic t) -> t.top == 0 ? 1 : 0).thenComparing(NEWEST));
        Map<String, Object> m = circleRow(store, circle, user(ex, store, "userId"));
        m.put("circleRule", s(circle.circleRule));
        m.put("topics", rows(store, Store.page(all, ex.intParam("startIndex", 1), PAGE)));
        return List.of(m);
    }

    /** The circle's pinned topics. */
    private static Object findTopicTop(Exchange ex, Store store) {
        int circleId = ex.intParam("circleId", 0);
        return rows(store, topics(store, t -> t.circleId == circleId && t.top != 0));
    }

    /** Topics whose title contains the text, in one circle or (circleId 0) in all; none is an object. */
    private static Object searchTopics(Store store, String text, int circleId) {
        List<Store.Topic> found = topics(store, t -> (circleId == 0 || t.circleId == circleId) && matches(t.topicsTitle, text));
        return found.isEmpty() ? StandInServer.result(1, "没有找到相关话题") : rows(store, found);
    }

    // ---- Topics

    /** [0] is read key by key with org.json: every key is sent. Each call counts one visit. */
    private static Object topicdetails(Exchange ex, Store store) {
        Store.Topic t = store.topic(ex.intParam("topicsId", 0));
        if (t == null) {
            return StandInServer.result(1, "话题不存在");
        }
        t.accessNumber++;
        Store.User user = user(ex, store, "userId");
        Map<String, Object> m = topicRow(store, t);
        m.put("tid", t.tID);
        m.put("topicsContest", s(t.topicsContest));
        m.put("isCollection", user != null && store.topicCollections.getOrDefault(user.id, List.of()).contains(t.tID) ? 0 : 1);
        List<Map<String, Object>> lou = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        for (Store.Comment c : store.commentsOf(t.tID)) {
            (c.uId == t.uID ? lou : others).add(commentRow(store, c));
        }
        m.put("louComment", lou);
        m.put("userComment", others);
        return List.of(m);
    }

    private static Object comment(Exchange ex, Store store, StandInServer server) throws Exception {
        Store.User user = user(ex, store, "userId");
        Store.Topic t = store.topic(ex.intParam("topicId", 0));
        String text = s(ex.param("commentcontent")).trim();
        if (user == null || t == null || (text.isEmpty() && ex.file() == null)) {
            return StandInServer.result(1, user == null ? "请先登录" : t == null ? "话题不存在" : "内容不能为空");
        }
        Store.Comment c = new Store.Comment();
        c.comid = store.nextId();
        c.tID = t.tID;
        c.uId = user.id;
        c.commentContent = text;
        c.commentTime = System.currentTimeMillis();
        if (ex.file() != null) {
            StandInServer.Upload img = server.saveUpload(ex.file());
            c.imgUrl = img.name;
            c.imageWidth = img.width;
            c.imageHeight = img.height;
        }
        store.comments.add(c);
        return StandInServer.result(0, "评论成功");
    }

    private static Object reply(Exchange ex, Store store) {
        Store.User user = user(ex, store, "replypublishId");
        Store.Comment c = store.comment(ex.intParam("commentId", 0));
        String text = s(ex.param("replycontent")).trim();
        if (user == null || c == null || text.isEmpty()) {
            return StandInServer.result(1, user == null ? "请先登录" : c == null ? "评论不存在" : "内容不能为空");
        }
        Store.Reply r = new Store.Reply();
        r.rID = store.nextId();
        r.publishUserId = user.id;
        r.replyContent = text;
        r.time = System.currentTimeMillis();
        c.replys.add(r);
        return StandInServer.result(0, "回复成功");
    }

    /** msg 0 deletes comment commentId, msg 1 reply replyId; only the user's own. */
    private static Object delectCommentReply(Exchange ex, Store store) {
        Store.User user = user(ex, store, "userId");
        if (user == null) {
            return StandInServer.result(1, "请先登录");
        }
        if (ex.intParam("msg", 0) == 1) {
            int replyId = ex.intParam("replyId", 0);
            for (Store.Comment c : store.comments) {
                for (Store.Reply r : c.replys) {
                    if (r.rID == replyId) {
                        if (r.publishUserId != user.id) {
                            return StandInServer.result(1, "只能删除自己的回复");
                        }
                        c.replys.remove(r);
                        return StandInServer.result(0, "删除成功");
                    }
                }
            }
            return StandInServer.result(1, "回复不存在");
        }
        Store.Comment c = store.comment(ex.intParam("commentId", 0));
        if (c == null) {
            return StandInServer.result(1, "评论不存在");
        }
        if (c.uId != user.id) {
            return StandInServer.result(1, "只能删除自己的评论");
        }
        store.comments.remove(c);
        return StandInServer.result(0, "删除成功");
    }

    /** Likes a comment; non-0 when already liked, which makes the app call exitGoodTopics. */
    private static Object goodTopics(Exchange ex, Store store) {
        Store.User user = user(ex, store, "userId");
        Store.Comment c = store.comment(ex.intParam("commentId", 0));
        if (user == null || c == null) {
            return StandInServer.result(1, user == null ? "请先登录" : "评论不存在");
        }
        return c.likes.add(user.id) ? StandInServer.result(0, "点赞成功") : StandInServer.result(1, "已经点过赞了");
    }

    private static Object exitGoodTopics(Exchange ex, Store store) {
        Store.User user = user(ex, store, "userId");
        Store.Comment c = store.comment(ex.intParam("commentId", 0));
        if (user == null || c == null) {
            return StandInServer.result(1, user == null ? "请先登录" : "评论不存在");
        }
        return c.likes.remove(user.id) ? StandInServer.result(0, "已取消点赞") : StandInServer.result(1, "还没有点赞");
    }

    private static Object submitTopics(Exchange ex, Store store, StandInServer server) throws Exception {
        Store.User user = user(ex, store, "userId");
        Store.Circle circle = store.circle(ex.intParam("circleId", 0));
        String title = s(ex.param("topicsTitle")).trim();
        if (user == null) {
            return StandInServer.result(1, "请先登录");
        }
        if (circle == null || !circle.members.contains(user.id)) {
            return StandInServer.result(1, circle == null ? "圈子不存在" : "您需要添加该圈子，才能发表话题");
        }
        if (title.isEmpty()) {
            return StandInServer.result(1, "标题不能为空");
        }
        Store.Topic t = new Store.Topic();
        t.tID = store.nextId();
        t.circleId = circle.cID;
        t.uID = user.id;
        t.topicsTitle = title;
        t.topicsContest = s(ex.param("topicsContest")).trim();
        t.topicsTime = System.currentTimeMillis();
        t.isEssence = 1;
        if (ex.file() != null) {
            StandInServer.Upload img = server.saveUpload(ex.file());
            t.imgUrl = img.name;
            t.imageWidth = img.width;
            t.imageHeight = img.height;
        }
        store.topics.add(t);
        return StandInServer.result(0, "发表成功");
    }

    private static Object clickCollecTopic(Exchange ex, Store store) {
        Store.User user = user(ex, store, "userId");
        Store.Topic t = store.topic(ex.intParam("topicId", 0));
        if (user == null || t == null) {
            return StandInServer.result(1, user == null ? "请先登录" : "话题不存在");
        }
        List<Integer> mine = store.topicCollections.computeIfAbsent(user.id, k -> new ArrayList<>());
        if (mine.contains(t.tID)) {
            return StandInServer.result(1, "已经收藏过该话题");
        }
        mine.add(t.tID);
        return StandInServer.result(0, "收藏成功");
    }

    /** A report of a topic ("t") or a question ("q"); every one is kept. */
    private static Object userReport(Exchange ex, Store store) {
        String type = s(ex.param("reportType")).trim();
        int id = ex.intParam("reportId", 0);
        if (!("t".equals(type) && store.topic(id) != null) && !("q".equals(type) && store.question(id) != null)) {
            return StandInServer.result(1, "举报的内容不存在");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("id", store.nextId());
        report.put("reportId", id);
        report.put("reportType", type);
        report.put("illegalType", s(ex.param("illegalType")));
        report.put("reportUserId", ex.intParam("reportUserId", 0));
        report.put("time", System.currentTimeMillis());
        store.reports.add(report);
        return StandInServer.result(0, "举报成功，我们会尽快处理");
    }

    // ---- shared reply shapes

    /** A CircleListResponse with the user's flags: joined is isRecommend 1, isAdd 0. */
    private static Map<String, Object> circleRow(Store store, Store.Circle c, Store.User user) {
        boolean joined = isMember(c, user);
        long newest = 0;
        for (Store.Topic t : store.topics) {
            if (t.circleId == c.cID) {
                newest = Math.max(newest, t.topicsTime);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cID", c.cID);
        m.put("circleName", s(c.circleName));
        m.put("circleLabel", s(c.circleLabel));
        m.put("circleNewTime", newest == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(newest)));
        m.put("headImgUrl", s(c.headImgUrl));
        m.put("introduction", s(c.introduction));
        m.put("circlePeopleNum", c.members.size());
        m.put("isAdd", joined ? 0 : 1);
        m.put("isRecommend", joined ? 1 : 0);
        return m;
    }

    /**
     * A topic row for every topic list (SelectTopicsResponse, CircleSearchResultResponse). A topic
     * without a picture has width 1 and height 0: the app divides by the width and sizes the
     * picture view to height 0.
     */
    private static Map<String, Object> topicRow(Store store, Store.Topic t) {
        Store.Circle circle = store.circle(t.circleId);
        boolean pic = !s(t.imgUrl).isEmpty();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tID", t.tID);
        m.put("uID", t.uID);
        m.put("topicsTitle", s(t.topicsTitle));
        m.put("circleName", circle == null ? "" : s(circle.circleName));
        m.put("nickName", store.nickName(t.uID));
        m.put("headimg", store.headimg(t.uID));
        m.put("imgUrl", s(t.imgUrl));
        m.put("imageWidth", pic ? Math.max(1, t.imageWidth) : 1);
        m.put("imageHeight", pic ? Math.max(1, t.imageHeight) : 0);
        m.put("topicsTime", t.topicsTime);
        m.put("accessNumber", t.accessNumber);
        m.put("replyQuantity", store.commentsOf(t.tID).size());
        m.put("isEssence", t.isEssence);
        m.put("top", t.top);
        return m;
    }

    /** A TopicsDetailsLandlordResponse: both uId and uid; imageWidth 0 means no picture. */
    private static Map<String, Object> commentRow(Store store, Store.Comment c) {
        boolean pic = !s(c.imgUrl).isEmpty();
        List<Map<String, Object>> replys = new ArrayList<>();
        for (Store.Reply r : c.replys) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rID", r.rID);
            m.put("publishUserId", r.publishUserId);
            m.put("publishUserName", store.nickName(r.publishUserId));
            m.put("replyContent", s(r.replyContent));
            replys.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comid", c.comid);
        m.put("tID", c.tID);
        m.put("uId", c.uId);
        m.put("uid", c.uId);
        m.put("comnickName", store.nickName(c.uId));
        m.put("headimg", store.headimg(c.uId));
        m.put("commentContent", s(c.commentContent));
        m.put("commentTime", c.commentTime);
        m.put("praiseNum", c.likes.size());
        m.put("replyNum", c.replys.size());
        m.put("imgUrl", s(c.imgUrl));
        m.put("imageWidth", pic ? Math.max(1, c.imageWidth) : 0);
        m.put("imageHeight", pic ? Math.max(1, c.imageHeight) : 0);
        m.put("replys", replys);
        return m;
    }

    // ---- small helpers

    private static List<Map<String, Object>> rows(Store store, List<Store.Topic> topics) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Topic t : topics) {
            list.add(topicRow(store, t));
        }
        return list;
    }

    /** The topics that pass the test, newest first. */
    private static List<Store.Topic> topics(Store store, Predicate<Store.Topic> test) {
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : store.topics) {
            if (test.test(t)) {
                list.add(t);
            }
        }
        list.sort(NEWEST);
        return list;
    }

    /** The user a parameter names, or null when it is 0, -1 or unknown (anonymous). */
    private static Store.User user(Exchange ex, Store store, String param) {
        int id = ex.intParam(param, 0);
        return id > 0 ? store.user(id) : null;
    }

    private static boolean isMember(Store.Circle c, Store.User user) {
        return user != null && c.members.contains(user.id);
    }

    /** Case-insensitive substring match of raw text; an empty search matches everything. */
    private static boolean matches(String text, String search) {
        return s(text).toLowerCase(Locale.ROOT).contains(s(search).trim().toLowerCase(Locale.ROOT));
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String s(String value) {
        return value == null ? "" : value;
    }
}
