/*
 * Keeps per-conference social meeting state in Android SharedPreferences and posts one
 * notification when cached meetings fall due today. refreshConfig downloads the config JSON from
 * the proxy hosts and caches it. hasConfig and the offline path of refreshConfig then answer from
 * that cache through hasActive. showNotifications walks the cached config and skips entries that
 * are inactive or already recorded by addSubmitted or addNotified. Those two methods keep sorted
 * JSON lists in the same preferences file. A config must have been cached before showNotifications
 * can do anything; without one it returns at once.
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
 * "_social_config", so conference 42 uses "42_social_config" with CONFIG, SUBMITTED and NOTIFIED
 * keys.
 */
public class SocialConfig {
    /**
     * Reads the host list from a string-array resource; SurveyConfig reads the same resource, so
     * both features try the same hosts.
     */
    private static String[] proxyHosts(Context context) {
        return context.getResources().getStringArray(R.array.survey_proxy_hosts);
    }

    /**
     * Parses the cached JSON as a list of SurveyMetadataModel and returns true at the first entry
     * whose active flag is 1. A parse exception is logged and yields false, as do a null or empty
     * list.
     */
    private static boolean hasActive(String socialConfigString) {
        Type listType = new SocialConfigListType().getType();
        ArrayList<SurveyMetadataModel> socialConfig;
        try {
            socialConfig = new Gson().fromJson(socialConfigString, listType);
        } catch (Exception e) {
            Logger.error(SurveyConfig.class.getSimpleName(), e.getMessage());
            return false;
        }
        if (socialConfig != null && socialConfig.size() > 0) {
            for (SurveyMetadataModel social : socialConfig) {
                if (social.getActive() == 1) {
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
        //no config - no social meetings
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex.myconf.socials.CONFIG")) {
            return hasActive(cache.getString("pl.bramevex.myconf.socials.CONFIG", ""));
        } else {
            return false;
        }
    }

    /**
     * Returns null without network, otherwise whatever HttpConnector.findAvailableUrl gives for
     * the conference path over the proxy hosts; this path has no /config suffix, unlike the one
     * refreshConfig fetches.
     */
    public static String fetchConfig(Context c, int conferenceId) {
        String json = null;
        boolean networkAvailable = HttpConnector.isNetworkAvailable(c);
        if (networkAvailable) {
            String path = "/SocialProxy/resources/social/" + conferenceId;
            json = HttpConnector.findAvailableUrl(path, proxyHosts(c));
        }
        return json;
    }

    /**
     * Returns the stored submitted list, or null when the key is missing or holds null; a
     * malformed stored string is not caught here, so Gson's exception reaches the caller.
     */
    public static ArrayList<SurveyMetadataModel> getSubmitted(Context context, int conferenceId) {
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex.myconf.socials.SUBMITTED")) {
            String submittedString = cache.getString("pl.bramevex.myconf.socials.SUBMITTED", null);
            if (submittedString == null) return null;
            Type listType = new SocialSubmittedReadType().getType();
            return new Gson().fromJson(submittedString, listType);
        }
        return null;
    }

    /**
     * Unlike getSubmitted, a parse failure here is swallowed and returns null, which makes
     * showNotifications return without doing anything.
     */
    private static ArrayList<SurveyMetadataModel> getConfig(Context context, int conferenceId) {
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex.myconf.socials.CONFIG")) {
            String configString = cache.getString("pl.bramevex.myconf.socials.CONFIG", null);
            if (configString == null) return null;
            Type listType = new SocialConfigReadType().getType();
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
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        // The notified key has a comma after "bramevex" in every read and write. All uses must keep
        // that exact spelling, or the stored list is no longer found.
        if (cache.contains("pl.bramevex,myconf.socials.NOTIFIED")) {
            String notifiedString = cache.getString("pl.bramevex,myconf.socials.NOTIFIED", null);
            if (notifiedString == null) return null;
            listType = new SocialNotifiedReadType().getType();
            return new Gson().fromJson(notifiedString, listType);
        }
        return null;
    }

    /**
     * Re-reads and parses the submitted list on every call and scans it linearly by getId, so the
     * answer does not depend on the stored order.
     */
    private static boolean isSubmitted(Context context, int conferenceId, int socialId) {
        boolean res = false;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex.myconf.socials.SUBMITTED")) {
            String submittedString = cache.getString("pl.bramevex.myconf.socials.SUBMITTED", null);
            if (submittedString == null) return false;
            Type listType = new SocialSubmittedListType().getType();
            ArrayList<SurveyMetadataModel> submitted = new Gson().fromJson(submittedString, listType);
            for (SurveyMetadataModel s : submitted) {
                if (socialId == s.getId()) return true;
            }
        }
        return res;
    }

