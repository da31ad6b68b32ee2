/*
 * Wraps Android SharedPreferences files in static getters and setters for user, per-congress and
 * app-wide state. Most methods open a named preference file, often suffixed with a congress path,
 * sequence or user id, then either read with a default or write through an Editor and return the
 * commit outcome. Loaded congresses are kept as JSON strings keyed by congress id, and
 * loadLoadedCongresses rebuilds them into Congress objects for countCongressesByPath,
 * loadCurrentCongress and deleteAllImages. The class holds no fields: all state lives in the
 * preference files, and each call reads them again.
 */
package pl.bramevex.myconf.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.sync.MeetingCalendar;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.update.ImageTable;

public class CongressPrefs {

	/**
	 * Random UUID string used both for the user id and for the per-path stats ids.
	 */
	private static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Returns the stored user_uuid, or on first call creates, commits and returns a new one, so
	 * later calls and getUserUuid see the same value.
	 */
	public static String getOrCreateUserUuid(SharedPreferences sharedPreferences) {
		String result;
		if (sharedPreferences.contains("user_uuid")) {
			result = sharedPreferences.getString("user_uuid", null);
		} else {
			Editor SpEdit = sharedPreferences.edit();
			result = generateUuid();
			SpEdit.putString("user_uuid", result);
			// commit writes synchronously, so the new id is stored before it is returned.
			SpEdit.commit();
		}

		return result;
	}

	public static SharedPreferences getChatSettings(Context context) {
		return context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
	}

	/**
	 * Read-only counterpart of getOrCreateUserUuid: returns null until that method has created the
	 * id.
	 */
	public static String getUserUuid(SharedPreferences sharedPreferences) {
		String result = null;

		if (sharedPreferences.contains("user_uuid"))
			result = sharedPreferences.getString("user_uuid", null);

		return result;
	}

	/**
	 * The key is the path plus _uuid in the stats file, so each congress path gets its own id; a
	 * missing id is generated and saved, and the save result is not used.
	 */
	public static String getOrCreateStatsUuid(Context context, String path) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
		String result = sharedPreferences.getString(path + "_uuid", null);

		if (result == null) {
			result = generateUuid();
			saveStatsUuid(context, path, result);
		}

