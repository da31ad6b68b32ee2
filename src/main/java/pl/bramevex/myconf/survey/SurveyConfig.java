/*
 * Keeps per-conference survey state in Android SharedPreferences. It caches the survey config
 * downloaded from the proxy hosts, limits refresh checks to one per minute, and posts a
 * notification for active surveys whose notify day has come. refreshConfig stores the JSON
 * together with a fetch timestamp that checkInterval also reads and writes, so a successful
 * refresh restarts the one-minute window. showNotifications needs a cached config and skips
 * surveys recorded by addSubmitted or addNotified, whose sorted lists live in the same preferences
 * file. It mirrors SocialConfig but uses its own file, keys and notification id.
 */
package pl.bramevex.myconf.survey;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.gson.model.surveys.SurveyMetadataModel;
import pl.bramevex.myconf.common.NotificationHelper;

/**
 * The class holds no fields; all state lives in the preferences file named from conferenceId plus
 * "_survey_config", so conference 42 uses "42_survey_config" with CONFIG, INTERVAL, SUBMITTED and
 * NOTIFIED keys.
 */
public class SurveyConfig {

    /**
     * Reads the same string-array resource as SocialConfig, so surveys and social meetings try the
     * same hosts.
     */
    private static String[] proxyHosts(Context context) {
        return context.getResources().getStringArray(R.array.survey_proxy_hosts);
    }

