/*
 * Part of the stand-in for the app's server (see stubs/server/README.md): the Q&A paths
 * (questions, answers, adoption, collection, search, labels, experts, essence) and the accident
 * guide.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * register binds each path name to a lambda over the shared Store, plus the server for saving
 * uploads, and each handler builds its reply from plain lists and maps. The flags use 0 for yes
 * and 1 for no: isSolve and isAdopt are 0 once an answer is adopted, and isCollection is 0 when
 * the user has collected the question. adoptAnswer sets both flags to 0, and it runs only while
 * the question is still open. findMaster counts answers with isAdopt 0 to get each expert's rate.
 * Listings sort a copy newest first, with ties going to the higher qId, and pages are taken with
 * Store.page from startIndex 1. Writes first check that the user and question exist, then reply
 * through StandInServer.result with code 0 on success and 1 otherwise.
 */
public class QaApi {

    private static final int PAGE_SIZE = 10;

    static void register(Map<String, StandInServer.Route> routes, Store store, StandInServer server) {
        routes.put("qaHomePage", ex -> qaHomePage(store, ex));
        routes.put("qaDetails", ex -> qaDetails(store, ex));
        routes.put("submitQuestion", ex -> submitQuestion(store, server, ex));
        routes.put("submitAnswer", ex -> submitAnswer(store, server, ex));
        routes.put("searchQuestion", ex -> searchQuestion(store, ex));
        routes.put("findQLabel", ex -> new ArrayList<>(store.questionLabels));
        routes.put("findMaster", ex -> findMaster(store));
        routes.put("findEssenceAsk", ex -> findEssenceAsk(store, ex));
        routes.put("essenceAskDetail", ex -> essenceAskDetail(store, ex));
        routes.put("adoptAnswer", ex -> adoptAnswer(store, ex));
        routes.put("clickCollecQuestion", ex -> clickCollecQuestion(store, ex));
        routes.put("accidentDetail", ex -> accidentDetail(store, ex));
    }

