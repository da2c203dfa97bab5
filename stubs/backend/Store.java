// Stand-in for the app's own server (see Server): its data and the work of every action. An
// in-memory H2 database filled from seed.sql at start. Tables named like the app's local tables
// hold the app's columns (less the client-only ones), so each row goes out as it is stored;
// tables named ws_* hold what only the server keeps (logins, invitations, ratings, answers...).
package backend;

import org.h2.Driver;
import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

class Store {

    /** Tables whose rating column save_rating keeps as the average of the users' ratings. */
    private static final List<String> RATED = Arrays.asList("m_event_master", "m_venueinfo", "m_cityinfo",
            "m_speaker_information", "m_sponserinfo", "m_scheduleinfo");
    /** Event tables whose rows belong to one user: a sync sends only the caller's rows. */
    private static final List<String> OWN_ROWS = Arrays.asList("m_message_to_admin", "m_travelling_details");

    private final Connection db;
    private final Map<String, List<String>> columns = new HashMap<String, List<String>>();
    private final Random random = new Random();

    Store() throws Exception {
        db = new Driver().connect("jdbc:h2:mem:;DATABASE_TO_LOWER=TRUE", new Properties());
        InputStream seed = Store.class.getResourceAsStream("seed.sql");
        if (seed == null) {
            seed = new FileInputStream(new File(System.getProperty("backend.seed", "stubs/backend/seed.sql")));
        }
        RunScript.execute(db, new InputStreamReader(seed, "UTF-8"));
        seed.close();
    }

    /** The OTP that forgot_password step1 last sent to uname (the outbox), or null. */
    synchronized String sentOtp(String uname) throws Exception {
        return one("select otp from ws_outbox where lower(uname)=lower(?)", uname);
    }

    synchronized String query(String sql, Object... args) throws Exception {
        return one(sql, args);
    }

    synchronized int change(String sql, Object... args) throws Exception {
        return exec(sql, args);
    }

    void close() {
        try {
            db.close();
        } catch (Exception e) {
        }
    }

    List<String[]> placeholderFiles() throws Exception {
        List<String[]> files = new ArrayList<String[]>();
        for (Map<String, String> row : rows("select path, look from ws_file")) {
            files.add(new String[]{row.get("path"), row.get("look")});
        }
        return files;
    }

