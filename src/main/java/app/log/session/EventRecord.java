/*
 * Defines the common shape of a loggable event record, which each subclass maps to one database
 * table and one JSON form. Subclasses supply the table name, the column pairs, the ContentValues
 * filling, cursor reading and the JSON methods. The base class builds the CREATE TABLE statement,
 * reuses ContentValues for inserts, stamps the formatted time before JSON output and produces
 * shallow copies. Every record carries its creation time, session id, sequence value and version
 * fields.
 */
package app.log.session;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventRecord implements Cloneable {

  /**
   * Formats timestamps as local time to the second; toJsonWithTime and SessionTracker's heartbeat
   * share this single instance.
   */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

  public long createdAt;
  public String timeText;
  public String sessionId;
  public long elapsedTime;
  public String abConfigVersion;
  public String deviceId;
  public String abSdkVersion;

  public EventRecord() {
    // Defaults to construction time in epoch milliseconds; SessionTracker overwrites it with the
    // session start for launch records.
    this.createdAt = System.currentTimeMillis();
  }

  public abstract String getTableName();

  /**
   * Returns a flat array of name/type pairs, consumed two at a time, so its length must be even.
   */
  public abstract String[] getColumns();

  /**
   * @return create table sql
   */
  public final String buildCreateTableSql() {
    // Stays null, and null is returned, when the subclass reports no columns.
    String sql = null;
    String[] column = getColumns();
    if (column != null) {
      StringBuilder builder = new StringBuilder(128);
      builder.append("create table if not exists ");
      builder.append(getTableName());
      builder.append("(");

      // For example, {"_id","integer primary key","name","varchar"} on table t yields "create
      // table if not exists t(_id integer primary key,name varchar)" once the trailing comma is
      // dropped.
      for (int i = 0; i < column.length; i = i + 2) {
        builder.append(column[i]).append(" ");
        builder.append(column[i + 1]).append(",");
      }

      builder.delete(builder.length() - 1, builder.length());
      builder.append(")");
      sql = builder.toString();
    }
    return sql;
  }

  public abstract void fillContentValues(ContentValues values);

  /**
   * A passed-in instance is cleared first so keys from the previous record cannot leak into the
   * next insert; LaunchPackTask relies on this when reusing one cv.
   */
  public final ContentValues toContentValues(ContentValues cv) {
    if (cv == null) {
      cv = new ContentValues();
    } else {
      cv.clear();
    }

    fillContentValues(cv);
    return cv;
  }

  public abstract EventRecord fromCursor(Cursor cursor);

  public abstract JSONObject toJson() throws JSONException;

  public final JSONObject toJsonWithTime() {
    JSONObject object = null;
    try {
      // timeText is refreshed before toJson so the subclass serialises the current creation time;
      // a JSONException is logged and null is returned.
      timeText = DATE_FORMAT.format(new Date(createdAt));
      object = toJson();
    } catch (JSONException e) {
      Logger.e(e);
    }
    return object;
  }

  public abstract void readFromJson(JSONObject json) throws JSONException;

  public abstract EventRecord parseJson(JSONObject json);

  public EventRecord copy() {
    EventRecord newObj = null;
    try {
      // Shallow field copy through Object.clone; the class implements Cloneable, and null is
      // returned only if cloning still throws.
      newObj = (EventRecord) super.clone();
    } catch (CloneNotSupportedException e) {
      Logger.e(e);
    }
    return newObj;
  }

  @Override
  public Object clone() {
    return copy();
  }

  public String getSessionTag() {
    return new StringBuilder().append("sid:").append(sessionId).toString();
  }

  @Override
  public String toString() {
    // In debug mode the short id is the session id before its first hyphen, for example
    // "ab12-cd34" gives "ab12"; a null session id shows as "-".
    if (Logger.debugEnabled) {
      String name = getTableName();
      if (!this.getClass().getSimpleName().equalsIgnoreCase(name)) {
        name += ", " + this.getClass().getSimpleName();
      }
      String shortId = null;
      if (sessionId != null) {
        int i = sessionId.indexOf("-");
        if (i >= 0) {
          shortId = sessionId.substring(0, i);
        } else {
          shortId = sessionId;
        }
      }
      if (shortId == null) {
        shortId = "-";
      }
      return new StringBuilder().append("{")
          .append(name).append(", ")
          .append(getSessionTag()).append(", ")
          .append(shortId).append(", ")
          .append(createdAt)
          .append("}").toString();
    } else {
      return super.toString();
    }
  }
}
