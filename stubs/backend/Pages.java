/*
 * Stands in for the app's own web pages (served by its backend, which can't be had here): the 13
 * pages the app opens in its WebView, as plain HTML that shows what the app sent -- the page's
 * title, the query's ids and the user of the cookies -- and the records those ids name.
 */
package backend;

import backend.BackendServer.Request;
import backend.Store.Comment;
import backend.Store.Course;
import backend.Store.Remark;
import backend.Store.User;

import java.util.LinkedHashMap;
import java.util.Map;

class Pages {

    static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("/web/user_agreement", "登录协议");
        TITLES.put("/web/student_info", "学生信息");
        TITLES.put("/web/teacher_evaluate", "陪练单");
        TITLES.put("/web/message", "消息");
        TITLES.put("/web/feedback", "意见反馈");
        TITLES.put("/web/about_us", "关于我们");
        TITLES.put("/web/spread", "我的推广");
        TITLES.put("/web/invite_info", "我的邀请");
        TITLES.put("/web/teacher_join", "教师入驻");
        TITLES.put("/web/salary", "我的薪资");
        TITLES.put("/web/course", "已上课时");
        TITLES.put("/web/appraise", "老师评价");
        TITLES.put("/web/ranking", "排行");
    }

    static final String[] PATHS = TITLES.keySet().toArray(new String[0]);

    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The user of the page's cookies, when their userid and user_token match. */
    User cookieUser(Request r) {
        String id = r.cookies.get("userid");
        String token = r.cookies.get("user_token");
        User u = id == null ? null : store.user(Api.parseId(id));
        return u != null && token != null && !token.isEmpty() && token.equals(u.token) ? u : null;
    }

    String page(String path, Request r) {
        synchronized (store) {
            String title = TITLES.get(path);
            User u = cookieUser(r);
            StringBuilder body = new StringBuilder();
            body.append("<h1>").append(esc(title)).append("</h1>\n");
            body.append("<p id=\"user\">用户: ").append(u == null ? "未登录" + (r.cookies.containsKey("userid")
                    ? " (userid " + esc(r.cookies.get("userid")) + ")" : "")
                    : esc(u.displayName()) + " (userid " + u.id + ", " + esc(r.cookies.get("source")) + ")").append("</p>\n");
            if (!r.params.isEmpty()) {
                body.append("<ul id=\"query\">\n");
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    body.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>\n");
                }
                body.append("</ul>\n");
            }
            if ("/web/student_info".equals(path)) {
                studentInfo(body, u, r.get("cid"));
            } else if ("/web/teacher_evaluate".equals(path)) {
                teacherEvaluate(body, u, r.get("remarkid"));
            } else if ("/web/appraise".equals(path)) {
                appraise(body, r.get("teacherid"));
            } else if ("/web/teacher_join".equals(path)) {
                teacherJoin(body, u, r);
            }
            return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<title>" + esc(title) + "</title></head>\n<body>\n" + body + "</body></html>\n";
        }
    }

    /** The course's student and message; the teacher reading it marks the message read. */
    private void studentInfo(StringBuilder body, User u, String cid) {
        Course c = store.courses.get(Api.parseId(cid));
        if (u == null || c == null || (c.teacherId != u.id && c.studentId != u.id) || c.studentId == 0) {
            body.append("<p>课程不存在</p>\n");
            return;
        }
        User st = store.user(c.studentId);
        body.append("<p>学生: ").append(esc(st.nickname)).append("</p>\n")
                .append("<p>年龄: ").append(esc(st.age)).append(" 城市: ").append(esc(st.city)).append("</p>\n")
                .append("<p>学琴经历: ").append(esc(st.experience)).append(" 教材: ").append(esc(st.textbook)).append("</p>\n")
                .append("<p>上课时间: ").append(Store.format(c.start, "yyyy-MM-dd HH:mm")).append("</p>\n")
                .append("<p>留言: ").append(esc(c.require)).append("</p>\n");
        if (c.teacherId == u.id) {
            c.requireRead = true;
        }
    }

    private void teacherEvaluate(StringBuilder body, User u, String remarkId) {
        Remark rm = null;
        for (Remark each : store.remarks.values()) {
            if (each.id == Api.parseId(remarkId)) rm = each;
        }
        Course c = rm == null ? null : store.courses.get(rm.courseId);
        if (u == null || c == null || (c.teacherId != u.id && c.studentId != u.id)) {
            body.append("<p>陪练单不存在</p>\n");
            return;
        }
        body.append("<p>评级: ").append(Api.remarkLevel(rm)).append("</p>\n<ul>\n");
        for (Map.Entry<String, String> e : rm.stars.entrySet()) {
            body.append("<li>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</li>\n");
        }
        body.append("</ul>\n<p>点评: ").append(esc(rm.review)).append("</p>\n");
        if (!rm.oralEvaluation.isEmpty()) {
            body.append("<audio controls src=\"").append(esc(store.fileUrl(rm.oralEvaluation))).append("\"></audio>\n");
        }
        for (String p : rm.papers) {
            body.append("<img style=\"max-width:100%\" src=\"").append(esc(store.fileUrl(p))).append("\">\n");
        }
    }

    private void appraise(StringBuilder body, String teacherId) {
        User t = store.user(Api.parseId(teacherId));
        if (t == null || !t.isTeacher()) {
            body.append("<p>老师不存在</p>\n");
            return;
        }
        body.append("<p>").append(esc(t.trueName)).append("老师的评价</p>\n<ul id=\"comments\">\n");
        for (Comment cm : store.comments.values()) {
            Course c = store.courses.get(cm.courseId);
            if (c != null && c.teacherId == t.id) {
                body.append("<li>").append(esc(store.user(c.studentId).nickname)).append(": ")
                        .append(String.format("%.1f", Api.average(cm.stars))).append("星 ")
                        .append(esc(cm.review)).append("</li>\n");
            }
        }
        body.append("</ul>\n");
    }

    /** The application form; posting it puts the user's application under review. */
    private void teacherJoin(StringBuilder body, User u, Request r) {
        if (u == null) {
            return;
        }
        if ("POST".equals(r.method) && !r.get("true_name").isEmpty() && !u.isTeacher()) {
            u.trueName = r.get("true_name");
            u.college = r.get("college");
            u.applyStatus = "review";
        }
        if (u.isTeacher()) {
            body.append("<p>您已是认证教师</p>\n");
        } else if ("review".equals(u.applyStatus)) {
            body.append("<p>您的入驻申请正在审核中</p>\n");
        } else {
            body.append("<form method=\"post\">姓名 <input name=\"true_name\"> 毕业院校 <input name=\"college\">"
                    + " <button type=\"submit\">提交申请</button></form>\n");
        }
    }
}
