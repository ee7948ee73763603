/*
 * CommunityStub: a STAND-IN for the real community server, which cannot be had. It is not that
 * server and not part of the game; it only answers the game's community client (unnamed.Net) so that
 * the community pages can be used and tested on this machine.
 *
 * Run (JDK 17, nothing to build):  java stubs/CommunityStub.java [port | --port N]   (default 8765)
 * Listens on 127.0.0.1 only, under /sdk/. Data lives in memory (seeded below) and every reply is
 * computed from it; deletes, removals, friends, names and scores change it until the program ends.
 *
 * Protocol: GET /sdk/<request>?k=v&...&uid=<player key>  (values UTF-8 %XX-encoded).
 * Reply text/plain UTF-8, lines split by \n, fields by \t (tabs/newlines in values become spaces):
 *   line 1 code ("0" ok, "3001" refused and shown in the page, anything else an error)
 *   line 2 message (may be empty)
 *   line 3 "pageCount\tcurrentPage" (list replies only; the page is clamped to 1..pageCount)
 *   line 4+ one record a line.
 * Each request line is printed to stdout.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class CommunityStub {

    static final class User {
        final int id; final String uid; String nick, phone, sign;
        int best = -1, starts, sent;
        final List<Integer> friends = new ArrayList<>();
        final List<Msg> inbox = new ArrayList<>();          // newest first
        final Set<String> hiddenSystem = new HashSet<>();   // system messages this user deleted
        User(int id, String uid, String nick, String phone, String sign) {
            this.id = id; this.uid = uid; this.nick = nick; this.phone = phone; this.sign = sign;
        }
    }

    static final class Msg {
        final String id, sender, header, time, body; int level;   // level 1 = new, not delivered yet
        Msg(String id, String sender, String header, String time, String body, int level) {
            this.id = id; this.sender = sender; this.header = header; this.time = time; this.body = body; this.level = level;
        }
    }

    record Level(String id, String name, String note, String prefix) {}
    record Page<T>(List<T> rows, int count, int current) {}

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm");
    static final List<User> users = new ArrayList<>();
    static final Map<String, User> players = new HashMap<>();   // by uid
    static final List<Msg> systemLatest = new ArrayList<>(), systemHistory = new ArrayList<>();
    static final List<Level> levels = List.of(
        new Level("0", "第一关 青石村", "击败村外的山贼头目", "普通"),
        new Level("1", "第二关 森林", "穿过森林，走到路牌", "困难"));
    static final int SEED_USERS = 7;
    static int nextPlayerId = 2001, nextMsgId = 1;

    static final String[] MINE_TEXTS = {
        "今晚一起刷副本吗？", "我刚通关了第二关，森林尽头有个路牌。", "谢谢你送的回血药！",
        "排行榜上看到你了，厉害！", "山贼头目的火球怎么躲啊？", "周末有空组队吗？",
        "我的装备又升级了，来比比？", "新手求带，第一关总是超时。", "你的分数被我超过啦，哈哈。",
        "记得每天来领挑战奖励。", "第三关的魔王第二形态要先打掉护盾。", "好久不见，最近还在玩吗？" };

    static final String[] SYSTEM_TEXTS = {
        "社区开放测试开始，欢迎各位勇士加入！", "好友功能上线：可以按手机号或昵称添加好友。",
        "挑战关卡“青石村”开放。", "排行榜每周一零点结算。", "修复了部分机型消息显示不全的问题。",
        "挑战关卡“森林”开放。", "周末双倍经验活动开始。", "服务器将于周三凌晨两点维护一小时。",
        "维护结束，感谢大家的耐心等待。", "新增成就系统，快去看看你解锁了哪些。", "挑战关卡即将增加。",
        "请勿向他人透露账号信息，谨防诈骗。", "五一活动：挑战得分前十名可获得称号。",
        "新版本已发布，优化了战斗手感。", "好友排行榜上线，和朋友一较高下。", "本周挑战之星：月影，得分 9120。" };

    static String now(int minutesAgo) { return LocalDateTime.now().minusMinutes(minutesAgo).format(TIME); }

    static void seed() {
        String[][] u = { {"小龙", "13800138001", "今天也要加油！", "8650"}, {"阿狸", "13800138002", "求组队刷副本", "7420"},
            {"风之子", "13800138003", "佛系玩家", "5300"}, {"月影", "13800138004", "只打排行榜", "9120"},
            {"阿飞", "13800138005", "新人报到", "2100"}, {"糖糖", "13800138006", "萌新求带", "3880"},
            {"铁锤", "13800138007", "一锤一个怪", "6040"} };   // SEED_USERS of them
        for (int i = 0; i < u.length; i++) {
            User x = new User(1001 + i, "seed" + (1001 + i), u[i][0], u[i][1], u[i][2]);
            x.best = Integer.parseInt(u[i][3]);
            users.add(x);
        }
        for (int i = 0; i < SYSTEM_TEXTS.length; i++) {   // s1..s12 history, s13..s16 latest
            Msg m = new Msg("s" + (i + 1), "0", "系统公告", now((SYSTEM_TEXTS.length - i) * 1440), SYSTEM_TEXTS[i], 0);
            (i < 12 ? systemHistory : systemLatest).add(0, m);
        }
    }

    /** The player of this uid; a new one gets 4 friends and 23 messages (the 2 newest still new). */
    static User player(String uid) {
        User p = players.get(uid);
        if (p != null) return p;
        int id = nextPlayerId++;
        p = new User(id, uid, "玩家" + id, "", "");
        for (int i = 0; i < 4; i++) p.friends.add(users.get(i).id);
        for (int i = 0; i < 23; i++) {
            User from = users.get(i % SEED_USERS);
            p.inbox.add(0, new Msg("m" + nextMsgId++, String.valueOf(from.id), from.nick,
                now((23 - i) * 180), MINE_TEXTS[i % MINE_TEXTS.length], i >= 21 ? 1 : 0));
        }
        users.add(p);
        players.put(uid, p);
        return p;
    }

    static User user(String id) {
        for (User x : users) if (String.valueOf(x.id).equals(id)) return x;
        return null;
    }

    static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    static <T> Page<T> page(List<T> all, Map<String, String> q) {
        int size = Math.max(1, Math.min(50, num(q.getOrDefault("size", "10"), 10)));
        int count = Math.max(1, (all.size() + size - 1) / size);
        int cur = Math.max(1, Math.min(count, num(q.getOrDefault("page", "1"), 1)));
        int from = (cur - 1) * size;
        return new Page<>(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))), count, cur);
    }

    static String clean(Object v) { return v == null ? "" : v.toString().replace('\t', ' ').replace('\r', ' ').replace('\n', ' '); }

    static StringBuilder head(String code, String message) {
        return new StringBuilder(code).append('\n').append(clean(message)).append('\n');
    }

    static void row(StringBuilder sb, Object... fields) {
        for (int i = 0; i < fields.length; i++) sb.append(i > 0 ? "\t" : "").append(clean(fields[i]));
        sb.append('\n');
    }

    static StringBuilder list(String message, Page<?> pg) {
        return head("0", message).append(pg.count()).append('\t').append(pg.current()).append('\n');
    }

    static void msgRows(StringBuilder sb, List<Msg> rows) {   // SysMessage: id, level, extra, time, detail, name
        for (Msg m : rows) row(sb, m.id, m.level, m.header, m.time, m.body, m.sender);
    }

    static String handle(String path, Map<String, String> q) {
        User me = player(q.getOrDefault("uid", ""));
        switch (path) {
            case "msg/mine": {
                Page<Msg> pg = page(me.inbox, q);
                StringBuilder sb = list("", pg);
                msgRows(sb, pg.rows());
                for (Msg m : pg.rows()) m.level = 0;   // delivered: the client keeps the "new" mark itself
                return sb.toString();
            }
            case "msg/system": {
                boolean more = "1".equals(q.get("more"));
                List<Msg> all = new ArrayList<>(more ? systemHistory : systemLatest);
                all.removeIf(m -> me.hiddenSystem.contains(m.id));
                Page<Msg> pg = more ? page(all, q) : new Page<>(all, 1, 1);
                StringBuilder sb = list("", pg);
                msgRows(sb, pg.rows());
                return sb.toString();
            }
            case "msg/delete": {
                String id = q.getOrDefault("id", "");
                if (me.inbox.removeIf(m -> m.id.equals(id))) return head("0", "消息已删除").toString();
                boolean system = systemLatest.stream().anyMatch(m -> m.id.equals(id)) || systemHistory.stream().anyMatch(m -> m.id.equals(id));
                if (system && me.hiddenSystem.add(id)) return head("0", "消息已删除").toString();
                return head("1", "消息不存在").toString();
            }
            case "msg/send": {
                String text = q.getOrDefault("text", "").trim();
                User to = user(q.getOrDefault("to", "").trim());
                if (to == null || to == me) return head("1", "收件人不存在").toString();
                if (text.isEmpty()) return head("1", "消息内容不能为空").toString();
                to.inbox.add(0, new Msg("m" + nextMsgId++, String.valueOf(me.id), me.nick, now(0), text, 1));
                me.sent++;
                return head("0", "消息已发送给" + to.nick).toString();
            }
            case "level/list": {   // TextBlock: id, name, note, difficulty
                Page<Level> pg = page(levels, q);
                StringBuilder sb = list("", pg);
                for (Level l : pg.rows()) row(sb, l.id(), l.name(), l.note(), l.prefix());
                return sb.toString();
            }
            case "level/start": {   // reply line 3 = level title (code 0 only)
                String name = q.getOrDefault("name", "").trim(), id = q.getOrDefault("level", "");
                Level level = levels.stream().filter(l -> l.id().equals(id)).findFirst().orElse(null);
                if (level == null) return head("1", "关卡不存在").toString();
                if (name.isEmpty()) return head("3001", "请先输入你的名字").toString();
                for (User x : users) if (x != me && x.nick.equalsIgnoreCase(name)) return head("3001", "名字“" + name + "”已被使用，请换一个").toString();
                me.nick = name;
                String phone = q.getOrDefault("phone", "").trim();
                if (!phone.isEmpty()) me.phone = phone;
                me.starts++;
                return head("0", "挑战开始").append(clean(level.name())).append('\n').toString();
            }
            case "friend/list": {   // MissionInfo: id, title(nick), description(sign), phone, bestScore
                List<User> fs = new ArrayList<>();
                for (int fid : me.friends) fs.add(user(String.valueOf(fid)));
                Page<User> pg = page(fs, q);
                StringBuilder sb = list("", pg);
                for (User f : pg.rows()) row(sb, f.id, f.nick, f.sign, f.phone, f.best < 0 ? "" : f.best);
                return sb.toString();
            }
            case "friend/remove": {
                User f = user(q.getOrDefault("id", "").trim());
                if (f == null || !me.friends.remove(Integer.valueOf(f.id))) return head("1", "该用户不是你的好友").toString();
                f.friends.remove(Integer.valueOf(me.id));
                return head("0", "已删除好友" + f.nick).toString();
            }
            case "friend/request": {
                String phone = q.getOrDefault("phone", "").trim(), nick = q.getOrDefault("nick", "").trim();
                if (phone.isEmpty() && nick.isEmpty()) return head("1", "请输入手机号或昵称").toString();
                User found = null;
                for (User x : users) if (!phone.isEmpty() && x.phone.equals(phone)) { found = x; break; }
                if (found == null) for (User x : users) if (!nick.isEmpty() && x.nick.equals(nick)) { found = x; break; }
                if (found == null) return head("1", "没有找到该用户").toString();
                if (found == me) return head("1", "不能添加自己为好友").toString();
                if (me.friends.contains(found.id)) return head("1", found.nick + "已经是你的好友").toString();
                me.friends.add(found.id);
                if (!found.friends.contains(me.id)) found.friends.add(me.id);
                return head("0", "已添加好友：" + found.nick).toString();
            }
            case "rank/list": {   // ResourceKey: rank, score, nickname; tab 0 all, tab 1 friends
                String message = "";
                if (q.containsKey("score")) {
                    int score = num(q.get("score"), -1);
                    if (score < 0) return head("1", "成绩无效").toString();
                    me.best = Math.max(me.best, score);
                    message = "成绩已提交：" + score;
                }
                List<User> who = new ArrayList<>();
                boolean friends = "1".equals(q.get("tab"));
                for (User x : users) if (x.best >= 0 && (!friends || x == me || me.friends.contains(x.id))) who.add(x);
                who.sort((a, b) -> a.best != b.best ? b.best - a.best : a.id - b.id);
                Page<User> pg = page(who, q);
                StringBuilder sb = list(message, pg);
                int rank = pg.rows().isEmpty() ? 0 : who.indexOf(pg.rows().get(0));
                for (User x : pg.rows()) row(sb, ++rank, x.best, x.nick);
                return sb.toString();
            }
            case "achieve/list": {   // ItemEntry: label, reached(0/1), points, text, progress
                Object[][] a = { {"初次挑战", 1, me.starts, 10, "开始一次挑战关卡"}, {"挑战达人", 5, me.starts, 30, "开始五次挑战关卡"},
                    {"小有成就", 1000, me.best, 20, "挑战得分达到 1000"}, {"一代高手", 5000, me.best, 50, "挑战得分达到 5000"},
                    {"广结好友", 5, me.friends.size(), 20, "拥有五位好友"}, {"热心肠", 3, me.sent, 10, "发送三条消息"} };
                Page<Object[]> pg = page(Arrays.asList(a), q);
                StringBuilder sb = list("", pg);
                for (Object[] x : pg.rows()) {
                    int goal = (Integer) x[1], have = Math.max(0, (Integer) x[2]);
                    row(sb, x[0], have >= goal ? 1 : 0, x[3], x[4], have >= goal ? "已完成" : "进度 " + have + "/" + goal);
                }
                return sb.toString();
            }
            default:
                return null;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                q.put(k, v);
            }
        }
        return q;
    }

    static synchronized void serve(HttpExchange ex) throws java.io.IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getProtocol());
        String path = ex.getRequestURI().getRawPath();
        String body = path.startsWith("/sdk/") ? handle(path.substring(5), query(ex.getRequestURI().getRawQuery())) : null;
        int status = body == null ? 404 : 200;
        if (body == null) body = "404\n未知请求\n";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    public static void main(String[] args) throws Exception {
        int port = 8765;
        for (int i = 0; i < args.length; i++) port = Integer.parseInt("--port".equals(args[i]) && i + 1 < args.length ? args[++i] : args[i]);
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", ex -> {
            try { serve(ex); } catch (Exception e) { e.printStackTrace(); } finally { ex.close(); }
        });
        server.start();
        System.out.println("CommunityStub (stand-in community server) on http://127.0.0.1:" + port + "/sdk");
    }
}
