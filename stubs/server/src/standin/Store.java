/*
 * Part of the stand-in for the app's server (see stubs/server/README.md): everything it knows, in
 * memory. The reference data and the first users, circles, topics and questions come from
 * carbuddy.json; what the app then sends is kept here until the stand-in stops.
 */
package standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

    public static class User {
        public int id;
        public String phone, password, nickName, headimg = "", sex = "", carType = "", area = "", thpartid;
        public long birthday = System.currentTimeMillis();
        public boolean loggedIn;
    }

    public static class Circle {
        public int cID;
        public String circleName, circleLabel, headImgUrl, introduction, circleRule;
        public Set<Integer> members = new LinkedHashSet<>();
    }

    public static class Label {
        public int lID;
        public String labelName, labelDescription, labelImg;
    }

    public static class Topic {
        public int tID, circleId, uID, imageWidth, imageHeight, accessNumber, top;
        public int isEssence = 1;
        public String topicsTitle, topicsContest, imgUrl = "";
        public long topicsTime;
        public boolean featured;
    }

    public static class Comment {
        public int comid, tID, uId, imageWidth, imageHeight;
        public String commentContent, imgUrl = "";
        public long commentTime;
        public Set<Integer> likes = new LinkedHashSet<>();
        public List<Reply> replys = new ArrayList<>();
    }

    public static class Reply {
        public int rID, publishUserId;
        public String replyContent;
        public long time;
    }

    public static class Question {
        public int qId, uId;
        public int isSolve = 1;
        public String questionsTitle, labelName, imgUrl = "";
        public long questionsTime;
        public boolean essence;
    }

    public static class Answer {
        public int aId, qId, uId;
        public int isAdopt = 1;
        public String answerContent, imgUrl = "";
        public long answerTime;
    }

    public static class Car {
        public int ucid, userId;
        public String plate, engine, frame, location, remark, cityCode;
    }

    public static class City {
        public String lsprefix, mark, classa, engine, engineno, frameno;
    }

    public static class Province {
        public String provinceCode, provinces;
        public List<City> cities = new ArrayList<>();
    }

    public static class Master {
        public int uId;
        public String beGoodAt;
    }

    public static class Radio {
        public int aId, playsNumber;
        public String title, introduction, pageUrl, audioUrl;
        public long time;
    }

    public static class OfficialMessage {
        public int mId;
        public String title, content;
        public long time;
    }

    public static class Weather {
        public String type, high, low, pm25;
        public List<String> zhishus = new ArrayList<>();
    }

    // reference data
    public String agreement;
    public List<Master> masters = new ArrayList<>();
    public List<Province> provinces = new ArrayList<>();
    public Map<String, List<Map<String, String>>> violations = new LinkedHashMap<>();
    public List<Label> labels = new ArrayList<>();
    public List<String> questionLabels = new ArrayList<>();
    public List<Radio> radio = new ArrayList<>();
    public List<OfficialMessage> officialMessages = new ArrayList<>();
    public Map<String, List<Map<String, Object>>> guides = new LinkedHashMap<>();
    public Map<String, List<String>> carousel = new LinkedHashMap<>();
    /** Restricted tail numbers by day of the week, Monday first. */
    public List<String> traffic = new ArrayList<>();
    public Map<String, Weather> weather = new LinkedHashMap<>();

    // state
    public List<User> users = new ArrayList<>();
    public List<Circle> circles = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Question> questions = new ArrayList<>();
    public List<Answer> answers = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    /** Who follows whom: follower id to the ids followed, in the order followed. */
    public Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    /** Collected topics and questions by user id, newest last. */
    public Map<Integer, List<Integer>> topicCollections = new LinkedHashMap<>();
    public Map<Integer, List<Integer>> questionCollections = new LinkedHashMap<>();
    public List<Map<String, Object>> reports = new ArrayList<>();
    public List<Map<String, Object>> feedback = new ArrayList<>();
    /** The SMS codes sent, by phone, and how many were sent to each. */
    public Map<String, String> smsCodes = new LinkedHashMap<>();
    public Map<String, Integer> smsCount = new LinkedHashMap<>();

    private int lastId = 1000;
    private final transient Random random = new Random();

    /** Reads carbuddy.json from the class path. */
    public static Store load() {
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getClassLoader().getResourceAsStream("carbuddy.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("carbuddy.json", e);
        }
    }

    /** A new id, above every id of the data file. */
    public synchronized int nextId() {
        return ++lastId;
    }

    /** A random six-digit code. */
    public String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public Circle circle(int id) {
        for (Circle c : circles) {
            if (c.cID == id) {
                return c;
            }
        }
        return null;
    }

    public Topic topic(int id) {
        for (Topic t : topics) {
            if (t.tID == id) {
                return t;
            }
        }
        return null;
    }

    public Comment comment(int id) {
        for (Comment c : comments) {
            if (c.comid == id) {
                return c;
            }
        }
        return null;
    }

    public List<Comment> commentsOf(int topicId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.tID == topicId) {
                list.add(c);
            }
        }
        return list;
    }

    public Question question(int id) {
        for (Question q : questions) {
            if (q.qId == id) {
                return q;
            }
        }
        return null;
    }

    public List<Answer> answersOf(int questionId) {
        List<Answer> list = new ArrayList<>();
        for (Answer a : answers) {
            if (a.qId == questionId) {
                list.add(a);
            }
        }
        return list;
    }

    /** The user's nickname, or "" for an unknown user. */
    public String nickName(int userId) {
        User u = user(userId);
        return u == null || u.nickName == null ? "" : u.nickName;
    }

    /** The user's avatar (a name under /uploadImg/ or an http URL), or "". */
    public String headimg(int userId) {
        User u = user(userId);
        return u == null || u.headimg == null ? "" : u.headimg;
    }

    /** The page (from 1) of a list, or an empty list past its end. */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
