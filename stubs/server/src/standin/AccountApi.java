/*
 * Part of the stand-in for the app's server (see stubs/server/README.md): accounts and login,
 * profiles and feedback, cars and violations, messages, follows and the "my" lists. Everything
 * is read from and kept in the Store.
 */
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountApi {

    /** Page size of the paged "my" lists (qaList and the two collections). */
    private static final int PAGE = 10;
    /**
     * Number of codes one phone may be sent. smsCount is only ever raised in this class, so once a
     * phone reaches 3 every later sendMessage answers 2.
     */
    private static final int MAX_SMS = 3;

    /**
     * Keys must equal the request names exactly. A second put with the same key would replace the
     * earlier route. The lambdas capture this one store and server, so every handler reads and
     * writes the same data. userAgree answers a one-element list holding the agreement text, or ""
     * when none is set.
     */
    static void register(Map<String, StandInServer.Route> routes, Store store, StandInServer server) {
        // account
        routes.put("validPhone", ex -> validPhone(ex, store));
        routes.put("sendMessage", ex -> sendMessage(ex, store));
        routes.put("validCode", ex -> validCode(ex, store));
        routes.put("phoneFirst", ex -> phoneFirst(ex, store));
        routes.put("phoneTwo", ex -> phoneTwo(ex, store));
        routes.put("accoundLogin", ex -> accoundLogin(ex, store));
        routes.put("loginOther", ex -> loginOther(ex, store));
        routes.put("exitLogin", ex -> exitLogin(ex, store));
        routes.put("resetPassword", ex -> resetPassword(ex, store));
        // profile, feedback, agreement
        routes.put("individualcenter", ex -> individualcenter(ex, store));
        routes.put("individualcenterSave", ex -> individualcenterSave(ex, store, server));
        routes.put("myRidicule", ex -> myRidicule(ex, store));
        routes.put("userAgree", ex -> List.of(s(store.agreement)));
        // cars and violations
        routes.put("provinceCity", ex -> provinceCity(store));
        routes.put("city", ex -> city(ex, store));
        routes.put("illegalSearch", ex -> illegalSearch(ex, store));
        routes.put("carList", ex -> carList(ex, store));
        // messages
        routes.put("replyMy", ex -> replyMy(ex, store));
        routes.put("replydetails", ex -> replydetails(ex, store));
        routes.put("answer", ex -> answer(ex, store));
        routes.put("officialMessList", ex -> officialMessList(store));
        routes.put("officialDetails", ex -> officialDetails(ex, store));
        // follows and a user's page
        routes.put("attentionfans", ex -> attentionfans(ex, store));
        routes.put("cancelAttentionorFans", ex -> cancelAttentionorFans(ex, store));
        routes.put("addAttentionFans", ex -> addAttentionFans(ex, store));
        routes.put("userIndividualCenter", ex -> userIndividualCenter(ex, store));
        // "my" lists
        routes.put("pickorinTopic", ex -> pickorinTopic(ex, store));
        routes.put("qaList", ex -> qaList(ex, store));
        routes.put("myCollectionTopic", ex -> myCollectionTopic(ex, store));
        routes.put("myCollectionQuestion", ex -> myCollectionQuestion(ex, store));
    }

    // ---------------------------------------------------------------- account

    /** 1 = registered, 0 = free. */
    private static Object validPhone(Exchange ex, Store store) {
        // The phone is looked up exactly as sent, without the trim that phoneFirst applies.
        return store.userByPhone(ex.param("phone")) != null
                ? StandInServer.result(1, "手机号已经被注册") : StandInServer.result(0, "手机号可以注册");
    }

    /** Makes a code and "sends" it to the log; a 4th send to one phone answers 2. */
    private static Object sendMessage(Exchange ex, Store store) {
        String phone = ex.param("phone");
        // The text "null" is treated like a missing phone, so no code is stored under that key.
        if (blank(phone) || "null".equals(phone)) {
            return StandInServer.result(1, "手机号不能为空");
        }
        // The count is checked before it is raised. Counts 0, 1 and 2 pass and the third send
        // stores 3. The fourth send answers 2 and makes no new code, so the third code stays in
        // smsCodes.
        int sent = store.smsCount.getOrDefault(phone, 0);
        if (sent >= MAX_SMS) {
            return StandInServer.result(2, "该手机号验证码已发送3次，请明天再试！");
        }
        String code = store.newCode();
        // put replaces any earlier code, so only the latest one passes validCode.
        store.smsCodes.put(phone, code);
        store.smsCount.put(phone, sent + 1);
        // The code goes only to standard output; nothing else delivers it.
        System.out.println("SMS code for " + phone + ": " + code);
        return StandInServer.result(0, "验证码已发送");
    }

    /** 0 = the code last sent to the phone; it stays valid (the app may check it again). */
    private static Object validCode(Exchange ex, Store store) {
        // A phone that was never sent a code has no entry and answers 1. The stored code is not
        // removed after a match, so the same code can be checked again.
        String code = store.smsCodes.get(ex.param("phone"));
        return code != null && code.equals(trim(ex.param("code")))
                ? StandInServer.result(0, "验证码正确") : StandInServer.result(1, "验证码有误");
    }

    /** Registers {phone, password}; answers {resultCode, apid (the new id), phone}. */
    private static Object phoneFirst(Exchange ex, Store store) {
        // The phone is trimmed before the duplicate check and before it is stored, so "
        // 13800001234" and "13800001234" are one account.
        String phone = trim(ex.param("phone"));
        String password = ex.param("password");
        // A blank phone, the text "null", a blank password or an already registered phone all give
        // the same resultCode 1.
        if (blank(phone) || "null".equals(phone) || blank(password) || store.userByPhone(phone) != null) {
            return StandInServer.result(1, "注册失败");
        }
        Store.User u = new Store.User();
        u.id = store.nextId();
        u.phone = phone;
        u.password = password;
        // The default nickname is 车友 plus the last four characters of the phone: "13800001234"
        // gives 车友1234. Math.max keeps a short phone whole, so "123" gives 车友123.
        u.nickName = "车友" + phone.substring(Math.max(0, phone.length() - 4));
        store.users.add(u);
        Map<String, Object> reply = StandInServer.result(0, "注册成功");
        // apid and phone are the fields SaveMessageBean reads from this reply.
        reply.put("apid", u.id);
        reply.put("phone", phone);
        return reply;
    }

    /** Completes the profile; values are double-encoded; the user is found by phone (uid is usually 0). */
    private static Object phoneTwo(Exchange ex, Store store) {
        // The phone is tried first. uid is only a fallback, and user() treats 0 as anonymous, so a
        // uid of 0 gives null.
        Store.User u = store.userByPhone(trim(ex.doubleEncodedParam("phone")));
        if (u == null) {
            u = user(store, ex, "uid");
        }
        String nickName = trim(ex.doubleEncodedParam("nickName"));
        if (u == null || blank(nickName)) {
            return StandInServer.result(1, "资料保存失败");
        }
        u.nickName = nickName;
        // carType is always overwritten: an absent value becomes "" through s, so a call without
        // carType clears it.
        u.carType = s(trim(ex.doubleEncodedParam("carType")));
        // An unrecognised or absent sex keeps the stored value.
        u.sex = sexCode(ex.doubleEncodedParam("sex"), u.sex);
        // date gives null for an absent or unparsable value, and the stored birthday then stays as
        // it was.
        Long birthday = date(ex.doubleEncodedParam("birthday"));
        if (birthday != null) {
            u.birthday = birthday;
        }
        return StandInServer.result(0, "保存成功");
    }

    /** 0 with uID, or 1 for a wrong phone or password; a second login is allowed (never 2). */
    private static Object accoundLogin(Exchange ex, Store store) {
        // The phone arrives in the parameter "accound". The password is compared exactly,
        // untrimmed. Users created by loginOther have no password, so they always get 1 here.
        Store.User u = store.userByPhone(trim(ex.param("accound")));
        if (u == null || u.password == null || !u.password.equals(ex.param("password"))) {
            return StandInServer.result(1, "用户名或者密码错误");
        }
        // Only the flag is set. Nothing refuses a user who is already logged in, so a repeated
        // login answers 0 again.
        u.loggedIn = true;
        Map<String, Object> reply = StandInServer.result(0, "登录成功");
        reply.put("uID", u.id);
        return reply;
    }

    /** Third-party login: finds or creates the user of thpartid; values are double-encoded. */
    private static Object loginOther(Exchange ex, Store store) {
        String thpartid = trim(ex.doubleEncodedParam("thpartid"));
        if (blank(thpartid)) {
            return StandInServer.result(1, "第三方登录失败");
        }
        Store.User u = null;
        // The loop does not break, so if several users share a thpartid, the last one in the list
        // is used.
        for (Store.User candidate : store.users) {
            if (thpartid.equals(candidate.thpartid)) {
                u = candidate;
            }
        }
        // A user created here gets an id and thpartid but no phone or password, so it cannot use
        // accoundLogin or resetPassword.
        if (u == null) {
            u = new Store.User();
            u.id = store.nextId();
            u.thpartid = thpartid;
            store.users.add(u);
        }
        // the platform's values fill what the user has not set (later profile edits are kept)
        String nickName = trim(ex.doubleEncodedParam("nickName"));
        String headimg = trim(ex.doubleEncodedParam("imgUpload"));
        String area = trim(ex.doubleEncodedParam("location"));
        if (blank(u.nickName)) {
            // With no nickname from the platform either, the id is used: user 7 becomes 车友7.
            u.nickName = blank(nickName) ? "车友" + u.id : nickName;
        }
        if (blank(u.headimg) && !blank(headimg)) {
            u.headimg = headimg;
        }
        if (blank(u.sex)) {
            // Passing "" as the old value leaves sex "" when the platform's value is not
            // recognised, so a later login can still fill it.
            u.sex = sexCode(ex.doubleEncodedParam("sex"), "");
        }
        if (blank(u.area) && !blank(area)) {
            u.area = area;
        }
        u.loggedIn = true;
        Map<String, Object> reply = StandInServer.result(0, "登录成功");
        reply.put("uID", u.id);
        return reply;
    }

    /**
     * An unknown or anonymous userId answers 1. A known user always gets 0, even when already
     * logged out.
     */
    private static Object exitLogin(Exchange ex, Store store) {
        Store.User u = user(store, ex, "userId");
        if (u == null) {
            return StandInServer.result(1, "用户不存在");
        }
        u.loggedIn = false;
        return StandInServer.result(0, "退出登录成功");
    }

    /** account is the phone (the text "null" when the app never asked for a code). */
    private static Object resetPassword(Exchange ex, Store store) {
        // The account is trimmed and matched by phone. The text "null" finds no user, because
        // phoneFirst never registers that phone.
        Store.User u = store.userByPhone(trim(ex.param("account")));
        String password = ex.param("password");
        if (u == null || blank(password)) {
            return StandInServer.result(1, "修改密码失败");
        }
        u.password = password;
        return StandInServer.result(0, "修改密码成功");
    }

    // ---------------------------------------------------------------- profile, feedback

    /** [profile], or [] for an unknown or anonymous user. */
    private static Object individualcenter(Exchange ex, Store store) {
        // The list holds zero or one row, and null strings become "". An anonymous id (0 or less)
        // finds no user and so gives [].
        Store.User u = user(store, ex, "userId");
        List<Object> list = new ArrayList<>();
        if (u != null) {
            Map<String, Object> row = map("nickName", s(u.nickName), "headimg", s(u.headimg),
                    "birthday", u.birthday, "sex", s(u.sex), "carType", s(u.carType), "area", s(u.area));
            list.add(row);
        }
        return list;
    }

    /** Saves the profile (raw values, sex as 男/女, address = area) and the avatar if a file came. */
    private static Object individualcenterSave(Exchange ex, Store store, StandInServer server) throws Exception {
        // Only a known user with an id above 0 may save. Values are read raw here, not through
        // doubleEncodedParam as in phoneTwo.
        Store.User u = user(store, ex, "userId");
        if (u == null) {
            return StandInServer.result(1, "请先登录！");
        }
        String nickName = trim(ex.param("nickName"));
        if (blank(nickName)) {
            return StandInServer.result(1, "昵称不能为空！");
        }
        u.nickName = nickName;
        u.sex = sexCode(ex.param("sex"), u.sex);
        // carType and address change only when the parameter is present. An absent one keeps the
        // stored value, while an empty one sets "".
        if (ex.param("carType") != null) {
            u.carType = trim(ex.param("carType"));
        }
        if (ex.param("address") != null) {
            u.area = trim(ex.param("address"));
        }
        Long birthday = date(ex.param("birthday"));
        if (birthday != null) {
            u.birthday = birthday;
        }
        // The avatar is replaced only when a non-empty file came, and stores the name of the
        // upload saved by the server.
        if (ex.file() != null && ex.file().length > 0) {
            u.headimg = server.saveUpload(ex.file()).name;
        }
        return StandInServer.result(0, "修改成功");
    }

    private static Object myRidicule(Exchange ex, Store store) {
        // Anonymous feedback is accepted too: a missing userId is stored as -1. The time is the
        // server clock in milliseconds.
        String content = trim(ex.param("ridiculeContent"));
        if (blank(content)) {
            return StandInServer.result(1, "吐槽内容不能为空");
        }
        store.feedback.add(map("userId", ex.intParam("userId", -1), "content", content,
                "time", System.currentTimeMillis()));
        return StandInServer.result(0, "提交成功");
    }

    // ---------------------------------------------------------------- cars and violations

    private static Object provinceCity(Store store) {
        // Provinces come out in Store order with null fields as "".
        List<Object> list = new ArrayList<>();
        for (Store.Province p : store.provinces) {
            list.add(map("provinceCode", s(p.provinceCode), "provinces", s(p.provinces)));
        }
        return list;
    }

    /** The cities of a province by name; [] for an unknown one. */
    private static Object city(Exchange ex, Store store) {
        // A null or unknown name matches no province and gives a new empty list. A match returns
        // the province's own cities list object.
        String name = trim(ex.param("provinceName"));
        for (Store.Province p : store.provinces) {
            if (p.provinces != null && p.provinces.equals(name)) {
                return p.cities;
            }
        }
        return new ArrayList<>();
    }

    /** Answers the violations of the plate and keeps the car in the user's list (when logged in). */
    private static Object illegalSearch(Exchange ex, Store store) {
        // A blank plate and the text "null" are refused before any lookup.
        String plate = trim(ex.param("hphm"));
        if (blank(plate) || "null".equals(plate)) {
            return StandInServer.result(1, "车牌号不能为空！");
        }
        // Plates are upper-cased here and in violations, so "abc123" and "ABC123" find the same
        // car and the same violations.
        plate = plate.toUpperCase();
        Store.User u = user(store, ex, "userId");
        // An anonymous search still answers the violations but stores no car.
        if (u != null) {
            Store.Car car = null;
            // Without a break, the last match wins. A car is only created when none matches, so
            // this code keeps one car per user and plate.
            for (Store.Car c : store.cars) {
                if (c.userId == u.id && plate.equals(c.plate)) {
                    car = c;
                }
            }
            if (car == null) {
                car = new Store.Car();
                car.ucid = store.nextId();
                car.userId = u.id;
                car.plate = plate;
                store.cars.add(car);
            }
            // values sent empty (cityCode from the details screen, say) keep what was stored
            car.engine = keep(car.engine, ex.param("engineno"));
            car.frame = keep(car.frame, ex.param("classno"));
            car.location = keep(car.location, ex.param("localtion"));
            car.cityCode = keep(car.cityCode, ex.param("cityCode"));
            car.remark = keep(car.remark, ex.param("remark"));
        }
        Map<String, Object> reply = StandInServer.result(0, "查询成功");
        // The violations are nested as result.lists inside the result object.
        reply.put("result", map("lists", violations(store, plate)));
        return reply;
    }

    /** The user's cars with their violation count, fine and points; [] when none. */
    private static Object carList(Exchange ex, Store store) {
        Store.User u = user(store, ex, "userId");
        List<Object> list = new ArrayList<>();
        for (Store.Car c : store.cars) {
            // For an anonymous user every car is skipped, and the answer is [] rather than a
            // resultCode object.
            if (u == null || c.userId != u.id) {
                continue;
            }
            List<Map<String, String>> found = violations(store, c.plate);
            int money = 0, fen = 0;
            for (Map<String, String> v : found) {
                // number counts a missing or non-integer value as 0: money "200" and "x" with fen
                // "3" and "6" give money 200 and fen 9.
                money += number(v.get("money"));
                fen += number(v.get("fen"));
            }
            list.add(map("ucid", c.ucid, "uclicensePlate", s(c.plate), "ucengineId", s(c.engine),
                    "frameno", s(c.frame), "uclocaltion", s(c.location), "ucremarks", s(c.remark),
                    "ucillegalNumber", found.size(), "ucfineMoney", money, "ucFraction", fen));
        }
        return list;
    }

    // ---------------------------------------------------------------- messages

    /** Comments by others on the user's topics, newest first; relationid is the comment id. */
    private static Object replyMy(Exchange ex, Store store) {
        Store.User u = user(store, ex, "userId");
        List<Store.Comment> found = new ArrayList<>();
        for (Store.Comment c : store.comments) {
            Store.Topic t = store.topic(c.tID);
            // Only comments by others on the user's own topics count. Comments whose topic no
            // longer exists are skipped, which also keeps store.topic(c.tID) non-null in the rows
            // below.
            if (u != null && t != null && t.uID == u.id && c.uId != u.id) {
                found.add(c);
            }
        }
        // Sorted newest first by comment time.
        found.sort(Comparator.comparingLong((Store.Comment c) -> c.commentTime).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Comment c : found) {
            list.add(map("contents", s(c.commentContent), "messDate", c.commentTime,
                    "messSourceContent", s(store.topic(c.tID).topicsTitle), "messType", 0, "mid", c.comid,
                    "nickName", store.nickName(c.uId), "relationid", c.comid));
        }
        // Page 1 is always passed, so no replies gives resultCode 1.
        return rowsOr(list, 1, "没有任何回复");
    }

    /**
     * A comment with its topic. The screen shows comments[0].headimg beside the topic author's name,
     * comments[0].imgUrl in the topic's picture (shown only when imgUrl is set) and the top-level
     * headimg as the commenter's avatar, so the values are placed for that.
     */
    private static Object replydetails(Exchange ex, Store store) {
        // A missing commentId defaults to 0. An unknown comment, or one whose topic is gone,
        // answers 1.
        Store.Comment c = store.comment(ex.intParam("commentId", 0));
        Store.Topic t = c == null ? null : store.topic(c.tID);
        if (t == null) {
            return StandInServer.result(1, "该评论已被删除");
        }
        // replys is always sent empty, while replyNumber counts the comment's stored replies.
        Map<String, Object> comment = map("comId", c.comid, "commentContent", s(c.commentContent),
                "commentTime", c.commentTime, "commentUser", c.uId, "headimg", store.headimg(t.uID),
                "imgUrl", s(t.imgUrl), "nickName", store.nickName(c.uId), "praiseNum", c.likes.size(),
                "replyNumber", c.replys.size(), "replys", new ArrayList<>(), "tID", t.tID);
        // accessNumber and replyQuantity are sent as strings here, unlike the numbers the other
        // handlers send.
        Map<String, Object> row = map("tID", t.tID, "topicsTitle", s(t.topicsTitle), "topicsContest", s(t.topicsContest),
                "topicsTime", t.topicsTime, "nickName", store.nickName(t.uID),
                "headimg", store.headimg(c.uId), "imgUrl", s(t.imgUrl),
                "accessNumber", String.valueOf(t.accessNumber),
                "replyQuantity", String.valueOf(store.commentsOf(t.tID).size()), "comments", List.of(comment));
        return List.of(row);
    }

    /** The user's questions that others answered, latest answer first. */
    private static Object answer(Exchange ex, Store store) {
        Store.User u = user(store, ex, "userId");
        List<Store.Question> found = new ArrayList<>();
        // Maps each of the user's question ids to the time of the newest answer by someone else.
        // merge with Math::max keeps the largest time.
        Map<Integer, Long> latest = new LinkedHashMap<>();
        for (Store.Question q : store.questions) {
            if (u == null || q.uId != u.id) {
                continue;
            }
            for (Store.Answer a : store.answersOf(q.qId)) {
                // The asker's own answers are ignored, so a question answered only by its asker is
                // left out.
                if (a.uId != u.id) {
                    latest.merge(q.qId, a.answerTime, Math::max);
                }
            }
            if (latest.containsKey(q.qId)) {
                found.add(q);
            }
        }
        // latest.get cannot be null here, because found only holds questions whose id was added to
        // latest.
        found.sort(Comparator.comparingLong((Store.Question q) -> latest.get(q.qId)).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Question q : found) {
            list.add(map("qID", q.qId, "questionsTitle", s(q.questionsTitle), "questionsTime", q.questionsTime,
                    "answerNumber", store.answersOf(q.qId).size()));
        }
        return rowsOr(list, 1, "没有任何回答");
    }

    private static Object officialMessList(Store store) {
        // Sorting a copy leaves store.officialMessages in its own order.
        List<Store.OfficialMessage> sorted = new ArrayList<>(store.officialMessages);
        sorted.sort(Comparator.comparingLong((Store.OfficialMessage m) -> m.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.OfficialMessage m : sorted) {
            list.add(map("mId", m.mId, "title", s(m.title), "time", m.time));
        }
        return rowsOr(list, 1, "没有任何官方消息");
    }

    private static Object officialDetails(Exchange ex, Store store) {
        // A missing mId defaults to -1. No match gives [] rather than a resultCode object.
        int mId = ex.intParam("mId", -1);
        List<Object> list = new ArrayList<>();
        for (Store.OfficialMessage m : store.officialMessages) {
            if (m.mId == mId) {
                list.add(map("title", s(m.title), "content", s(m.content), "time", m.time));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- follows

    /** type 0: whom the user follows; type 1: the user's fans. */
    private static Object attentionfans(Exchange ex, Store store) {
        Store.User u = user(store, ex, "userId");
        List<Object> list = new ArrayList<>();
        if (u != null) {
            // type 1 lists the fans; any other value, or none, lists whom the user follows. Ids
            // with no stored user are skipped.
            for (int id : ex.intParam("type", 0) == 1 ? fansOf(store, u.id) : followed(store, u.id)) {
                Store.User other = store.user(id);
                if (other != null) {
                    list.add(map("uID", other.id, "nickName", s(other.nickName), "headimg", s(other.headimg),
                            "birthday", other.birthday, "sex", s(other.sex)));
                }
            }
        }
        // The empty message is chosen by the same type test as the list.
        return rowsOr(list, 1, ex.intParam("type", 0) == 1 ? "还没有粉丝" : "还没有关注任何人");
    }

    /** msg 0: currentUserId stops following userId; msg 1: removes the fan userId. */
    private static Object cancelAttentionorFans(Exchange ex, Store store) {
        // The ids are used raw, with no check that the users exist.
        int other = ex.intParam("userId", 0), me = ex.intParam("currentUserId", 0);
        // The msg flag swaps the roles. With currentUserId 5 and userId 9, msg 0 removes 9 from
        // follows[5], and msg 1 removes 5 from follows[9].
        int follower = ex.intParam("msg", 0) == 1 ? other : me;
        int followed = ex.intParam("msg", 0) == 1 ? me : other;
        Set<Integer> set = store.follows.get(follower);
        // Set.remove returns false for an absent id, so a missing follow and a missing follower
        // set both answer 1. An emptied set stays in the map.
        if (set == null || !set.remove(followed)) {
            return StandInServer.result(1, "没有这个关注");
        }
        return StandInServer.result(0, "删除关注成功");
    }

    /** userId starts following topicsUserId; non-0 for anonymous, oneself or an existing follow. */
    private static Object addAttentionFans(Exchange ex, Store store) {
        // Both ids must name existing users with ids above 0. The caller is checked first, so an
        // anonymous caller gets 请先登录 even when the target is also unknown.
        Store.User me = user(store, ex, "userId");
        Store.User target = user(store, ex, "topicsUserId");
        if (me == null) {
            return StandInServer.result(1, "请先登录");
        }
        if (target == null || target.id == me.id) {
            return StandInServer.result(1, "不能关注该用户");
        }
        // computeIfAbsent creates the set on the first follow. add returns false for a follow that
        // already exists.
        if (!store.follows.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(target.id)) {
            return StandInServer.result(1, "不能重复关注");
        }
        return StandInServer.result(0, "关注成功");
    }

    /** A user's page: fans count, follow label (as the viewer sees it), avatar and topics. */
    private static Object userIndividualCenter(Exchange ex, Store store) {
        // An unknown user gives a plain [] rather than a resultCode object.
        Store.User u = user(store, ex, "userId");
        if (u == null) {
            return new ArrayList<>();
        }
        // currentUserId is used raw. An id that follows no one, 0 included, makes the label 关注.
        int me = ex.intParam("currentUserId", 0);
        List<Object> topics = new ArrayList<>();
        for (Store.Topic t : newestFirst(topicsBy(store, u.id))) {
            topics.add(map("tid", t.tID, "circleName", circleName(store, t.circleId), "topicsTitle", s(t.topicsTitle),
                    "topicsTime", t.topicsTime, "imgUrl", s(t.imgUrl), "accessNumber", t.accessNumber,
                    "replyQuantity", store.commentsOf(t.tID).size(), "imageWidth", t.imageWidth,
                    "imageHeight", t.imageHeight));
        }
        // fansNum is found by scanning every follow set through fansOf.
        return List.of(map("fansNum", fansOf(store, u.id).size(), "nickName", s(u.nickName),
                "fans", followed(store, me).contains(u.id) ? "已关注" : "关注", "headimg", s(u.headimg),
                "topicsList", topics));
    }

    // ---------------------------------------------------------------- "my" lists

    /** msg 0: topics posted; msg 1: topics commented or replied on. One page, newest first. */
    private static Object pickorinTopic(Exchange ex, Store store) {
        Store.User u = user(store, ex, "userId");
        // startIndex is the page number and defaults to 1.
        int page = ex.intParam("startIndex", 1);
        List<Store.Topic> found = new ArrayList<>();
        if (u != null && ex.intParam("msg", 0) == 1) {
            for (Store.Topic t : store.topics) {
                for (Store.Comment c : store.commentsOf(t.tID)) {
                    // A topic counts when the user wrote any comment on it, or any reply to one of
                    // its comments. break adds each topic at most once.
                    if (c.uId == u.id || c.replys.stream().anyMatch(r -> r.publishUserId == u.id)) {
                        found.add(t);
                        break;
                    }
                }
            }
        } else if (u != null) {
            found = topicsBy(store, u.id);
        }
        List<Object> list = new ArrayList<>();
        // the app only ever asks for page 1, so that page holds them all
        for (Store.Topic t : page <= 1 ? newestFirst(found) : new ArrayList<Store.Topic>()) {
            list.add(map("tID", t.tID, "topicsTitle", s(t.topicsTitle), "topicsTime", t.topicsTime,
                    "accessNumber", t.accessNumber, "replyQuantity", store.commentsOf(t.tID).size()));
        }
        return rowsOr(list, page, "没有话题");
    }

    /** msg 0: my questions; msg 1: questions I answered. Pages of 10, newest first. */
    private static Object qaList(Exchange ex, Store store) {
        Store.User u = user(store, ex, "userId");
        // startIndex is a page number starting at 1 and goes to Store.page with PAGE as the size.
        int page = ex.intParam("startIndex", 1);
        List<Store.Question> found = new ArrayList<>();
        for (Store.Question q : store.questions) {
            // An anonymous user stops the loop at once, so found stays empty.
            if (u == null) {
                break;
            }
            // msg 1 selects questions the user answered at least once; any other value selects
            // questions the user asked.
            boolean mine = ex.intParam("msg", 0) == 1
                    ? store.answersOf(q.qId).stream().anyMatch(a -> a.uId == u.id) : q.uId == u.id;
            if (mine) {
                found.add(q);
            }
        }
        // Sorted newest first by question time before Store.page takes the page.
        found.sort(Comparator.comparingLong((Store.Question q) -> q.questionsTime).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Question q : Store.page(found, page, PAGE)) {
            list.add(map("qID", q.qId, "questionsTitle", s(q.questionsTitle), "questionsTime", q.questionsTime,
                    "answerNumber", store.answersOf(q.qId).size(), "isSolve", q.isSolve));
        }
        // An empty first page answers resultCode 1; an empty later page answers [].
        return rowsOr(list, page, "没有问答");
    }

    /** Collected topics, last collected first, pages of 10. */
    private static Object myCollectionTopic(Exchange ex, Store store) {
        int page = ex.intParam("startIndex", 1);
        List<Store.Topic> found = new ArrayList<>();
        // collected gives the ids in reverse stored order without duplicates. Ids whose topic no
        // longer exists are skipped.
        for (int id : collected(store.topicCollections, user(store, ex, "userId"))) {
            if (store.topic(id) != null) {
                found.add(store.topic(id));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.Topic t : Store.page(found, page, PAGE)) {
            list.add(map("tID", t.tID, "topicsTitle", s(t.topicsTitle), "topicsTime", t.topicsTime,
                    "accessNumber", t.accessNumber, "replyQuantity", store.commentsOf(t.tID).size(),
                    "circleName", circleName(store, t.circleId), "uID", t.uID, "nickName", store.nickName(t.uID),
                    "headImgUrl", store.headimg(t.uID)));
        }
        return rowsOr(list, page, "没有收藏话题");
    }

    /** Collected questions, last collected first, pages of 10. */
    private static Object myCollectionQuestion(Exchange ex, Store store) {
        int page = ex.intParam("startIndex", 1);
        List<Store.Question> found = new ArrayList<>();
        // Same as for topics: ids of deleted questions are skipped, and the order comes from
        // collected.
        for (int id : collected(store.questionCollections, user(store, ex, "userId"))) {
            if (store.question(id) != null) {
                found.add(store.question(id));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.Question q : Store.page(found, page, PAGE)) {
            list.add(map("qID", q.qId, "questionsTitle", s(q.questionsTitle), "questionsTime", q.questionsTime,
                    "answerNumber", store.answersOf(q.qId).size(), "isSolve", q.isSolve,
                    "labelName", s(q.labelName), "nickName", store.nickName(q.uId), "headimg", store.headimg(q.uId),
                    "imgUrl", s(q.imgUrl)));
        }
        return rowsOr(list, page, "没有收藏问答");
    }

    // ---------------------------------------------------------------- helpers

    /** The user named by an id parameter; null when absent, unknown, or -1/0 (anonymous). */
    private static Store.User user(Store store, Exchange ex, String name) {
        // A missing parameter defaults to 0. userId -1 or 0 gives null, and userId 12 gives
        // store.user(12).
        int id = ex.intParam(name, 0);
        return id > 0 ? store.user(id) : null;
    }

    /** The rows; when the first page is empty, the {resultCode:1} object the list screens expect. */
    private static Object rowsOr(List<Object> rows, int page, String empty) {
        // An empty page 1 gives result(1, empty). An empty page 2 or later gives [], so paging
        // ends quietly.
        return rows.isEmpty() && page <= 1 ? StandInServer.result(1, empty) : rows;
    }

    /**
     * Arguments come in key/value pairs and keys must be Strings. An odd count throws at
     * keysAndValues[i + 1]. LinkedHashMap keeps the keys in the order passed, which fixes the
     * field order of the reply rows.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Set<Integer> followed(Store store, int userId) {
        // getOrDefault returns a new empty set that is not stored, so the result is only for
        // reading.
        return store.follows.getOrDefault(userId, new LinkedHashSet<>());
    }

    /**
     * Collects every follower whose set contains userId, in the iteration order of store.follows.
     */
    private static List<Integer> fansOf(Store store, int userId) {
        List<Integer> fans = new ArrayList<>();
        store.follows.forEach((follower, set) -> {
            if (set.contains(userId)) {
                fans.add(follower);
            }
        });
        return fans;
    }

    /**
     * Each id goes to the front unless already present, so a duplicate keeps the place of its
     * first entry: a stored [3, 5, 3] gives [5, 3]. A null user gives [].
     */
    private static List<Integer> collected(Map<Integer, List<Integer>> collections, Store.User u) {
        List<Integer> ids = new ArrayList<>();
        if (u != null) {
            for (int id : collections.getOrDefault(u.id, new ArrayList<>())) {
                if (!ids.contains(id)) {
                    ids.add(0, id);
                }
            }
        }
        return ids;
    }

    /**
     * The user's topics, in store order.
     */
    private static List<Store.Topic> topicsBy(Store store, int userId) {
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : store.topics) {
            if (t.uID == userId) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Sorts a copy newest first. The sort is stable, so topics with equal times keep their store
     * order.
     */
    private static List<Store.Topic> newestFirst(List<Store.Topic> topics) {
        List<Store.Topic> sorted = new ArrayList<>(topics);
        sorted.sort(Comparator.comparingLong((Store.Topic t) -> t.topicsTime).reversed());
        return sorted;
    }

    /**
     * An unknown circle id gives "".
     */
    private static String circleName(Store store, int circleId) {
        Store.Circle c = store.circle(circleId);
        return c == null ? "" : s(c.circleName);
    }

    private static List<Map<String, String>> violations(Store store, String plate) {
        // A null plate gives a new empty list. The plate is upper-cased as in illegalSearch, and a
        // match returns the store's own list.
        List<Map<String, String>> found = plate == null ? null : store.violations.get(plate.toUpperCase());
        return found == null ? new ArrayList<>() : found;
    }

    /** 男/m → "m", 女/w/f → "w" (as individualcenter reads them); otherwise the old value. */
    private static String sexCode(String sex, String old) {
        // " M " gives "m", "F" gives "w" and "x" gives the old value, or "" when the old one is
        // null.
        sex = trim(sex);
        if ("男".equals(sex) || "m".equalsIgnoreCase(sex)) {
            return "m";
        }
        if ("女".equals(sex) || "w".equalsIgnoreCase(sex) || "f".equalsIgnoreCase(sex)) {
            return "w";
        }
        return s(old);
    }

    /** "yyyy-M-d" or "yyyy-MM-dd" as epoch milliseconds at local midnight, or null. */
    private static Long date(String text) {
        // Pattern y-M-d accepts one- or two-digit months and days, so "2001-2-3" and "2001-02-03"
        // both parse. A null, blank or invalid text throws a RuntimeException and gives null.
        // Midnight is taken in the server's default zone, so the milliseconds depend on it.
        try {
            return LocalDate.parse(trim(text), DateTimeFormatter.ofPattern("y-M-d"))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * " 200 " gives 200. A null or non-integer text gives 0 through the caught exception.
     */
    private static int number(String text) {
        try {
            return Integer.parseInt(trim(text));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The text "null", with or without surrounding spaces, counts as absent just like a blank
     * value.
     */
    private static String keep(String old, String value) {
        return blank(value) || "null".equals(value.trim()) ? s(old) : value.trim();
    }

    /**
     * A null counts as blank, as does text made only of whitespace.
     */
    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Keeps a null as null so callers can still tell absent from empty.
     */
    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * Turns a null into "" so reply fields are never null strings.
     */
    private static String s(String s) {
        return s == null ? "" : s;
    }
}
