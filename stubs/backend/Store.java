/*
 * Stands in for the app's own HTTP backend, which can't be had here: the in-memory state of the
 * replacement server (users, teachers and slots, courses, scores, reports, micro videos, goods,
 * orders and the coin ledger, follows, invites, files, course vouchers, organisation courses) and
 * its seed data.
 */
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Store {

    static final long SMS_CODE_LIFETIME_SECONDS = 5 * 60;
    static final long INVITE_REWARD_COINS = 10;
    static final String IM_SDK_APP_ID = "1400000001";
    /** what an organisation teacher pays the platform for each organisation course, in cents */
    static final long ORG_AGENCY_FEE_CENTS = 1000;

    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];
    private String baseUrl = "";

    long nextUserId = 10001;
    long nextCourseId = 1;
    long nextPaperId = 1;
    long nextRemarkId = 1;
    long nextCommentId = 1;
    long nextVClassId = 1;
    long nextOrderNo = 1;
    long nextVoucherId = 1;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Sms> sms = new LinkedHashMap<>();
    final Map<Long, Course> courses = new LinkedHashMap<>();
    final Map<Long, Paper> papers = new LinkedHashMap<>();
    final Map<Long, Remark> remarks = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, VClass> vclasses = new LinkedHashMap<>();
    final Set<String> purchases = new HashSet<>();
    final Set<String> collects = new HashSet<>();
    final Set<String> follows = new HashSet<>();
    final List<Goods> goods = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Ledger> ledger = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** upload token -> {user id, expiry (unix s)} */
    final Map<String, long[]> uploadTokens = new LinkedHashMap<>();
    final List<Map<String, String>> activations = new ArrayList<>();
    final List<Map<String, String>> logs = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    final Map<String, String> instruments = new LinkedHashMap<>();
    final List<InstrumentClass> instrumentClasses = new ArrayList<>();
    /** time ranges of the teacher filter: {id, name, from hour, to hour} */
    final List<String[]> courseTimes = new ArrayList<>();
    final Map<Long, Voucher> vouchers = new LinkedHashMap<>();
    final List<VoucherLine> voucherLines = new ArrayList<>();
    final Version version = new Version();

    Store() {
        random.nextBytes(secret);
        seed();
    }

    // ------------------------------------------------------------------ model

    static class User {
        long id;
        String phone;
        String token = "";
        String nickname = "";
        String avatar = "";
        String sex = "";
        String age = "";
        String birthday = "";
        String city = "";
        String experience = "";
        String textbook = "";
        String instrumentId = "";
        boolean profileSaved;
        long coins;
        long moneyCents;
        String inviteCode = "";
        long inviterId;
        long createdAt;
        String longitude = "";
        String latitude = "";
        String location = "";
        // teacher part; roleType "0" = not a certified teacher
        String roleType = "0";
        String applyStatus = "";
        String trueName = "";
        String college = "";
        String extension = "";
        String signature = "";
        String courseTitle = "";
        String courseType = "2";
        String master = "0";
        long courseFee;
        String showVideo = "";
        List<String> labels = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<String> certificates = new ArrayList<>();
        List<String> covers = new ArrayList<>();
        boolean online;
        List<String> zlength = new ArrayList<>();
        List<String> plength = new ArrayList<>();
        long lastHeartbeat;

        boolean isTeacher() {
            return !"0".equals(roleType);
        }

        String displayName() {
            return isTeacher() && !trueName.isEmpty() ? trueName : nickname;
        }
    }

    static class Sms {
        String code;
        long sentAt;
    }

    /** A published slot or an immediate online course; a booking turns a slot into a course. */
    static class Course {
        long id;
        long teacherId;
        long studentId;
        long start;
        String type = "2";
        String state = "0";
        String instrumentId = "";
        boolean immediate;
        int length;
        long fee;
        long bookedAt;
        boolean cancelled;
        String require = "";
        boolean requireRead = true;
        List<Long> papers = new ArrayList<>();
        boolean studentIn;
        boolean teacherIn;
        long teacherEnterAt;
        boolean recording;
        long finishedAt;
        String channel = "";
        String wtUuid = "";
        String wtToken = "";
        /** an organisation course: published once its agency fee is paid */
        boolean org;
        /** the voucher that paid the booking, 0 when paid with coins */
        long voucherId;
    }

    static class Paper {
        long id;
        long userId;
        String path;
        int width;
        int height;
    }

    static class Remark {
        long id;
        long courseId;
        Map<String, String> stars = new LinkedHashMap<>();
        String oralEvaluation = "";
        String review = "";
        List<String> papers = new ArrayList<>();
        long addtime;
    }

    static class Comment {
        long id;
        long courseId;
        Map<String, String> stars = new LinkedHashMap<>();
        String review = "";
        long addtime;
    }

    static class VClass {
        long id;
        long teacherId;
        String title;
        String cover;
        String path;
        long price;
        String isPrivate = "0";
        String instrumentId;
        String intro;
        long browseNum;
        long publishTime;
        /** "1" reviewed and shown, "0" uploaded and under review */
        String status = "1";
    }

    static class InstrumentClass {
        String id;
        String name;
        List<String> instrumentIds = new ArrayList<>();
    }

    /** Course vouchers (课程券): num free bookings of one course type, for one teacher or any (teacherId 0). */
    static class Voucher {
        long id;
        long userId;
        long teacherId;
        String type;
        long num;
        String title;
        long expire;
    }

    /** One change of a user's vouchers: type "1" issued, "2" used, "3" returned, "4" expired. */
    static class VoucherLine {
        long userId;
        String desp;
        long num;
        String type;
        long updtime;
    }

    static class Goods {
        String id;
        String pageId;
        String name;
        String price;
        long coins;
    }

    static class Order {
        String sn;
        long userId;
        Goods goods;
        /** the organisation course whose agency fee this order pays (no goods then) */
        Course orgCourse;
        String amount;
        String payWay;
        long createdAt;
        boolean paid;
        long paidAt;
        boolean reported;
    }

    static class Ledger {
        long userId;
        String title;
        long coins;
        String type;
        long addtime;
    }

    static class Invite {
        long inviterId;
        long userId;
        long reward;
        long addtime;
    }

    static class StoredFile {
        String contentType;
        byte[] bytes;
        long ownerId;
    }

    static class Banner {
        String id;
        /** stored file path */
        String img;
        String url;
        String width;
        String height;
    }

    static class Version {
        String id;
        String version;
        int versionCode;
        String desp;
        long addtime;
        String path;
        String compelUpdate;
        String wifiAutoDown;
    }

    // ------------------------------------------------------------------ basics

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String getBaseUrl() {
        return baseUrl;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A keyed digest of the given text with this server's secret (used for signatures and tokens). */
    String sign(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret, "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The full URL of a stored file path; a value that is already a URL stays as it is. */
    String fileUrl(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return baseUrl + "/files/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The stored path of a file given as a path or as one of this server's file URLs. */
    String filePath(String pathOrUrl) {
        String prefix = baseUrl + "/files/";
        if (pathOrUrl.startsWith(prefix)) {
            return pathOrUrl.substring(prefix.length());
        }
        return pathOrUrl.startsWith("/") ? pathOrUrl.substring(1) : pathOrUrl;
    }

    static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }

    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000L;
    }

    // ------------------------------------------------------------------ users, SMS

    User user(long id) {
        return users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (code.equalsIgnoreCase(u.inviteCode)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String phone) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.createdAt = now();
        u.inviteCode = Long.toString(u.id * 7919L + 100000L, 36).toUpperCase();
        users.put(u.id, u);
        return u;
    }

    synchronized String sendSms(String phone) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.sentAt = now();
        sms.put(phone, s);
        return s.code;
    }

    synchronized String lastSmsCode(String phone) {
        Sms s = phone == null ? null : sms.get(phone);
        return s == null ? null : s.code;
    }

    /** Checks the phone's newest code and uses it up. */
    boolean takeSmsCode(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || !s.code.equals(code) || now() - s.sentAt > SMS_CODE_LIFETIME_SECONDS) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    // ------------------------------------------------------------------ coins

    void addLedger(User u, String title, long signedCoins) {
        Ledger l = new Ledger();
        l.userId = u.id;
        l.title = title;
        l.coins = signedCoins;
        l.type = signedCoins >= 0 ? "1" : "2";
        l.addtime = now();
        ledger.add(l);
        u.coins += signedCoins;
    }

    synchronized boolean payOrder(String orderSn) {
        Order o = orderSn == null ? null : orders.get(orderSn);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        o.paidAt = now();
        if (o.orgCourse != null) {
            courses.put(o.orgCourse.id, o.orgCourse);
            return true;
        }
        User u = users.get(o.userId);
        addLedger(u, "充值-" + o.goods.name, o.goods.coins);
        return true;
    }

    // ------------------------------------------------------------------ course vouchers

    void addVoucherLine(long userId, String desp, long num, String type) {
        VoucherLine l = new VoucherLine();
        l.userId = userId;
        l.desp = desp;
        l.num = num;
        l.type = type;
        l.updtime = now();
        voucherLines.add(l);
    }

    /** Issues vouchers to the user, as the platform does; they last the given days. */
    synchronized Voucher grantVoucher(User u, String type, long teacherId, long num, int days) {
        Voucher v = new Voucher();
        v.id = nextVoucherId++;
        v.userId = u.id;
        v.teacherId = teacherId;
        v.type = "1".equals(type) ? "1" : "2";
        v.num = num;
        User t = teacherId == 0 ? null : users.get(teacherId);
        v.title = (t == null ? "不限老师" : "限" + t.trueName + "老师") + "，可预约" + ("1".equals(v.type) ? "主课" : "陪练") + "课时";
        v.expire = now() + days * 86400L;
        vouchers.put(v.id, v);
        addVoucherLine(u.id, "获得" + ("1".equals(v.type) ? "主课" : "陪练") + "课程券", num, "1");
        return v;
    }

    /** Marks the user's vouchers that ran out of time as expired. */
    void expireVouchers(long userId) {
        for (Voucher v : vouchers.values()) {
            if (v.userId == userId && v.num > 0 && v.expire <= now()) {
                addVoucherLine(userId, ("1".equals(v.type) ? "主课" : "陪练") + "课程券过期", v.num, "4");
                v.num = 0;
            }
        }
    }

    /**
     * One of the user's vouchers that fits a course of this teacher and type, the one expiring first,
     * counting the ones already set aside for other courses of the same booking; null when none does.
     */
    Voucher fittingVoucher(User u, Course c, Map<Long, Long> setAside) {
        expireVouchers(u.id);
        Voucher best = null;
        for (Voucher v : vouchers.values()) {
            long left = v.num - (setAside.containsKey(v.id) ? setAside.get(v.id) : 0);
            if (v.userId == u.id && left > 0 && v.type.equals(c.type) && (v.teacherId == 0 || v.teacherId == c.teacherId)
                    && (best == null || v.expire < best.expire)) {
                best = v;
            }
        }
        if (best != null) {
            setAside.put(best.id, (setAside.containsKey(best.id) ? setAside.get(best.id) : 0) + 1);
        }
        return best;
    }

    void useVoucher(User u, Course c, Voucher v) {
        v.num--;
        c.voucherId = v.id;
        addVoucherLine(u.id, "预约" + users.get(c.teacherId).trueName + "老师课时", 1, "2");
    }

    /** Gives back the voucher a cancelled course was paid with. */
    void returnVoucher(Course c) {
        Voucher v = vouchers.get(c.voucherId);
        if (v != null) {
            v.num++;
            addVoucherLine(v.userId, "取消课程退回", 1, "3");
        }
    }

    /** What the platform's review does: shows every uploaded micro video still under review. */
    synchronized int approvePendingVClasses() {
        int n = 0;
        for (VClass v : vclasses.values()) {
            if (!"1".equals(v.status)) {
                v.status = "1";
                v.publishTime = now();
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ files

    synchronized StoredFile file(String path) {
        return files.get(path);
    }

    StoredFile putFile(String path, byte[] bytes, String contentType, long ownerId) {
        StoredFile f = new StoredFile();
        f.bytes = bytes;
        f.contentType = contentType;
        f.ownerId = ownerId;
        files.put(path, f);
        return f;
    }

    static String contentTypeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".aac")) return "audio/aac";
        if (p.endsWith(".amr")) return "audio/amr";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** The pixel size of a stored image, or null when the file is not an image. */
    static int[] imageSize(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            return image == null ? null : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] png(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.brighter());
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String seedImage(String path, int width, int height, Color color) {
        putFile(path, png(width, height, color), "image/png", 0);
        return path;
    }

    /** A minimal MP4 header box, so the seed videos have a file to fetch. */
    private String seedVideo(String path) {
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        putFile(path, ftyp, "video/mp4", 0);
        return path;
    }

    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
            zip.write(("AudioLive " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ seed

    private void seed() {
        instruments.put("1", "小提琴");
        instruments.put("2", "中提琴");
        instruments.put("3", "大提琴");
        InstrumentClass strings = new InstrumentClass();
        strings.id = "1";
        strings.name = "弦乐";
        strings.instrumentIds.addAll(instruments.keySet());
        instrumentClasses.add(strings);
        courseTimes.add(new String[]{"1", "上午", "6", "12"});
        courseTimes.add(new String[]{"2", "下午", "12", "18"});
        courseTimes.add(new String[]{"3", "晚上", "18", "24"});

        seedTeacher("13800000001", "李明", "中央音乐学院", "1", "1", "1", 300, "小提琴主课", new Color(0x47BBB0),
                Arrays.asList("耐心", "基础扎实"), "十年小提琴教学经验");
        seedTeacher("13800000002", "王芳", "上海音乐学院", "1", "2", "0", 120, "小提琴陪练", new Color(0x5CC3B9),
                Arrays.asList("细致", "陪练"), "擅长考级曲目陪练");
        seedTeacher("13800000003", "张伟", "中国音乐学院", "2", "1", "1", 260, "中提琴主课", new Color(0x3F7FBF),
                Arrays.asList("乐团经验"), "交响乐团中提琴首席");
        seedTeacher("13800000004", "陈静", "星海音乐学院", "3", "2", "0", 100, "大提琴陪练", new Color(0xBF7F3F),
                Arrays.asList("亲和", "儿童教学"), "专注少儿大提琴启蒙");

        String[][] goodsRows = {
                // id, page, name, price (yuan), coins
                {"1", "1", "60魔豆", "6", "60"},
                {"2", "1", "300魔豆", "30", "300"},
                {"3", "2", "60魔豆", "6", "60"},
                {"4", "2", "300魔豆", "30", "300"},
                {"5", "2", "680魔豆", "68", "680"},
                {"6", "2", "1280魔豆", "128", "1280"},
        };
        for (String[] row : goodsRows) {
            Goods g = new Goods();
            g.id = row[0];
            g.pageId = row[1];
            g.name = row[2];
            g.price = row[3];
            g.coins = Long.parseLong(row[4]);
            goods.add(g);
        }

        long t1 = 10001, t2 = 10002, t3 = 10003, t4 = 10004;
        seedVClass(t1, "小提琴持弓入门", 0, "0", "1", "正确的持弓姿势与运弓练习");
        seedVClass(t1, "音阶与把位练习", 30, "0", "1", "一至三把位音阶练习");
        seedVClass(t2, "考级曲目讲解", 20, "0", "1", "四级考级曲目难点讲解");
        seedVClass(t3, "中提琴音色训练", 0, "0", "2", "长弓与音色控制");
        seedVClass(t3, "乐团片段精讲", 50, "1", "2", "只对我的学生开放");
        seedVClass(t4, "大提琴启蒙第一课", 0, "0", "3", "认识大提琴与基本坐姿");

        Banner b1 = new Banner();
        b1.id = "1";
        b1.img = seedImage("images/banners/banner1.png", 726, 200, new Color(0x47BBB0));
        b1.url = "";
        b1.width = "726";
        b1.height = "200";
        banners.add(b1);
        seedImage("images/share/invite.png", 600, 900, new Color(0x24968B));

        version.id = "1";
        // one release after the app's own 1.0.02 (version code 100002)
        version.version = "1.0.03";
        version.versionCode = 100003;
        version.desp = "1.修复已知问题\n2.优化上课体验";
        version.addtime = now();
        version.path = "apk/audiolive_" + version.version + ".apk";
        version.compelUpdate = "0";
        version.wifiAutoDown = "0";
        putFile(version.path, apk(version.version), contentTypeOf(version.path), 0);
    }

    private void seedTeacher(String phone, String name, String college, String instrumentId, String courseType,
                             String master, long fee, String courseTitle, Color color, List<String> labels, String signature) {
        User t = newUser(phone);
        t.nickname = name;
        t.trueName = name;
        t.college = college;
        t.instrumentId = instrumentId;
        t.roleType = courseType;
        t.courseType = courseType;
        t.master = master;
        t.courseFee = fee;
        t.courseTitle = courseTitle;
        t.signature = signature;
        t.extension = college + "毕业，" + signature;
        t.experience = "10";
        t.labels.addAll(labels);
        t.profileSaved = true;
        t.avatar = seedImage("images/avatars/teacher_" + t.id + ".png", 200, 200, color);
        t.images.add(seedImage("images/covers/teacher_" + t.id + "_1.png", 750, 420, color));
        t.covers.add(t.images.get(0));
        t.certificates.add(seedImage("images/certificates/teacher_" + t.id + ".png", 400, 300, color.darker()));
        t.showVideo = seedVideo("videos/intro/teacher_" + t.id + ".mp4");
        t.zlength.addAll(Arrays.asList("25", "50"));
        t.plength.addAll(Arrays.asList("25", "50"));
        // free slots on the next six days at 9:00, 14:00 and 19:00
        long today = startOfToday();
        for (int day = 1; day <= 6; day++) {
            for (int hour : new int[]{9, 14, 19}) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(today * 1000L);
                c.add(Calendar.DAY_OF_MONTH, day);
                c.set(Calendar.HOUR_OF_DAY, hour);
                newSlot(t, c.getTimeInMillis() / 1000L, courseType);
            }
        }
    }

    private void seedVClass(long teacherId, String title, long price, String isPrivate, String instrumentId, String intro) {
        VClass v = new VClass();
        v.id = nextVClassId++;
        v.teacherId = teacherId;
        v.title = title;
        v.price = price;
        v.isPrivate = isPrivate;
        v.instrumentId = instrumentId;
        v.intro = intro;
        v.cover = seedImage("images/covers/vclass_" + v.id + ".png", 640, 360, new Color(0x3F3F7F + (int) v.id * 0x101010));
        v.path = seedVideo("videos/vclasses/vclass_" + v.id + ".mp4");
        v.publishTime = now() - (10 - v.id) * 86400L;
        vclasses.put(v.id, v);
    }

    Course newSlot(User teacher, long start, String type) {
        Course c = new Course();
        c.id = nextCourseId++;
        c.teacherId = teacher.id;
        c.start = start;
        c.type = type;
        c.length = "1".equals(type) ? 50 : 25;
        c.fee = teacher.courseFee * c.length / 50;
        c.instrumentId = teacher.instrumentId;
        courses.put(c.id, c);
        return c;
    }
}