    /** Runs one request; fields are its text fields, uploads maps file fields to stored paths. */
    synchronized JSONObject action(Map<String, String> f, Map<String, String> uploads) throws Exception {
        String action = "" + f.get("action");
        String userid = f.get("userid");
        String eventid = f.get("eventid");
        JSONObject out = new JSONObject();
        out.put("success", "1");
        if (action.equals("login")) {
            Map<String, String> login = first(rows("select * from ws_login where lower(uname)=lower(?) and password=?",
                    f.get("username"), f.get("password")));
            if (login == null) {
                out.put("result", "invalid");
            } else {
                out.put("is_OTP", login.get("is_otp"));
                out.put("OTP", login.get("otp"));
                out.put("result", user(login.get("userid")));
            }
        } else if (action.equals("register")) {
            Map<String, String> login = first(rows("select * from ws_login where lower(uname)=lower(?)", f.get("uname")));
            if (login == null) {
                String trno = nextTrno("event_user_master");
                Map<String, String> row = new HashMap<String, String>(f);
                row.put("trno", trno);
                row.put("email_id", f.get("uname"));
                insert("event_user_master", row);
                exec("insert into ws_login(userid, uname, password, is_otp, otp) values(?,?,?,'N',?)",
                        trno, f.get("uname"), f.get("password"), otp());
            } else if (login.get("password").equals(f.get("password"))) {
                Map<String, String> device = new HashMap<String, String>();
                for (String key : Arrays.asList("device_type", "gcm_regid", "imei_no", "tokenno")) {
                    device.put(key, f.get(key));
                }
                update("event_user_master", device, "trno", login.get("userid"));
            } else {
                out.put("success", "0");
            }
        } else if (action.equals("eventrecovery_new")) {
            JSONArray events = new JSONArray();
            for (Map<String, String> invite : rows("select eventid from ws_invite where userid=? order by eventid", userid)) {
                events.put(tableRows("m_event_master", invite.get("eventid"), userid).get(0));
            }
            out.put("result", new JSONObject().put("m_event_master", events));
        } else if (action.equals("eventrecovery")) {
            JSONObject result = new JSONObject();
            for (Map<String, String> invite : rows("select eventid, status from ws_invite where userid=? order by eventid", userid)) {
                for (String table : syncTables()) {
                    if (invite.get("status").equals("1") || table.equals("m_event_master")) {
                        JSONArray all = result.optJSONArray(table);
                        if (all == null) {
                            result.put(table, all = new JSONArray());
                        }
                        addAll(all, tableRows(table, invite.get("eventid"), userid));
                    }
                }
            }
            out.put("result", result);
        } else if (action.equals("eventinfomodi")) {
            JSONObject result = new JSONObject();
            JSONObject idarr = new JSONObject();
            List<String> tables = syncTables();
            if (f.containsKey("tablename")) {
                tables.retainAll(Arrays.asList(f.get("tablename")));
            }
            for (String table : tables) {
                JSONArray rows = tableRows(table, eventid, userid);
                JSONArray ids = new JSONArray();
                if (columns(table).contains("eventid") || table.equals("m_event_master")
                        || table.equals("m_facility_master") || table.equals("event_user_master")) {
                    for (int i = 0; i < rows.length(); i++) {
                        ids.put(new JSONObject().put("trno", rows.getJSONObject(i).getString("trno")));
                    }
                }
                result.put(table, rows);
                idarr.put(table, ids);
            }
            out.put("result", result);
            if (!f.containsKey("tablename")) {
                out.put("idarr", idarr);
            }
        } else if (action.equals("get_event_data")) {
            out.put("result", json(first(rows("select * from m_event_master where trno=?", eventid))));
        } else if (action.equals("eventinfo")) {
            if (exec("update ws_invite set status='1' where userid=? and eventid=?", userid, eventid) == 0) {
                exec("insert into ws_invite(userid, eventid, status) values(?,?,'1')", userid, eventid);
            }
            JSONObject result = new JSONObject();
            for (String table : syncTables()) {
                result.put(table, tableRows(table, eventid, userid));
            }
            out.put("result", result);
        } else if (action.equals("eventreject")) {
            out.put("success", "" + exec("update ws_invite set status='0', reason=? where userid=? and eventid=?",
                    f.get("reason"), userid, eventid));
        } else if (action.equals("change_password")) {
            out.put("success", "" + exec("update ws_login set password=? where userid=? and password=?",
                    f.get("password"), userid, f.get("oldpassword")));
        } else if (action.equals("forgot_password") && "step1".equals(f.get("action1"))) {
            if (one("select userid from ws_login where lower(uname)=lower(?)", f.get("uname")) == null) {
                out.put("success", "0");
            } else {
                exec("delete from ws_outbox where lower(uname)=lower(?)", f.get("uname"));
                exec("insert into ws_outbox(uname, otp, verified, sent_at) values(?,?,'N',?)", f.get("uname"), otp(), now());
            }
        } else if (action.equals("forgot_password")) {
            out.put("success", "" + exec("update ws_outbox set verified='Y' where lower(uname)=lower(?) and otp=?",
                    f.get("uname"), f.get("OTP")));
        } else if (action.equals("change_forgot_password")) {
            if (one("select otp from ws_outbox where lower(uname)=lower(?) and verified='Y'", f.get("email_id")) == null) {
                out.put("success", "0");
            } else {
                exec("update ws_login set password=? where lower(uname)=lower(?)", f.get("password"), f.get("email_id"));
                exec("delete from ws_outbox where lower(uname)=lower(?)", f.get("email_id"));
            }
        } else if (action.equals("save_attendance")) {
            out.put("success", "" + exec("update ws_invite set attended=? where userid=? and eventid=? and status='1'",
                    now(), f.get("user_id"), f.get("event_id")));
        } else if (action.equals("save_rating")) {
            String table = f.get("tablename");
            if (!RATED.contains(table)) {
                out.put("success", "0");
            } else {
                if (exec("update ws_rating set rating=? where userid=? and tablename=? and rowtrno=?",
                        Double.parseDouble(f.get("rating")), userid, table, f.get("trno")) == 0) {
                    exec("insert into ws_rating(userid, tablename, rowtrno, rating) values(?,?,?,?)",
                            userid, table, f.get("trno"), Double.parseDouble(f.get("rating")));
                }
                String average = String.format(Locale.US, "%.1f", Double.parseDouble(
                        one("select avg(rating) from ws_rating where tablename=? and rowtrno=?", table, f.get("trno"))));
                exec("update " + table + " set rating=? where trno=?", average, f.get("trno"));
                out.put("result", average);
            }
        } else if (action.equals("get_participant_details")) {
            out.put("result", tableRows("event_user_master", eventid, userid));
        } else if (action.equals("check_attendee")) {
            return new JSONObject().put("count", "" + tableRows("event_user_master", eventid, null).length());
        } else if (action.equals("check_comment") || action.equals("check_selfi") || action.equals("check_poll")) {
            String table = action.equals("check_comment") ? "m_comments" : action.equals("check_selfi") ? "m_selfie" : "m_poll";
            return new JSONObject().put("count", one("select count(*) from " + table + " where eventid=?", eventid));
        } else if (action.equals("get_comment_details")) {
            out.put("result", tableRows("m_comments", eventid, userid));
        } else if (action.equals("get_message_to_admin_details")) {
            out.put("result", tableRows("m_message_to_admin", eventid, userid));
        } else if (action.equals("get_selfi_details")) {
            out.put("result", tableRows("m_selfie", eventid, userid));
        } else if (action.equals("get_poll_details")) {
            out.put("result", tableRows("m_poll", eventid, userid));
        } else if (action.equals("get_video_details")) {
            out.put("result", jsonRows(rows("select * from m_video where eventid=? order by trno", eventid)));
        } else if (action.equals("add_record")) {
            addRecord(f, uploads, out);
        } else if (action.equals("get_btn_visibility")) {
            out.put("result", jsonRows(rows("select master_trno, allow from ws_switch where eventid=?", eventid)));
        } else if (action.equals("get_video_ranking")) {
            JSONArray result = new JSONArray();
            int position = 0;
            for (Map<String, String> video : rows("select v.trno, v.act_name, v.act_description, v.video, r.seq from m_video v"
                    + " left join ws_ranking r on r.videotrno=v.trno and r.userid=? where v.eventid=? and v.status='1'"
                    + " order by r.seq is null, r.seq, v.trno", userid, eventid)) {
                position++;
                result.put(new JSONObject().put("trno", video.get("trno")).put("act_name", video.get("act_name"))
                        .put("act_desc", video.get("act_description")).put("act_video", video.get("video"))
                        .put("sequence", video.get("seq").length() > 0 ? video.get("seq") : "" + position));
            }
            out.put("result", result);
        } else if (action.equals("set_video_ranking")) {
            JSONArray sequence = new JSONArray(f.get("sequence"));
            exec("delete from ws_ranking where userid=? and eventid=?", userid, eventid);
            for (int i = 0; i < sequence.length(); i++) {
                exec("insert into ws_ranking(userid, eventid, videotrno, seq) values(?,?,?,?)", userid, eventid,
                        sequence.getJSONObject(i).getString("trno"), sequence.getJSONObject(i).getString("seq"));
            }
        } else if (action.equals("event_feedback") || action.equals("event_userpoll")) {
            String kind = action.equals("event_feedback") ? "feedback" : "poll";
            JSONArray answers = new JSONArray(f.get("feedback_arr"));
            for (int i = 0; i < answers.length(); i++) {
                String question = answers.getJSONObject(i).getString("questionid");
                String answer = answers.getJSONObject(i).getString("answer");
                if (exec("update ws_answer set answer=?, answered_at=? where userid=? and kind=? and questionid=?",
                        answer, now(), userid, kind, question) == 0) {
                    exec("insert into ws_answer(userid, eventid, kind, questionid, answer, answered_at) values(?,?,?,?,?,?)",
                            userid, eventid, kind, question, answer, now());
                }
            }
        } else if (action.equals("get_agenda_data")) {
            String detail = one("select detail from ws_agenda where userid=? and eventid=?", userid, eventid);
            out.put("success", detail == null ? "0" : "1");
            out.put("result", new JSONObject().put("detail", new JSONObject(detail == null ? "{}" : detail)));
        } else if (action.equals("save_agenda_data")) {
            new JSONObject(f.get("detail"));
            exec("delete from ws_agenda where userid=? and eventid=?", userid, eventid);
            exec("insert into ws_agenda(userid, eventid, agendadate, detail) values(?,?,?,?)",
                    userid, eventid, f.get("agendadate"), f.get("detail"));
        } else {
            out.put("success", "0");
        }
        return out;
    }