		return result;
	}

	private static Boolean saveStatsUuid(Context context, String path, String uuid) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putString(path + "_uuid", uuid);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Votes are stored under a gId_sId key, for example gId 3 and sId 12 give 3_12. -1 marks an
	 * absent vote, so a missing vote and a stored -1 both return null.
	 */
	public static Integer getStandVote(Context context, int gId, int sId) {
		SharedPreferences sp = context.getSharedPreferences("stand_votes", Context.MODE_PRIVATE);
		Integer result = null;

		if (sp != null) {
			int v = sp.getInt(gId + "_" + sId, -1);
			if (v != -1) {
				result = v;
			}
		}

		return result;
	}

	public static boolean isRateClicked(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = false;
		// Uses the default preferences file; an absent key reads as false.
		if (sp.contains("crouton_rate_clicked")) {
			result = sp.getBoolean("crouton_rate_clicked", false);
		}

		return result;
	}

	public static void setRateClicked(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor spEdit = sp.edit();

		spEdit.putBoolean("crouton_rate_clicked", true);
		spEdit.commit();
	}

	/**
	 * Writes the same gId_sId key that getStandVote reads and returns the commit outcome.
	 */
	public static Boolean saveStandVote(Context context, int gId, int sId, int vote) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("stand_votes", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putInt(gId + "_" + sId, vote);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Parses every loaded congress only to compare paths; entries that fail to parse are not
	 * counted.
	 */
	public static int countCongressesByPath(String path, Context context) {
		Hashtable<Integer, Congress> congresses = loadLoadedCongresses(context);
		int counter = 0;

		for (Congress congress : congresses.values()) {
			if (congress.getPath().equals(path)) {
				counter += 1;
			}
		}

		return counter;
	}

	/**
	 * Replaces the whole file for this sequence: old keys are cleared and each entry is written
	 * with its order as the key. The caller's list is sorted in place. Equal orders share a key,
	 * so the later entry overwrites the earlier one.
	 */
	public static Boolean saveUserConferences(Context context, ArrayList<ConferenceEntry> list, int sequence) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("user_conferences" + sequence, Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		// The Editor applies clear before the puts at commit, so the new entries survive it.
		SpEdit.clear();

		Collections.sort(list);

		for (int i = 0; i < list.size(); i++) {
			SpEdit.putString(String.valueOf(list.get(i).getOrder()), list.get(i).getValue());
		}

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Empties the file for this sequence, after which loadUserConferences returns null.
	 */
	public static Boolean clearUserConferences(Context context, int sequence) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("user_conferences" + sequence, Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.clear();

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Returns null, not an empty list, when nothing is stored for the sequence.
	 */
	public static ArrayList<ConferenceEntry> loadUserConferences(Context context, int sequence) {
		ArrayList<ConferenceEntry> result = null;

		SharedPreferences sharedPreferences = context.getSharedPreferences("user_conferences" + sequence, Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			// Every key must be a number as written by saveUserConferences; Integer.parseInt
			// throws on any other key.
			HashMap<String, String> hm = (HashMap<String, String>) sharedPreferences.getAll();

			if (hm != null && hm.size() > 0) {
				result = new ArrayList<ConferenceEntry>();
				Iterator<Entry<String, String>> it = hm.entrySet().iterator();

				while (it.hasNext()) {
					Entry<String, String> pairs = it.next();
					ConferenceEntry ce = new ConferenceEntry();
					ce.setOrder(Integer.parseInt(pairs.getKey()));
					ce.setValue(pairs.getValue());
					result.add(ce);
				}

				// Map iteration order is unspecified, so sorting by order restores the saved
				// sequence.
				Collections.sort(result);
			}
		}

		return result;
	}

	/**
	 * Stores the sequence under congressId, the active flag under dedicated and the deleted flag
	 * under download_stat_sent, which are the keys loadCurrentCongress reads back.
	 */
	public static Boolean saveCurrentCongress(Context context, Conference conference) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("current_congress", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putInt("congressId", conference.getSequence());
		SpEdit.putBoolean("dedicated", conference.isActive());
		SpEdit.putBoolean("download_stat_sent", conference.isDeleted());

		result = SpEdit.commit();

		return result;
	}

	public static void clearCurrentCongress(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("current_congress", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.clear();

		SpEdit.commit();
	}

	/**
	 * Returns a Conference whenever the file object exists, even if nothing was saved: then the
	 * sequence is -1, active is false, deleted is true, and the congress is whatever is loaded
	 * under id -1.
	 */
	public static Conference loadCurrentCongress(Context context) {
		Conference c = null;

		SharedPreferences sharedPreferences = context.getSharedPreferences("current_congress", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			// The congress object comes from the parsed loaded-congress JSON, so a congress
			// removed from loaded_congresses gives a null congress here.
			Hashtable<Integer, Congress> congresses = loadLoadedCongresses(context);
			Integer congressId = sharedPreferences.getInt("congressId", -1);
			boolean dedicated = sharedPreferences.getBoolean("dedicated", false);
			boolean download_stat_sent = sharedPreferences.getBoolean("download_stat_sent", true);
			c = new Conference();
			c.setSequence(congressId);
			c.setCongress(congresses.get(congressId));
			c.setActive(dedicated);
			c.setDeleted(download_stat_sent);
		}

		return c;
	}

	/**
	 * Version strings are stored per path in one shared file; getDeltaVersion returns null for a
	 * path until this is called.
	 */
	public static Boolean setDeltaVersion(Context context, String version, String path) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("delta3_current_version", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putString(path, version);

		result = SpEdit.commit();

		return result;
	}

	public static String getDeltaVersion(Context context, String path) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("delta3_current_version", Context.MODE_PRIVATE);
		String result = sharedPreferences.getString(path, null);

		return result;
	}

	public static Boolean removeDeltaVersion(Context context, String path) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("delta3_current_version", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.remove(path);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Repeated calls with the same key have no further effect: an existing entry is kept unchanged
	 * and true is returned without writing.
	 */
	public static Boolean addPendingDownload(Context context, String key, String md5Path) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("pending_downloads_stats", Context.MODE_PRIVATE);
		if (!sharedPreferences.contains(key)) {
			Editor SpEdit = sharedPreferences.edit();
			SpEdit.putString(key, md5Path);

			result = SpEdit.commit();
		} else {
			result = true;
		}

		return result;
	}

	public static Boolean removePendingDownload(Context context, String key) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("pending_downloads_stats", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.remove(key);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Returns a new HashMap, so callers can change it without touching the preferences.
	 */
	public static Map<String, String> getPendingDownloads(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("pending_downloads_stats", Context.MODE_PRIVATE);
		Map<String, String> result = new HashMap<String, String>();
		result.putAll((Map<String, String>) sharedPreferences.getAll());

		return result;
	}

	/**
	 * Defaults to false for a path that was never marked; setDontAsk and saveUserLogin set it.
	 */
	public static Boolean isDontAsk(Context context, String path) {
		return context.getSharedPreferences("b2match_congress_" + path, Context.MODE_PRIVATE).getBoolean("dont_ask", false);
	}

	public static Boolean setDontAsk(Context context, String path) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("b2match_congress_" + path, Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putBoolean("dont_ask", true);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * True once saveUserLogin has stored a user id for the path; clearCongressData removes it.
	 */
	public static Boolean hasUserId(Context context, String path) {
		return context.getSharedPreferences("b2match_congress_" + path, Context.MODE_PRIVATE).getString("user_id", null) != null;
	}

	/**
	 * Stats are on by default; the stats file holds per-path keys with the _enable, _epoch and
	 * _uuid suffixes.
	 */
	public static Boolean isStatsEnabled(Context context, String path) {
		return context.getSharedPreferences("stats", Context.MODE_PRIVATE).getBoolean(path + "_enable", true);
	}

	/**
	 * 0 when no epoch was stored for the path.
	 */
	public static long getStatsEpoch(Context context, String path) {
		long result = 0;

		SharedPreferences sharedPreferences = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
		result = sharedPreferences.getLong(path + "_epoch", 0);

		return result;
	}

	public static Boolean setStatsEnabled(Context context, String path, boolean enabled) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
		Editor spEdit = sharedPreferences.edit();
		spEdit.putBoolean(path + "_enable", enabled);
		result = spEdit.commit();

		return result;
	}

	public static Boolean setStatsEpoch(Context context, String path, long epoch) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
		Editor spEdit = sharedPreferences.edit();
		spEdit.putLong(path + "_epoch", epoch);
		result = spEdit.commit();

		return result;
	}

	/**
	 * Per-path settings file, also read and written by isDontAsk, hasUserId, the congress epoch
	 * methods and clearCongressData.
	 */
	public static SharedPreferences getCongressPrefs(Context context, String path) {
		return context.getSharedPreferences("b2match_congress_" + path, Context.MODE_PRIVATE);
	}

	/**
	 * When sync is null, the stored sync flag and calendar id keep their previous values; dont_ask
	 * is set to true in the same commit as the user id.
	 */
	public static Boolean saveUserLogin(Context context, String path, String userId, Boolean sync, String uuid) {
		boolean result = false;

		SharedPreferences sharedPreferences = getCongressPrefs(context, path);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putString("user_id", userId);

		if (sync != null) {
			SpEdit.putBoolean("sync", sync.booleanValue());
			SpEdit.putString("user_cal_id", uuid);
		}

		SpEdit.putBoolean("dont_ask", true);

		result = SpEdit.commit();

		return result;
	}

	public static Boolean setUserNickname(Context context, String nickname) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putString("user_nickname", nickname);

		result = SpEdit.commit();

		return result;
	}

	public static String getUserNickname(SharedPreferences chatPrefs) {
		String result = null;

		if (chatPrefs.contains("user_nickname")) {
			result = chatPrefs.getString("user_nickname", null);
		}

		return result;
	}

	/**
	 * Writes the same loaded_congresses key as saveLoadedCongress: the congress id as a string.
	 */
	public static Boolean saveLoadedCongressJson(Context context, Congress congress, String response) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("loaded_congresses", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putString(String.valueOf(congress.getId()), response);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Event ids are stored by meeting code in a file named after the given id; getMeetingEvent,
	 * removeMeetingEvent and clearCongressData open the file named after their path argument.
	 */
	public static Boolean saveMeetingEvent(Context context, String userId, String code, long eventId) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("b2match_meetings_" + userId, Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putLong(code, eventId);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * The JSON must hold every field loadLoadedCongresses requires, or this congress is skipped
	 * when loading.
	 */
	public static Boolean saveLoadedCongress(Context context, Congress congress, String json) {
		boolean result = false;
		Editor spEdit = context.getSharedPreferences("loaded_congresses", Context.MODE_PRIVATE).edit();
		spEdit.putString(String.valueOf(congress.getId()), json);

		result = spEdit.commit();

		return result;
	}

	public static Boolean removeLoadedCongress(Context context, Congress congress) {
		boolean result = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("loaded_congresses", Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.remove(String.valueOf(congress.getId()));

		result = SpEdit.commit();

		return result;
	}

	public static Boolean removeMeetingEvent(Context context, String path, String code) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("b2match_meetings_" + path, Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.remove(code);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Returns -1 when the code has no stored event id.
	 */
	public static long getMeetingEvent(Context context, String path, String code) {
		long result = -1;

		SharedPreferences sharedPreferences = context.getSharedPreferences("b2match_meetings_" + path, Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			result = sharedPreferences.getLong(code, -1);
		}

		return result;
	}

	public static Map<String, Long> getMeetingEvents(Context context, String userId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("b2match_meetings_" + userId, Context.MODE_PRIVATE);
		// Values are the longs written by saveMeetingEvent; the cast is unchecked, so a value of
		// another type fails only when it is read as a Long.
		Map<String, Long> result = (Map<String, Long>) sharedPreferences.getAll();

		return result;
	}

	/**
	 * Each stored value is the event id passed to MeetingCalendar. If the meetings commit fails,
	 * false is returned and the congress settings stay.
	 */
	public static Boolean clearCongressData(Context context, String path, boolean deleteEvents) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("b2match_meetings_" + path, Context.MODE_PRIVATE);

		if (deleteEvents) {
			// Calendar events are deleted before the file is cleared, while their ids can still be
			// read.
			Map<String, Long> pendingMeetings = (Map<String, Long>) sharedPreferences.getAll();
			Iterator<String> it = pendingMeetings.keySet().iterator();
			while (it.hasNext()) {
				String code = it.next();
				// Unboxes the stored Long; the code comes from the same map's key set, so get
				// finds it.
				long eventId = pendingMeetings.get(code);
				MeetingCalendar.deleteEvent(context, eventId);
			}
		}

		Editor SpEdit = sharedPreferences.edit();
		SpEdit.clear();

		Boolean result = SpEdit.commit();

		// The congress settings are cleared only once the meetings were cleared
		if (result) {
			SpEdit = context.getSharedPreferences("b2match_congress_" + path, Context.MODE_PRIVATE).edit();
			SpEdit.clear();

			result = SpEdit.commit();
		}

		return result;
	}

	/**
	 * 0 when the path has no stored epoch.
	 */
	public static long getCongressEpoch(Context context, String path) {
		SharedPreferences prefs = context.getSharedPreferences("b2match_congress_" + path, Context.MODE_PRIVATE);
		long result = prefs.getLong("epoch", 0);

		return result;
	}

	public static Boolean setCongressEpoch(Context context, String path, long epoch) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("b2match_congress_" + path, Context.MODE_PRIVATE);
		Editor SpEdit = sharedPreferences.edit();
		SpEdit.putLong("epoch", epoch);

		result = SpEdit.commit();

		return result;
	}

	/**
	 * Rebuilds every congress from its stored JSON. Each entry is parsed in its own try block, so
	 * a malformed one is logged and skipped while the rest still load. Results are keyed by the
	 * JSON id, not the preference key. An empty or missing file gives an empty table, never null.
	 */
	public static Hashtable<Integer, Congress> loadLoadedCongresses(Context context) {
		Hashtable<Integer, Congress> result = new Hashtable<Integer, Congress>();

		SharedPreferences sharedPreferences = context.getSharedPreferences("loaded_congresses", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			HashMap<String, String> hm = (HashMap<String, String>) sharedPreferences.getAll();

			if (hm != null && hm.size() > 0) {
				Iterator<Entry<String, String>> it = hm.entrySet().iterator();
				// Dates must match this pattern, with the zone written as an RFC 822 offset such
				// as +0200; a mismatch throws ParseException and drops that congress. The format
				// object is local to this call.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
				while (it.hasNext()) {
					try {
						Entry<String, String> pairs = it.next();
						JSONObject json = new JSONObject(pairs.getValue());

						Congress congress = new Congress(format.parse(json.getString("startDate")), format.parse(json.getString("endDate")),
								json.getString("path"), json.getInt("id"), json.getInt("localId"), json.getString("name"), json.getString("longname"),
								json.getString("place"));
						congress.setJson(json);

						// and_p is an optional array of keyV/valV objects; an empty array leaves
						// the params unset, and a repeated keyV keeps its last value.
						if (json.has("and_p") && json.getJSONArray("and_p").length() > 0) {
							JSONArray psJson = json.getJSONArray("and_p");
							HashMap<String, String> ps = new HashMap<String, String>(psJson.length());
							for (int j = 0; j < psJson.length(); j++) {
								JSONObject p = psJson.getJSONObject(j);
								ps.put(p.getString("keyV"), p.getString("valV"));
							}
							congress.setParams(ps);
						}

						// icon and banner are optional; absent keys leave the Congress defaults in
						// place.
						if (json.has("icon")) {
							congress.setIcon(json.getString("icon"));
						}

						if (json.has("banner")) {
							congress.setBanner(json.getString("banner"));
						}

						result.put(congress.getId(), congress);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the total number of rows deleted across all loaded congresses, summed from
	 * ImageTable.deleteAll.
	 */
	public static int deleteAllImages(Context context) {
		int result = 0;

		Hashtable<Integer, Congress> congresses = loadLoadedCongresses(context);
		if (congresses != null && congresses.size() > 0) {
			Hashtable<Integer, Congress> copy = new Hashtable<Integer, Congress>();
			copy.putAll(congresses);
			for (Congress congress : copy.values()) {
				String path = congress.getPath();
				// The per-path read lock is held while the database is open and released only
				// after the helper closes.
				ReadLock r = DatabaseLocks.getLock(path).readLock();
				r.lock();
				DatabaseHelper helper = DatabaseHelper.open(context, path);
				SQLiteDatabase db = helper.getDatabase();
				// Each congress keeps its images in a table named after its path plus _images,
				// inside that path's own database.
				ImageTable it = new ImageTable(path + "_images", context, db);
				result += it.deleteAll();
				helper.close();
				r.unlock();
			}
		}

		return result;
	}

	/**
	 * Checks only that the id key exists; the stored JSON is not parsed.
	 */
	public static Boolean isCongressLoaded(Context context, Congress congress) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("loaded_congresses", Context.MODE_PRIVATE);
		return sharedPreferences.contains(String.valueOf(congress.getId()));
	}

}
