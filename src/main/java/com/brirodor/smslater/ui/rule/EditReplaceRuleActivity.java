/*
 * Edits a list of from/to text replacement rules that arrives as a JSON string extra, and returns
 * the edited list as JSON under the same extra key. BackupJson parses the incoming rules into an
 * inner adapter, which holds the only list and feeds the ListView. Adding opens
 * EditReplaceRuleDetailActivity with request code 124, and editing opens it with code 125.
 * onActivityResult rebuilds ReplaceRule objects from the returned extras; for an edit it removes
 * the rule rebuilt from the old values and inserts the new one at the top. Edits and deletes each
 * pass through a confirmation dialog first.
 */
package com.brirodor.smslater.ui.rule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslater.domain.ReplaceRule;
import com.brirodor.smslater.utils.BackupJson;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

public class EditReplaceRuleActivity extends BaseSubActivity {
    private ListView ruleListView;
    private TextView emptyView;
    /**
     * The adapter owns the rule list; getRules returns that live list, not a copy.
     */
    private ReplaceRuleAdapter ruleAdapter;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle instance) {
        setContentView(R.layout.activity_edit_rule_replace_rules);
        super.onCreate(instance);
        this.setTitle(getString(R.string.title_edit_rule_replace_rule));
        ruleListView = findViewById(R.id.lvRuleReplaceRules);
        emptyView = findViewById(R.id.tvAutoEmptyRuleReplaceRules);
        ruleAdapter = new ReplaceRuleAdapter();
        ruleListView.setAdapter(ruleAdapter);
        // The ListView shows emptyView whenever the adapter reports a count of 0.
        ruleListView.setEmptyView(emptyView);
        // The adapter has to exist by this point because loaded rules are appended straight into
        // it.
        loadInitialRules();
    }

    // 初始化当前规则
    private void loadInitialRules() {
        loadRulesFromIntent();
        setupEmptyState();
    }

    private void setupEmptyState() {
    }

    // 加载传递的规则列表
    private void loadRulesFromIntent() {
        if (getIntent() == null) {
            return;
        }
        // When there are no extras, the list stays empty and the screen starts as a blank list.
        if (getIntent().getExtras() == null || getIntent().getExtras().size() <= 0) {
            return;
        }
        String rulesJson = getIntent().getStringExtra("replaceRuleListJsonString");
        List<ReplaceRule> rules = BackupJson.parseReplaceRules(rulesJson);
        // A null parse result adds nothing; parsed rules that equal one already in the list are
        // skipped by the adapter.
        if (rules != null) {
            ruleAdapter.appendRules(rules);
        }
    }

    // 添加一个新的规则
    public void onInsertReplaceRule(View sender) {
        Intent intent = new Intent(getBaseContext(), EditReplaceRuleDetailActivity.class);
        // Request code 124 tells onActivityResult that the returned rule is new, with no old
        // values to remove.
        startActivityForResult(intent, 124);
    }

    // 保存当前所有的规则
    public void onSaveRuleReplaceRule(View sender) {
        ArrayList<ReplaceRule> currentRules = ruleAdapter.getRules();
        if (currentRules != null) {
            // The whole list is serialized in displayed order and handed back under the same key
            // it was loaded from.
            String rulesJsonString = BackupJson.toReplaceRulesJson(currentRules);
            Intent intent = new Intent();
            intent.putExtra("replaceRuleListJsonString", rulesJsonString);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // When the detail screen is left without saving, no result data comes back and nothing
        // changes; resultCode itself is not checked.
        if (intent == null) {
            return;
        }
        String from, to;
        if (requestCode == 124) {
            from = intent.getStringExtra("replaceFrom");
            to = intent.getStringExtra("replaceTo");
            ReplaceRule ruleItem = new ReplaceRule();
            ruleItem.setFrom(from);
            ruleItem.setTo(to);
            ruleAdapter.addRule(ruleItem);
        } else if (requestCode == 125) {
            // The detail screen echoes back the values it was opened with. The rule rebuilt from
            // them can remove the original only through List.remove, which matches by equals.
            String oldFrom = intent.getStringExtra("oldReplaceFrom");
            String oldTo = intent.getStringExtra("oldReplaceTo");
            ReplaceRule oldItem = new ReplaceRule();
            oldItem.setFrom(oldFrom);
            oldItem.setTo(oldTo);
            ruleAdapter.removeRule(oldItem);
            from = intent.getStringExtra("replaceFrom");
            to = intent.getStringExtra("replaceTo");
            ReplaceRule ruleItem = new ReplaceRule();
            ruleItem.setFrom(from);
            ruleItem.setTo(to);
            // The edited rule goes to index 0, so an edited rule moves to the top. If an equal
            // rule is already present, addRule leaves it out.
            ruleAdapter.addRule(ruleItem);
        }
    }

    private void confirmEditRule(final ReplaceRule rule) {
        ConfirmDialogs.showConfirm(this, null, getString(R.string.confirm_edit_replace_rule), new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int opt) {
                // Option 0 is treated as the confirming choice; any other value leaves the rule
                // untouched.
                if (opt == 0) {
                    Intent intent = new Intent(getBaseContext(), EditReplaceRuleDetailActivity.class);
                    intent.putExtra("replaceFrom", rule.getFrom());
                    intent.putExtra("replaceTo", rule.getTo());
                    // Request code 125 tells onActivityResult to expect oldReplaceFrom and
                    // oldReplaceTo alongside the new values.
                    startActivityForResult(intent, 125);
                }
            }
        });
    }

    private void confirmDeleteRule(final ReplaceRule rule) {
        ConfirmDialogs.showConfirm(this, null, getString(R.string.confirm_delete_replace_rule), new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int opt) {
                if (opt == 0) {
                    // Removes the first rule equal to this one, then the list redraws through
                    // notifyDataSetChanged.
                    ruleAdapter.removeRule(rule);
                    Toast.makeText(getBaseContext(), R.string.deleteOk, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private class ReplaceRuleAdapter extends BaseAdapter {
        private List<ReplaceRule> rules;

        public ReplaceRuleAdapter() {
            rules = new ArrayList<ReplaceRule>();
        }

        public void addRule(ReplaceRule rule) {
            // indexOf uses equals, so duplicates are dropped. New rules go to index 0, so the
            // latest addition shows first; the list is notified even when nothing was added.
            if (rules.indexOf(rule) == -1) {
                rules.add(0, rule);
            }
            this.notifyDataSetChanged();
        }

        public void addNewRules(List<ReplaceRule> newRules) {
            if (newRules == null || newRules.size() <= 0) {
                return;
            }
            // Loaded rules keep their stored order, the displayed order they were saved in.
            for (ReplaceRule rule : newRules) {
                // Unlike addRule, rules appended here go to the end and keep the order they were
                // given in, while still skipping duplicates.
                if (rules.indexOf(rule) == -1) {
                    rules.add(rule);
                }
            }
            this.notifyDataSetChanged();
        }

        public void removeRule(ReplaceRule rule) {
            rules.remove(rule);
            this.notifyDataSetChanged();
        }

        public ArrayList<ReplaceRule> getRules() {
            // The cast holds because the constructor always creates an ArrayList.
            return (ArrayList<ReplaceRule>) rules;
        }

        public void appendRules(List<ReplaceRule> addRules) {
            if (addRules != null && addRules.size() > 0) {
                addNewRules(addRules);
                this.notifyDataSetChanged();
            }
        }

        public int getCount() {
            return rules == null ? 0 : rules.size();
        }

        public Object getItem(int position) {
            if (rules == null) {
                return null;
            }
            return rules.get(position);
        }

        public long getItemId(int position) {
            // The id is the row position, so it changes whenever a rule is inserted at the top or
            // removed.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取规则 view
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is ignored, so each row's
            // click listeners capture that row's own rule object.
            View view = inflater.inflate(R.layout.replace_rule_list_item, null);
            final ReplaceRule rule = (ReplaceRule) getItem(position);
            if (rule != null) {
                TextView ruleView = view.findViewById(R.id.tvReplaceRule);
                TextView btnDeleteView = view.findViewById(R.id.btnDeleteReplaceRule);
                TextView btnEditView = view.findViewById(R.id.btnEditReplaceRule);
                if (ruleView != null) {
                    // The displayed text comes from the static ReplaceRule.toString with a
                    // context, not from the object's own toString.
                    ruleView.setText(ReplaceRule.toString(getBaseContext(), rule));
                }
                if (btnDeleteView != null) {
                    btnDeleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDeleteRule(rule);
                        }
                    });
                }
                if (btnEditView != null) {
                    btnEditView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmEditRule(rule);
                        }
                    });
                }
            }
            return view;
        }
    }
}