    /** add_record: master_trno names the target table through tfk_master_tables, as in the app. */
    private void addRecord(Map<String, String> f, Map<String, String> uploads, JSONObject out) throws Exception {
        String table = one("select table_name from tfk_master_tables where trno=?", f.get("master_trno"));
        String userid = f.get("userid");
        Map<String, String> row = stamped(userid);
        row.putAll(f);
        row.putAll(uploads);
        row.remove("trno");
        if (table == null) {
            out.put("success", "0");
        } else if (table.equals("event_user_master")) {
            row.remove("events");
            update(table, row, "trno", userid);
            out.put("result", user(userid));
        } else if (table.equals("m_travelling_details")) {
            row.put("trno", userid);
            if (one("select trno from m_travelling_details where trno=?", userid) == null) {
                insert(table, row);
            } else {
                update(table, row, "trno", userid);
            }
        } else {
            String trno = nextTrno(table);
            row.put("trno", trno);
            if (!uploads.isEmpty()) {
                String path = uploads.values().iterator().next();
                row.put("image", path);
                row.put("video", path);
            }
            row.put("name", one("select name from event_user_master where trno=?", userid));
            row.put("allow", "1");
            row.put("sequence", trno);
            insert(table, row);
            if (!uploads.isEmpty()) {
                out.put("result", json(first(rows("select * from " + table + " where trno=?", trno))));
            }
        }
    }