    /** All questions, newest first, in pages of 10 from startIndex 1; always an array. */
    private static Object qaHomePage(Store store, Exchange ex) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Question q : Store.page(newestFirst(store.questions), ex.intParam("startIndex", 1), PAGE_SIZE)) {
            list.add(questionRow(store, q, store.headimg(q.uId)));
        }
        return list;
    }

    /** An array whose [0] is the question with its answers; [] for an unknown question. */
    private static Object qaDetails(Store store, Exchange ex) {
        Store.Question q = store.question(ex.intParam("qId", 0));
        List<Map<String, Object>> reply = new ArrayList<>();
        if (q == null) {
            return reply;
        }
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Store.Answer a : store.answersOf(q.qId)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("aId", a.aId);
            row.put("uId", a.uId);
            row.put("nickName", store.nickName(a.uId));
            row.put("headImg", store.headimg(a.uId));
            row.put("imgUrl", a.imgUrl == null ? "" : a.imgUrl);
            row.put("answerContent", a.answerContent == null ? "" : a.answerContent);
            row.put("answerTime", a.answerTime);
            row.put("isAdopt", a.isAdopt);
            answers.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("qId", q.qId);
        d.put("uId", q.uId);
        d.put("nickName", store.nickName(q.uId));
        d.put("headImg", store.headimg(q.uId));
        d.put("imgUrl", q.imgUrl == null ? "" : q.imgUrl);
        d.put("uestionsTitle", q.questionsTitle); // sic, as the app's bean spells it
        d.put("questionsTime", q.questionsTime);
        d.put("answerNumber", answers.size());
        d.put("isCollection", collected(store, ex.intParam("uId", 0), q.qId) ? 0 : 1);
        d.put("isSolve", q.isSolve);
        d.put("answers", answers);
        reply.add(d);
        return reply;
    }

    /** A new open question by uId, with the picture if one was posted. */
    private static Object submitQuestion(Store store, StandInServer server, Exchange ex) throws Exception {
        int uId = ex.intParam("uId", 0);
        String title = trim(ex.param("title"));
        if (uId <= 0 || store.user(uId) == null) {
            return StandInServer.result(1, "请先登录");
        }
        if (title.isEmpty()) {
            return StandInServer.result(1, "问题内容不能为空");
        }
        Store.Question q = new Store.Question();
        q.qId = store.nextId();
        q.uId = uId;
        q.questionsTitle = title;
        q.labelName = trim(ex.param("label"));
        q.questionsTime = System.currentTimeMillis();
        q.isSolve = 1;
        if (ex.file() != null) {
            q.imgUrl = server.saveUpload(ex.file()).name;
        }
        store.questions.add(q);
        return StandInServer.result(0, "提问成功");
    }

    /** A new answer (text, or a picture with empty text) to question qId by uId. */
    private static Object submitAnswer(Store store, StandInServer server, Exchange ex) throws Exception {
        Store.Question q = store.question(ex.intParam("qId", 0));
        int uId = ex.intParam("uId", 0);
        String content = trim(ex.param("answerContent"));
        if (q == null) {
            return StandInServer.result(1, "问题不存在");
        }
        if (uId <= 0 || store.user(uId) == null) {
            return StandInServer.result(1, "请先登录");
        }
        if (content.isEmpty() && ex.file() == null) {
            return StandInServer.result(1, "回答不能为空");
        }
        Store.Answer a = new Store.Answer();
        a.aId = store.nextId();
        a.qId = q.qId;
        a.uId = uId;
        a.answerContent = content;
        a.answerTime = System.currentTimeMillis();
        a.isAdopt = 1;
        if (ex.file() != null) {
            a.imgUrl = server.saveUpload(ex.file()).name;
        }
        store.answers.add(a);
        return StandInServer.result(0, "回答成功");
    }

    /** Questions whose title contains the text, newest first; headImg only as a bare name. */
    private static Object searchQuestion(Store store, Exchange ex) {
        String title = trim(ex.param("title")).toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        if (title.isEmpty()) {
            return list;
        }
        for (Store.Question q : newestFirst(store.questions)) {
            if (q.questionsTitle != null && q.questionsTitle.toLowerCase().contains(title)) {
                String head = store.headimg(q.uId);
                list.add(questionRow(store, q, isUrl(head) ? "" : head)); // the app always prefixes PIC_URL here
            }
        }
        return list;
    }

    /** The experts, with their answer count and the share of their answers adopted. */
    private static Object findMaster(Store store) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Master m : store.masters) {
            int answers = 0, adopted = 0;
            for (Store.Answer a : store.answers) {
                if (a.uId == m.uId) {
                    answers++;
                    adopted += a.isAdopt == 0 ? 1 : 0;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uId", m.uId);
            row.put("headImg", store.headimg(m.uId));
            row.put("nickName", store.nickName(m.uId));
            row.put("beGoodAt", m.beGoodAt);
            row.put("adoptionRate", (answers == 0 ? 0 : Math.round(100.0 * adopted / answers)) + "%");
            row.put("answerNumber", String.valueOf(answers));
            list.add(row);
        }
        return list;
    }

    /** Essence questions, newest first, pages of 10; imgUrl is the asker's avatar. */
    private static Object findEssenceAsk(Store store, Exchange ex) {
        List<Store.Question> essence = new ArrayList<>();
        for (Store.Question q : newestFirst(store.questions)) {
            if (q.essence) {
                essence.add(q);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Question q : Store.page(essence, ex.intParam("startIndex", 1), PAGE_SIZE)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("qId", q.qId);
            row.put("title", q.questionsTitle);
            row.put("time", q.questionsTime);
            row.put("imgUrl", store.headimg(q.uId));
            list.add(row);
        }
        return list;
    }

    /** [{title, answer (HTML of the adopted answer, else the first), time, imgUrl}], or []. */
    private static Object essenceAskDetail(Store store, Exchange ex) {
        Store.Question q = store.question(ex.intParam("qId", 0));
        List<Map<String, Object>> reply = new ArrayList<>();
        if (q == null) {
            return reply;
        }
        Store.Answer best = null;
        for (Store.Answer a : store.answersOf(q.qId)) {
            if (best == null || (a.isAdopt == 0 && best.isAdopt != 0)) {
                best = a;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", q.questionsTitle);
        d.put("answer", best == null ? "" : html(best.answerContent));
        d.put("time", q.questionsTime);
        d.put("imgUrl", q.imgUrl == null ? "" : q.imgUrl);
        reply.add(d);
        return reply;
    }

    /** Marks the answer adopted and its question solved; once per question. */
    private static Object adoptAnswer(Store store, Exchange ex) {
        int id = ex.intParam("answerId", 0);
        for (Store.Answer a : store.answers) {
            if (a.aId == id) {
                Store.Question q = store.question(a.qId);
                if (q == null) {
                    return StandInServer.result(1, "问题不存在");
                }
                if (q.isSolve == 0) {
                    return StandInServer.result(1, "该问题已经采纳过回答了");
                }
                a.isAdopt = 0;
                q.isSolve = 0;
                return StandInServer.result(0, "采纳成功");
            }
        }
        return StandInServer.result(1, "回答不存在");
    }

    /** Adds the question to the user's collection (read by myCollectionQuestion). */
    private static Object clickCollecQuestion(Store store, Exchange ex) {
        int userId = ex.intParam("userId", 0);
        int qId = ex.intParam("questionId", 0);
        if (userId <= 0 || store.user(userId) == null) {
            return StandInServer.result(1, "请先登录");
        }
        if (store.question(qId) == null) {
            return StandInServer.result(1, "问题不存在");
        }
        if (collected(store, userId, qId)) {
            return StandInServer.result(1, "已经收藏过了");
        }
        store.questionCollections.computeIfAbsent(userId, k -> new ArrayList<>()).add(qId);
        return StandInServer.result(0, "收藏成功");
    }

    /** The guide items of one type, as the data file holds them; [] for an unknown type. */
    private static Object accidentDetail(Store store, Exchange ex) {
        List<Map<String, Object>> items = store.guides.get(String.valueOf(ex.intParam("type", -1)));
        return items == null ? new ArrayList<>() : items;
    }

    /** A list row of qaHomePage and searchQuestion. */
    private static Map<String, Object> questionRow(Store store, Store.Question q, String headImg) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("qId", q.qId);
        row.put("uId", q.uId);
        row.put("nickName", store.nickName(q.uId));
        row.put("headImg", headImg);
        row.put("answerNumber", store.answersOf(q.qId).size());
        row.put("questionsTime", q.questionsTime);
        row.put("questionsTitle", q.questionsTitle);
        return row;
    }

    private static List<Store.Question> newestFirst(List<Store.Question> questions) {
        List<Store.Question> sorted = new ArrayList<>(questions);
        sorted.sort(Comparator.comparingLong((Store.Question q) -> q.questionsTime)
                .thenComparingInt(q -> q.qId).reversed());
        return sorted;
    }

    private static boolean collected(Store store, int userId, int qId) {
        List<Integer> ids = store.questionCollections.get(userId);
        return ids != null && ids.contains(qId);
    }

    private static boolean isUrl(String image) {
        return image.toLowerCase().startsWith("http");
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    /** Plain answer text as HTML for Html.fromHtml: escaped, line breaks kept. */
    private static String html(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
