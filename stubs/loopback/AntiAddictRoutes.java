// Part of the loopback stand-in for the YSDK server (see LoopbackServer): real-name registration
// and the anti-addiction rules. Ages come from the ID card numbers users register; minors and
// users without a real name may play LIMIT seconds a day.
package loopback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AntiAddictRoutes {
    /** Daily play time of a minor or an uncertified user, and the warning before it ends (s). */
    public static final int LIMIT = 3600;
    static final int WARN = 600;
    /** Server policy: a WeChat login of an openid without a real name must register first (1200). */
    public static boolean realNameRequired = false;
    /** openid to age (years) of the registered ID card. */
    private static final Map<String, Integer> ages = new HashMap<>();
    /** openid to play time of ended sessions today, and of the running session. */
    private static final Map<String, Integer> played = new HashMap<>();
    private static final Map<String, Integer> session = new HashMap<>();
    /** traceId to openid of instructions issued, and those reported as carried out. */
    private static final Map<String, String> traces = new HashMap<>();
    public static final Set<String> executed = new HashSet<>();

    static void register() {
        LoopbackServer.route("/auth/register_realname", new LoopbackServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openId = params.get("openid");
                String name = params.get("name");
                if (LoopbackServer.isEmpty(openId) || params.get("sig") == null) {
                    return LoopbackServer.error(1300, "not signed in");
                }
                if (name == null || name.length() < 2 || name.length() > 20) {
                    return LoopbackServer.error(1301, "请填写真实姓名");
                }
                Integer age = age(params.get("idCard"));
                if (age == null) {
                    return LoopbackServer.error(1302, "身份证号码无效");
                }
                ages.put(openId, age);
                return LoopbackServer.ok().put("certState", certState(openId));
            }
        });
        LoopbackServer.route("/anti/query_certification", new LoopbackServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                if (LoopbackServer.isEmpty(params.get("openid"))) {
                    return LoopbackServer.error(1300, "not signed in");
                }
                return LoopbackServer.ok().put("certState", certState(params.get("openid")));
            }
        });
        // reportType 11 starts a session, 12 reports its duration so far, 13 ends it. While playing,
        // minors and users without a real name get a tip in their last WARN seconds and a logout at
        // LIMIT.
        LoopbackServer.route("/anti/game_duration", new LoopbackServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openId = params.get("openid");
                int duration;
                try {
                    duration = Integer.parseInt(params.get("duration"));
                } catch (NumberFormatException e) {
                    return LoopbackServer.error(1303, "bad duration");
                }
                if (LoopbackServer.isEmpty(openId) || duration < 0) {
                    return LoopbackServer.error(1303, "bad report");
                }
                String type = params.get("reportType");
                if ("11".equals(type)) {
                    session.put(openId, 0);
                } else if ("12".equals(type)) {
                    // Reports of one session may arrive out of order; its time only grows.
                    session.put(openId, Math.max(duration, session.getOrDefault(openId, 0)));
                } else if ("13".equals(type)) {
                    played.put(openId, playedToday(openId) + duration);
                    session.remove(openId);
                } else {
                    return LoopbackServer.error(1303, "bad reportType");
                }
                String traceId = UUID.randomUUID().toString();
                JSONArray instructions = new JSONArray();
                int left = LIMIT - total(openId);
                if (!"12".equals(type)) {
                    // Instructions come while playing; the login rules cover the start.
                } else if (certState(openId) != 1 && left <= 0) {
                    instructions.put(instruction(openId, traceId, 3, "time_limit", "今日游戏时间已用完，请下线休息"));
                } else if (certState(openId) != 1 && left <= WARN) {
                    instructions.put(instruction(openId, traceId, 1, "time_tip", "今日游戏时间还剩" + (left + 59) / 60 + "分钟"));
                }
                return LoopbackServer.ok().put("code", 0).put("gameDuration", total(openId))
                        .put("instructions", instructions).put("traceId", traceId);
            }
        });
        LoopbackServer.route("/anti/report_execute", new LoopbackServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String traceId = params.get("traceId");
                if (traceId == null || !String.valueOf(params.get("openid")).equals(traces.get(traceId))) {
                    return LoopbackServer.error(1304, "unknown instruction");
                }
                executed.add(traceId + ":" + params.get("ruleName"));
                return LoopbackServer.ok();
            }
        });
    }

    /**
     * A WeChat login answer as the rules make it: 1200 for an openid without a real name while
     * the policy asks for one; otherwise the answer with the login rules for a minor (a window
     * with the time left today, or a logout when none is left) or none.
     */
    static JSONObject wxLogin(String openId, JSONObject answer) throws JSONException {
        if (realNameRequired && !ages.containsKey(openId)) {
            return answer.put("ret", 1200).put("flag", 1200).put("errcode", 1200).put("msg", "need register real name");
        }
        String traceId = UUID.randomUUID().toString();
        JSONArray instructions = new JSONArray();
        int left = LIMIT - total(openId);
        if (certState(openId) == 2) {
            instructions.put(left <= 0 ? instruction(openId, traceId, 3, "login_limit", "今日游戏时间已用完，请明天再来")
                    : instruction(openId, traceId, 2, "login_tip", "您是未成年人，今日还可游戏" + (left + 59) / 60 + "分钟"));
        }
        return answer.put("judgeLoginData", new JSONObject().put("resultCode", 0)
                .put("instructions", instructions).put("traceId", traceId).toString());
    }

    /** Forgets every registration, play time and instruction, as a fresh server. */
    public static synchronized void reset() {
        synchronized (LoopbackServer.class) {
            realNameRequired = false;
            ages.clear();
            played.clear();
            session.clear();
            traces.clear();
            executed.clear();
        }
    }

    private static JSONObject instruction(String openId, String traceId, int type, String ruleName, String msg) throws JSONException {
        traces.put(traceId, openId);
        return new JSONObject().put("type", type).put("title", "健康游戏提示").put("msg", msg)
                .put("ruleFamily", "time_limit").put("ruleName", ruleName);
    }

    private static int playedToday(String openId) {
        return played.getOrDefault(openId, 0);
    }

    private static int total(String openId) {
        return playedToday(openId) + session.getOrDefault(openId, 0);
    }

    /** 0 no real name, 1 adult, 2 minor. */
    private static int certState(String openId) {
        Integer age = ages.get(openId);
        return age == null ? 0 : age >= 18 ? 1 : 2;
    }

    /**
     * Age of an 18-character ID card number (birth date at 7-14, check character last), or null
     * when the number is not valid.
     */
    static Integer age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idCard.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