    /** The app's sync tables, in the app's tfk_master_tables order. */
    private List<String> syncTables() throws Exception {
        List<String> tables = new ArrayList<String>();
        for (Map<String, String> row : rows("select table_name from tfk_master_tables"
                + " where (trno>=3 and trno<=23) or trno in (28,29,30,31) order by trno")) {
            tables.add(row.get("table_name"));
        }
        return tables;
    }

    /** The rows of one table that belong to an event, as a user receives them. */
    private JSONArray tableRows(String table, String eventid, String userid) throws Exception {
        if (table.equals("m_event_master")) {
            JSONArray rows = jsonRows(rows("select * from m_event_master where trno=?", eventid));
            if (userid != null && rows.length() > 0) {
                String status = one("select status from ws_invite where userid=? and eventid=?", userid, eventid);
                rows.getJSONObject(0).put("status", status == null ? "" : status);
            }
            return rows;
        }
        if (table.equals("m_facility_master")) {
            JSONArray facilities = new JSONArray("" + one("select facilities from m_event_master where trno=?", eventid));
            JSONArray rows = new JSONArray();
            for (int i = 0; i < facilities.length(); i++) {
                addAll(rows, jsonRows(rows("select * from m_facility_master where trno=?", facilities.getString(i))));
            }
            return rows;
        }
        if (table.equals("event_user_master")) {
            JSONArray rows = new JSONArray();
            for (Map<String, String> invite : rows("select userid from ws_invite where eventid=? and status='1' order by userid", eventid)) {
                rows.put(user(invite.get("userid")));
            }
            return rows;
        }
        if (columns(table).isEmpty()) {
            return new JSONArray();
        }
        if (!columns(table).contains("eventid")) {
            return jsonRows(rows("select * from " + table + " order by trno"));
        }
        if (OWN_ROWS.contains(table)) {
            return jsonRows(rows("select * from " + table + " where eventid=? and userid=? order by trno", eventid, userid));
        }
        return jsonRows(rows("select * from " + table + " where eventid=? order by trno", eventid));
    }