    /**
     * An input equal to the default that hasConfig and refreshConfig pass when reading returns
     * false before Gson is called. Otherwise it returns true at the first entry with active equal
     * to 1, and false after a logged parse error or for a null or empty list.
     */
    private static boolean hasActive(String surveyConfigString) {
        if (surveyConfigString.equals("")) return false;
        Type listType = new SurveyConfigListType().getType();
        ArrayList<SurveyMetadataModel> surveyConfig;
        try {
            surveyConfig = new Gson().fromJson(surveyConfigString, listType);
        } catch (Exception e) {
            Logger.error(SurveyConfig.class.getSimpleName(), e.getMessage());
            return false;
        }
        if (surveyConfig != null && surveyConfig.size() > 0) {
            for (SurveyMetadataModel survey : surveyConfig) {
                if (survey.getActive() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the cache, never the network: without a stored CONFIG entry it returns false,
     * otherwise the stored JSON decides through hasActive.
     */
    public static boolean hasConfig(Context context, int conferenceId){
        //no config - no surveys
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex.myconf.surveys.CONFIG")) {
            return hasActive(cache.getString("pl.bramevex.myconf.surveys.CONFIG", ""));
        } else {
            return false;
        }
    }

    /**
     * Returns null without network, otherwise whatever HttpConnector.findAvailableUrl gives for
     * the conference path over the proxy hosts; the path lacks the /config suffix that
     * refreshConfig uses.
     */
    public static String fetchConfig(Context c, int conferenceId) {
        String json = null;
        boolean networkAvailable = HttpConnector.isNetworkAvailable(c);
        if (networkAvailable) {
            String path = "/SurveyProxy/resources/survey/" + conferenceId;
            json = HttpConnector.findAvailableUrl(path, proxyHosts(c));
        }
        return json;
    }

    /**
     * Returns the stored submitted list, or null when the key is missing or holds null; a
     * malformed stored string is not caught, so Gson's exception reaches the caller.
     */
    public static ArrayList<SurveyMetadataModel> getSubmitted(Context context, int conferenceId) {
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex.myconf.surveys.SUBMITTED")) {
            String submittedString = cache.getString("pl.bramevex.myconf.surveys.SUBMITTED", null);
            if (submittedString == null) return null;
            Type listType = new SurveySubmittedReadType().getType();
            return new Gson().fromJson(submittedString, listType);
        }
        return null;
    }

    /**
     * Returns true when at least 60000 ms, one minute, have passed since the stored timestamp, or
     * when none is stored, and then stores the current time. Example: stamp at t, a call at t +
     * 59,999 returns false and leaves the stamp, a call at t + 60,000 returns true and moves it to
     * t + 60,000. Because false leaves the stamp alone, frequent calls cannot keep postponing the
     * next true.
     */
    public static boolean checkInterval(Context context, int conferenceId) {
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        boolean checkNow = false;
        long lastFetch;
        long now = new Date().getTime();
        if (cache.contains("pl.bramevex.myconf.surveys.INTERVAL")) {
            lastFetch = cache.getLong("pl.bramevex.myconf.surveys.INTERVAL", 0);
            if ((now - lastFetch) >= 60000) checkNow = true;
        } else {
            checkNow = true;
        }
        if (checkNow) {
            SharedPreferences.Editor editor = cache.edit();
            editor.remove("pl.bramevex.myconf.surveys.INTERVAL");
            editor.putLong("pl.bramevex.myconf.surveys.INTERVAL", now);
            editor.commit();
        }
        return checkNow;
    }

    /**
     * A parse failure is swallowed and returns null, which makes showNotifications return without
     * doing anything.
     */
    private static ArrayList<SurveyMetadataModel> getConfig(Context context, int conferenceId) {
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex.myconf.surveys.CONFIG")) {
            String configString = cache.getString("pl.bramevex.myconf.surveys.CONFIG", null);
            if (configString == null) return null;
            Type listType = new SurveyConfigReadType().getType();
            try {
                return new Gson().fromJson(configString, listType);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the list last written by addNotified, or null when nothing is stored;
     * showNotifications turns that null into an empty list.
     */
    private static ArrayList<SurveyMetadataModel> getNotified(Context context, int conferenceId) {
        Type listType;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        // The notified key has a comma after "bramevex" in every read and write. All uses must keep
        // that exact spelling.
        if (cache.contains("pl.bramevex,myconf.surveys.NOTIFIED")) {
            String notifiedString = cache.getString("pl.bramevex,myconf.surveys.NOTIFIED", null);
            if (notifiedString == null) return null;
            listType = new SurveyNotifiedReadType().getType();
            return new Gson().fromJson(notifiedString, listType);
        }
        return null;
    }

    /**
     * Re-reads and parses the submitted list on every call and scans it linearly by getId, so the
     * answer does not depend on the stored order.
     */
    private static boolean isSubmitted(Context context, int conferenceId, int surveyId) {
        boolean res = false;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex.myconf.surveys.SUBMITTED")) {
            String submittedString = cache.getString("pl.bramevex.myconf.surveys.SUBMITTED", null);
            if (submittedString == null) return false;
            Type listType = new SurveySubmittedListType().getType();
            ArrayList<SurveyMetadataModel> submitted = new Gson().fromJson(submittedString, listType);
            for (SurveyMetadataModel s : submitted) {
                if (surveyId == s.getId()) return true;
            }
        }
        return res;
    }

    /**
     * Looks the id up with Collections.binarySearch, which answers correctly only on a list sorted
     * by the model's natural order; addNotified sorts before every write to keep that true. The
     * probe model is built from the id alone.
     */
    private static boolean isNotified(Context context, int conferenceId, int surveyId) {
        boolean res = false;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex,myconf.surveys.NOTIFIED")) {
            String notifiedString = cache.getString("pl.bramevex,myconf.surveys.NOTIFIED", null);
            Type listType = new SurveyNotifiedBinaryListType().getType();
            ArrayList<SurveyMetadataModel> notified = new Gson().fromJson(notifiedString, listType);
            if (Collections.binarySearch(notified, new SurveyMetadataModel(surveyId)) >= 0) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Fetches the config from the proxy and caches it together with the fetch time;
     * without network the cached config is used.
     * Returns true if the config has an active survey.
     */
    public static boolean refreshConfig(Context context, final int conferenceId) {
        // fetch from server
        boolean networkAvailable = HttpConnector.isNetworkAvailable(context);
        // Offline, the cached config answers exactly as hasConfig would, and neither config nor
        // timestamp is written.
        if (!networkAvailable) {
            SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
            if (cache.contains("pl.bramevex.myconf.surveys.CONFIG")) {
                return hasActive(cache.getString("pl.bramevex.myconf.surveys.CONFIG", ""));
            }
            return false;
        }
        String path = "/SurveyProxy/resources/survey/" + conferenceId + "/config";
        String json = HttpConnector.fetchStringFromAny(path, proxyHosts(context), null);

        // A failed fetch returns false and leaves the cached config and timestamp as they were.
        if (json == null) {
            return false;
        }

        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cache.edit();
        editor.remove("pl.bramevex.myconf.surveys.CONFIG");
        editor.putString("pl.bramevex.myconf.surveys.CONFIG", json);
        // The fetch time is saved in the same commit as the config, so checkInterval counts its
        // minute from this download.
        editor.remove("pl.bramevex.myconf.surveys.INTERVAL");
        editor.putLong("pl.bramevex.myconf.surveys.INTERVAL", new Date().getTime());
        editor.commit();

        if (cache.contains("pl.bramevex.myconf.surveys.CONFIG")) {
            return hasActive(cache.getString("pl.bramevex.myconf.surveys.CONFIG", ""));
        } else {
            return false;
        }
    }

    /**
     * For each cached survey that is active and neither submitted nor notified, checks its notify
     * day against today and the five-day limit. If any survey is due, it posts a single
     * notification carrying the notified list, old entries included. This method writes nothing
     * back to the preferences.
     */
    public static void showNotifications(Context context, NotificationManager notificationManager, int conferenceId) {
        Date now = new Date();
        // 5 * 24 * 60 * 60 * 1000 is 432,000,000 ms, five days, which fits in an int, so the
        // product is exact before it is subtracted as a long.
        Date limit = new Date(now.getTime() - (5 * 24 * 60 * 60 * 1000));
        Date nowTest;
        Date notifyTest;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<SurveyMetadataModel> surveyConfig = getConfig(context, conferenceId);
        if (surveyConfig == null) return;
        ArrayList<SurveyMetadataModel> notifiedList = getNotified(context, conferenceId);
        if (notifiedList == null) notifiedList = new ArrayList<>();
        boolean addNotification = false;
        for (SurveyMetadataModel survey : surveyConfig) {
            if (isSubmitted(context, conferenceId, survey.getId()) ||  isNotified(context, conferenceId, survey.getId()) || survey.getActive() == 0) {
                continue;
            }
            try {
                notifyTest = sdf.parse(survey.getNotify_s());
                // Formatting now and parsing it back with the day-only pattern gives today's
                // midnight in the default time zone, so equals and before compare whole days.
                nowTest = sdf.parse(sdf.format(now));
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            // notify from the notify date on, unless it lies five or more days back
            if (nowTest.before(notifyTest) || (!nowTest.equals(notifyTest) && !limit.before(notifyTest))) {
                // limit keeps the current time of day while notifyTest is a midnight. A notify day
                // four days back is therefore still after limit and is notified, but one exactly
                // five days back is not. The survey is notified on its notify day and on the four
                // days after it.
                continue;
            }
            addNotification = true;
            notifiedList.add(survey);
            // Sorting after each add keeps the list in natural order, the same order addNotified
            // stores.
            Collections.sort(notifiedList);
        }
        if (addNotification) {
            // The list is passed under the extra name notifiedList; the notification id differs
            // from the one SocialConfig uses.
            NotificationHelper.showNotification(context.getString(R.string.notification_surveys_content_text), context.getString(R.string.notification_surveys_title), context.getString(R.string.notification_surveys_content_text), R.drawable.notification_lollipop, MainDrawerActivity.class, 7879397, context, notificationManager, MainDrawerActivity.surveysAlertAction, "notifiedList", notifiedList, context.getString(R.string.notification_surveys_action_text), R.drawable.ic_drawer);
        }
    }

    /**
     * Adds the given model to the stored notified list when a binary search does not find it, then
     * sorts and writes the whole list back; when it is already present nothing is written. With no
     * stored string it starts from an empty list.
     */
    public static void addNotified(Context context, int conferenceId, SurveyMetadataModel survey) {
        Type listType = new SurveyNotifiedWriteType().getType();
        ArrayList<SurveyMetadataModel> notifiedList;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        String notifiedString = cache.getString("pl.bramevex,myconf.surveys.NOTIFIED", null);
        if (notifiedString == null) {
            notifiedList = new ArrayList<>();
        } else {
            notifiedList = new Gson().fromJson(notifiedString, listType);
        }
        int i = Collections.binarySearch(notifiedList, survey);
        if (i < 0) {
            notifiedList.add(survey);
            Collections.sort(notifiedList);
            SharedPreferences.Editor editor = cache.edit();
            GsonBuilder gsonBuilder = new GsonBuilder();
            // serializeNulls keeps null fields as explicit JSON nulls in the stored list.
            gsonBuilder.serializeNulls();
            editor.putString("pl.bramevex,myconf.surveys.NOTIFIED", gsonBuilder.create().toJson(notifiedList));
            editor.commit();
        }
    }

    /**
     * Same insert-if-absent scheme as addNotified, but it stores a model built from the id alone,
     * which is all isSubmitted compares.
     */
    public static void addSubmitted(Context context, int conferenceId, int surveyId) {
        Type listType = new SurveySubmittedWriteType().getType();
        ArrayList<SurveyMetadataModel> submittedList;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_survey_config", Context.MODE_PRIVATE);
        String submittedString = cache.getString("pl.bramevex.myconf.surveys.SUBMITTED", null);
        if (submittedString == null) {
            submittedList = new ArrayList<>();
        } else {
            submittedList = new Gson().fromJson(submittedString, listType);
        }
        SurveyMetadataModel survey = new SurveyMetadataModel(surveyId);
        // A negative result means absent; only then is the list grown, re-sorted and committed.
        int i = Collections.binarySearch(submittedList, survey);
        if (i < 0) {
            submittedList.add(survey);
            Collections.sort(submittedList);
            SharedPreferences.Editor editor = cache.edit();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            editor.putString("pl.bramevex.myconf.surveys.SUBMITTED", gsonBuilder.create().toJson(submittedList));
            editor.commit();
        }
    }


}
