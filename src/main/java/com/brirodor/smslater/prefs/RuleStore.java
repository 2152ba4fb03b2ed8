/*
 * Loads the user's rules, kept as one JSON array under the settings key user.rules, parses them
 * with Gson into Rule objects and sorts them; count just measures that list. A missing or blank
 * value yields null from getRulesByKey and 0 from count.
 */
package com.brirodor.smslater.prefs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.smslater.domain.Rule;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RuleStore {

	public static final Type RULE_LIST_TYPE = new TypeToken<ArrayList<Rule>>() {
	}.getType();
	private static final Gson GSON = new Gson();

	private static SettingsStore settings;

	public static int count(Context context) {
		List<Rule> rules = getRules(context);
		int result = 0;
		if (rules != null) {
			result = rules.size();
		}
		return result;
	}

	public static List<Rule> getRules(final Context context) {
		return getRulesByKey(context, "user.rules");
	}

	public static List<Rule> getRulesByKey(final Context context, String key) {
		settings = SettingsStore.getInstance(context);

		String json = settings.getValue(key);
		List<Rule> userRules = null;
		if (json != null && json.trim().length() > 0) {
			userRules = GSON.fromJson(json, RULE_LIST_TYPE);
		}

		// sort it by enable and then update time (or create time when equal), newest first.
		if (userRules != null) {
			Collections.sort(userRules, new Comparator<Rule>() {
				@Override
				public int compare(Rule r1, Rule r2) {
					// Enabled rules come first: r1 enabled and r2 disabled gives b2 - b1 = -1, so
					// r1 sorts ahead.
					int b1 = (r1.isEnable()) ? 1 : 0;
					int b2 = (r2.isEnable()) ? 1 : 0;
					if (b1 != b2) {
						return b2 - b1;
					} else {
						long t1;
						long t2;
						if (r1.getUpdateTime() != r2.getUpdateTime()) {
							t1 = r1.getUpdateTime();
							t2 = r2.getUpdateTime();
						} else {
							t1 = r1.getCreateTime();
							t2 = r2.getCreateTime();
						}
						// Comparing t2 with t1 puts the larger time first, e.g. update times 200
						// and 100 place the rule with 200 ahead.
						return t2 > t1 ? 1 : (t2 < t1 ? -1 : 0);
					}
				}

			});
		}

		return userRules;
	}

}
