/*
 * Settings screen built from an XML resource and trimmed per congress: the b2match, stats and chat
 * entries stay only when the congress options enable them. Static helpers let other code read and
 * write the default shared preferences. getCongress resolves the congress from the intent extra,
 * falling back to the id saved in "current_congress", through a cache loaded on first use.
 * onActivityResult refreshes the stats summary when request code 1 returns.
 */
package pl.bramevex.myconf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import java.util.Hashtable;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.CongressHost;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.model.Conference;

public class Preferences extends PreferenceActivity implements CongressHost {

    private final String b2matchKey = "b2match_preference";
    private final String statsKey = "stats_preference";
    private final String chatNicknameKey = "chat_nickname_preference";
    Congress congressConfig;
    /**
     * Keyed by congress id; loaded on the first getCongress call and reused afterwards.
     */
    private Hashtable<Integer, Congress> congressCache;

    public static String getAddToCal(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "0" when the preference has never been set.
        return prefs.getString("add_to_cal", "0");
    }

    public static boolean isAutoUpdate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Auto update is on when the preference has never been set.
        return prefs.getBoolean("auto_update", true);
    }

    /**
     * Returns true once commit has run, whatever commit reported, and false only when an exception
     * is thrown.
     */
    public static boolean saveMyAgendaKey(Context context, String key) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(context.getString(R.string.my_agenda_key_prefs), key);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled: it re-reads the stats state for this congress's path and
        // rewrites the summary. Any exception is swallowed.
        switch (requestCode) {
            case 1:
                try {
                    Preference statsPreferences = findPreference(statsKey);

                    if (CongressPrefs.isStatsEnabled(getApplicationContext(), congressConfig.getPath())) {
                        statsPreferences.setSummary(R.string.stats_enabled_label);
                    } else {
                        statsPreferences.setSummary(R.string.stats_disabled_label);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencesmyconf);

        // All three sections below, and onActivityResult, read this congress configuration.
        congressConfig = getCongress().getCongress();

        // b2match
        try {
            // Each section has its own try with an empty catch, so a missing preference or option
            // in one section does not stop the others.
            Preference preference = findPreference(b2matchKey);

            // The b2match entry is kept only when the option is exactly "true". A missing option,
            // missing options map, or a value such as "TRUE" removes it from the synchronize
            // category.
            if (congressConfig.getOptions() != null && congressConfig.getOptions().containsKey("b2match")) {
                String option = congressConfig.getOptions().get("b2match");
                if (option.equals("true")) {
                    preference.setOnPreferenceClickListener(new MatchAccountPreferenceClickListener(this));
                } else {
                    PreferenceGroup syncCategory = (PreferenceGroup) findPreference("synchronize_cat_key");
                    syncCategory.removePreference(preference);
                }
            } else {
                PreferenceGroup syncCategory = (PreferenceGroup) findPreference("synchronize_cat_key");
                syncCategory.removePreference(preference);
            }
        } catch (Exception e) {
        }

        // statistics
        try {
            Preference statsPreferences = findPreference(statsKey);

            // Stats uses the value "on", not "true", to enable its entry.
            if (congressConfig.getOptions() != null && congressConfig.getOptions().containsKey("stats")) {
                String option = congressConfig.getOptions().get("stats");
                if (option.equals("on")) {

                    try {
                        // The summary reflects the saved stats state for this congress path.
                        if (CongressPrefs.isStatsEnabled(getApplicationContext(), congressConfig.getPath())) {
                            statsPreferences.setSummary(R.string.stats_enabled_label);
                        } else {
                            statsPreferences.setSummary(R.string.stats_disabled_label);
                        }
                    } catch (Exception e) {
                    }

                    statsPreferences.setOnPreferenceClickListener(new StatsPreferenceClickListener(this));
                } else {
                    PreferenceGroup syncCategory = (PreferenceGroup) findPreference("synchronize_cat_key");
                    syncCategory.removePreference(statsPreferences);
                }
            } else {
                PreferenceGroup syncCategory = (PreferenceGroup) findPreference("synchronize_cat_key");
                syncCategory.removePreference(statsPreferences);
            }
        } catch (Exception e) {
        }

        // chat
        try {
            Preference chatNicknamePreference = findPreference(chatNicknameKey);

            // Chat is kept when either s_chat or p_chat equals "true". Otherwise both the nickname
            // entry and its whole category are removed from the screen.
            if (congressConfig.getOptions() != null && ((congressConfig.getOptions().containsKey("s_chat") && congressConfig.getOptions().get("s_chat").equals("true")) || (congressConfig.getOptions().containsKey("p_chat") && congressConfig.getOptions().get("p_chat").equals("true")))) {
                chatNicknamePreference.setOnPreferenceClickListener(new ChatNicknamePreferenceClickListener(this));
            } else {
                PreferenceGroup chatCategory = (PreferenceGroup) findPreference("chat_cat_key");
                chatCategory.removePreference(chatNicknamePreference);
                getPreferenceScreen().removePreference(chatCategory);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Conference getCongress() {
        SharedPreferences dbPrefs = getApplicationContext().getSharedPreferences("current_congress", Context.MODE_PRIVATE);
        // -1 means no congress id was saved.
        int lastDefined = -1;
        if (dbPrefs != null)
            lastDefined = dbPrefs.getInt("congressId", -1);

        if (congressCache == null)
            congressCache = CongressPrefs.loadLoadedCongresses(getApplicationContext());

        // The intent extra wins over the saved id. For example, with no extra and a saved id of 7,
        // the congress cached under 7 is used.
        int congressId = getIntent().getIntExtra(MainDrawerActivity.congressKeyExtra, lastDefined);
        Congress congress = congressCache.get(congressId);

        // Wraps the cached congress in a new Conference carrying its sequence.
        Conference conference = new Conference();
        conference.setSequence(congress.getSequence());
        conference.setCongress(congress);
        return conference;
    }
}