    /** A user's event_user_master row; events lists the events the user has accepted. */
    private JSONObject user(String userid) throws Exception {
        JSONArray events = new JSONArray();
        for (Map<String, String> invite : rows("select eventid from ws_invite where userid=? and status='1' order by eventid", userid)) {
            events.put(invite.get("eventid"));
        }
        return json(first(rows("select * from event_user_master where trno=?", userid))).put("events", events.toString());
    }

    /** entry_by, entry_date and entry_time for a row written now. */
    private static Map<String, String> stamped(String userid) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("entry_by", userid);
        row.put("entry_date", today());
        row.put("entry_time", new SimpleDateFormat("HH:mm:ss").format(new Date()));
        return row;
    }

    private String otp() {
        return "" + (1000 + random.nextInt(9000));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String nextTrno(String table) throws Exception {
        return one("select coalesce(max(trno), 0) + 1 from " + table);
    }

    private static JSONObject json(Map<String, String> row) throws Exception {
        JSONObject json = new JSONObject();
        if (row != null) {
            for (Map.Entry<String, String> e : row.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        }
        return json;
    }

    private static JSONArray jsonRows(List<Map<String, String>> rows) throws Exception {
        JSONArray array = new JSONArray();
        for (Map<String, String> row : rows) {
            array.put(json(row));
        }
        return array;
    }

    private static void addAll(JSONArray to, JSONArray from) throws Exception {
        for (int i = 0; i < from.length(); i++) {
            to.put(from.get(i));
        }
    }

    private static Map<String, String> first(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs a query; every value comes back as a string, NULL as "". */
    private List<Map<String, String>> rows(String sql, Object... args) throws Exception {
        PreparedStatement st = prepare(sql, args);
        ResultSet rs = st.executeQuery();
        ResultSetMetaData meta = rs.getMetaData();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        while (rs.next()) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String value = rs.getString(i);
                row.put(meta.getColumnLabel(i), value == null ? "" : value);
            }
            rows.add(row);
        }
        st.close();
        return rows;
    }

    private String one(String sql, Object... args) throws Exception {
        PreparedStatement st = prepare(sql, args);
        ResultSet rs = st.executeQuery();
        String value = rs.next() ? rs.getString(1) : null;
        st.close();
        return value;
    }

    private int exec(String sql, Object... args) throws Exception {
        PreparedStatement st = prepare(sql, args);
        int count = st.executeUpdate();
        st.close();
        return count;
    }

    private PreparedStatement prepare(String sql, Object... args) throws Exception {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            st.setObject(i + 1, args[i]);
        }
        return st;
    }

    private List<String> columns(String table) throws Exception {
        if (!columns.containsKey(table)) {
            List<String> names = new ArrayList<String>();
            for (Map<String, String> row : rows("select column_name from information_schema.columns where table_name=?"
                    + " and table_schema='public'", table)) {
                names.add(row.get("column_name"));
            }
            columns.put(table, names);
        }
        return columns.get(table);
    }

    /** Inserts the values whose keys are columns of the table; the rest are ignored. */
    private void insert(String table, Map<String, String> values) throws Exception {
        List<Object> args = new ArrayList<Object>();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String column : columns(table)) {
            if (values.containsKey(column) && values.get(column) != null) {
                names.append(names.length() > 0 ? "," : "").append('"').append(column).append('"');
                marks.append(marks.length() > 0 ? "," : "").append('?');
                args.add(values.get(column));
            }
        }
        exec("insert into " + table + "(" + names + ") values(" + marks + ")", args.toArray());
    }

    /** Sets the columns named in values on the row whose key column equals key. */
    private void update(String table, Map<String, String> values, String keyColumn, String key) throws Exception {
        List<Object> args = new ArrayList<Object>();
        StringBuilder sets = new StringBuilder();
        for (String column : columns(table)) {
            if (!column.equals(keyColumn) && values.containsKey(column) && values.get(column) != null) {
                sets.append(sets.length() > 0 ? "," : "").append('"').append(column).append("\"=?");
                args.add(values.get(column));
            }
        }
        if (args.isEmpty()) {
            return;
        }
        args.add(key);
        exec("update " + table + " set " + sets + " where \"" + keyColumn + "\"=?", args.toArray());
    }
}