    /**
     * Looks the id up with Collections.binarySearch, which answers correctly only on a list sorted
     * by the model's natural order; addNotified sorts before every write to keep that true. The
     * probe model is built from the id alone.
     */
    private static boolean isNotified(Context context, int conferenceId, int socialId) {
        boolean res = false;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        if (cache.contains("pl.bramevex,myconf.socials.NOTIFIED")) {
            String notifiedString = cache.getString("pl.bramevex,myconf.socials.NOTIFIED", null);
            Type listType = new SocialNotifiedBinaryListType().getType();
            ArrayList<SurveyMetadataModel> notified = new Gson().fromJson(notifiedString, listType);
            if (Collections.binarySearch(notified, new SurveyMetadataModel(socialId)) >= 0) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Fetches the config from the proxy and caches it; without network the cached config is used.
     * Returns true if the config has an active social meeting.
     */
    public static boolean refreshConfig(Context context, final int conferenceId) {
        // fetch from server
        boolean networkAvailable = HttpConnector.isNetworkAvailable(context);
        // Offline, the cached config answers exactly as hasConfig would, and nothing is written.
        if (!networkAvailable) {
            SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
            if (cache.contains("pl.bramevex.myconf.socials.CONFIG")) {
                return hasActive(cache.getString("pl.bramevex.myconf.socials.CONFIG", ""));
            }
            return false;
        }
        String path = "/SocialProxy/resources/social/" + conferenceId + "/config";
        String json = HttpConnector.fetchStringFromAny(path, proxyHosts(context), null);

        // A failed fetch returns false and leaves any cached config as it was, so hasConfig can
        // still report true afterwards.
        if (json == null) {
            return false;
        }

        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cache.edit();
        // The later put wins over the remove for the same key within one editor, and commit writes
        // synchronously, so the re-read below sees the new JSON.
        editor.remove("pl.bramevex.myconf.socials.CONFIG");
        editor.putString("pl.bramevex.myconf.socials.CONFIG", json);
        editor.commit();

        if (cache.contains("pl.bramevex.myconf.socials.CONFIG")) {
            return hasActive(cache.getString("pl.bramevex.myconf.socials.CONFIG", ""));
        } else {
            return false;
        }
    }

    /**
     * For each cached entry that is active and neither submitted nor notified, compares calendar
     * days; if any entry is due, it posts a single notification carrying the notified list, old
     * entries included. This method writes nothing back to the preferences.
     */
    public static void showNotifications(Context context, NotificationManager notificationManager, int conferenceId) {
        Date now = new Date();
        Date startTest;
        Date notifyTest;
        Date nowTest;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<SurveyMetadataModel> socialConfig = getConfig(context, conferenceId);
        if (socialConfig == null) return;
        ArrayList<SurveyMetadataModel> notifiedList = getNotified(context, conferenceId);
        if (notifiedList == null) notifiedList = new ArrayList<>();
        boolean addNotification = false;
        for (SurveyMetadataModel social : socialConfig) {
            if (isSubmitted(context, conferenceId, social.getId()) || isNotified(context, conferenceId, social.getId()) || social.getActive() == 0) {
                continue;
            }
            try {
                startTest = sdf.parse(social.getStart_s());
                notifyTest = sdf.parse(social.getNotify_s());
                // Formatting now and parsing it back with the day-only pattern gives today's
                // midnight in the default time zone, so Date.equals below compares whole days.
                nowTest = sdf.parse(sdf.format(now));
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            // An entry qualifies only when its notify day is after its start day and today is
            // exactly the notify day. Example: start day, notify day two days later, today equal
            // to the notify day, so it is added; one day later equals fails and it is skipped.
            if (notifyTest.after(startTest) && !nowTest.before(notifyTest) && nowTest.equals(notifyTest)) {
                addNotification = true;
                notifiedList.add(social);
                // Sorting after each add keeps the list in natural order, the same order
                // addNotified stores.
                Collections.sort(notifiedList);
            }
        }
        if (addNotification) {
            // The list is passed under the extra name notifiedList; the notification id differs
            // from the one SurveyConfig uses.
            NotificationHelper.showNotification(context.getString(R.string.notification_socials_content_text), context.getString(R.string.notification_socials_title), context.getString(R.string.notification_socials_content_text), R.drawable.c4me_512, MainDrawerActivity.class, 7879398, context, notificationManager, MainDrawerActivity.socialMeetingsAlertAction, "notifiedList", notifiedList, context.getString(R.string.notification_socials_action_text), R.drawable.ic_drawer);
        }
    }

    /**
     * Adds the given model to the stored notified list when a binary search does not find it, then
     * sorts and writes the whole list back; when it is already present nothing is written. With no
     * stored string it starts from an empty list.
     */
    public static void addNotified(Context context, int conferenceId, SurveyMetadataModel social) {
        Type listType = new SocialNotifiedWriteType().getType();
        ArrayList<SurveyMetadataModel> notifiedList;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        String notifiedString = cache.getString("pl.bramevex,myconf.socials.NOTIFIED", null);
        if (notifiedString == null) {
            notifiedList = new ArrayList<>();
        } else {
            notifiedList = new Gson().fromJson(notifiedString, listType);
        }
        int i = Collections.binarySearch(notifiedList, social);
        if (i < 0) {
            notifiedList.add(social);
            Collections.sort(notifiedList);
            SharedPreferences.Editor editor = cache.edit();
            GsonBuilder gsonBuilder = new GsonBuilder();
            // serializeNulls keeps null fields as explicit JSON nulls in the stored list.
            gsonBuilder.serializeNulls();
            editor.putString("pl.bramevex,myconf.socials.NOTIFIED", gsonBuilder.create().toJson(notifiedList));
            editor.commit();
        }
    }

    /**
     * Same insert-if-absent scheme as addNotified, but it stores a model built from the id alone,
     * which is all isSubmitted compares.
     */
    public static void addSubmitted(Context context, int conferenceId, int socialId) {
        Type listType = new SocialSubmittedWriteType().getType();
        ArrayList<SurveyMetadataModel> submittedList;
        SharedPreferences cache = context.getSharedPreferences(conferenceId + "_social_config", Context.MODE_PRIVATE);
        String submittedString = cache.getString("pl.bramevex.myconf.socials.SUBMITTED", null);
        if (submittedString == null) {
            submittedList = new ArrayList<>();
        } else {
            submittedList = new Gson().fromJson(submittedString, listType);
        }
        SurveyMetadataModel social = new SurveyMetadataModel(socialId);
        // A negative result means absent; only then is the list grown, re-sorted and committed.
        int i = Collections.binarySearch(submittedList, social);
        if (i < 0) {
            submittedList.add(social);
            Collections.sort(submittedList);
            SharedPreferences.Editor editor = cache.edit();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            editor.putString("pl.bramevex.myconf.socials.SUBMITTED", gsonBuilder.create().toJson(submittedList));
            editor.commit();
        }
    }
}
