/*
 * Shows a list of alarm log entries in a RecyclerView. setLogs copies the given entries and
 * refreshes the list, and getItemCount returns 0 until it has been called. onCreateViewHolder
 * inflates one row layout, and its view holder looks up the six text views once per row.
 * onBindViewHolder fills those views from one log and picks the wording by comparing the log's
 * message type with localized menu strings. Every branch sets the content view's visibility and
 * the result colour, because recycled rows keep whatever the previous log left in them.
 */
package com.brirodor.smslater.ui.timing;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.smslater.domain.AlarmLog;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmLogAdapter extends RecyclerView.Adapter<AlarmLogAdapter.AlarmLogViewHolder> {

    /**
     * Used to resolve every string resource, both for matching the message type and for the format
     * templates.
     */
    private Context context;
    /**
     * Stays null until setLogs runs; getItemCount guards against that, so binding never reaches a
     * null list.
     */
    private List<AlarmLog> logs;

    public AlarmLogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmLogViewHolder viewholder, int position) {
        AlarmLog log = logs.get(position);

        // The stored message type must be non-null and equal to the current locale's menu text. A
        // log saved under another language matches none of these strings and falls through to the
        // final else branch.
        if(log.getMessageType().equals(context.getString(R.string.menu_timing_sms)))
        {
            viewholder.targetView.setText(String.format(context.getString(R.string.alarm_log_smsto_template), log.getTargets()));
            viewholder.contentView.setText(String.format(context.getString(R.string.alarm_log_content_template), log.getMessageContent()));
            // The content view is made visible again here because a recycled row may come from a
            // call or ring log that hid it.
            viewholder.contentView.setVisibility(View.VISIBLE);
        }
        else{
            if(log.getMessageType().equals(context.getString(R.string.menu_timing_call)))
            {
                viewholder.targetView.setText(String.format(context.getString(R.string.alarm_log_callto_template), log.getTargets()));
                // Call logs carry no message body, so the content line is hidden rather than left
                // showing a recycled row's text.
                viewholder.contentView.setVisibility(View.GONE);
            }
            else{
                if(log.getMessageType().equals(context.getString(R.string.menu_timing_wx))){
                    viewholder.targetView.setText(String.format(context.getString(R.string.alarm_log_wxto_template), log.getTargets()));
                    viewholder.contentView.setText(String.format(context.getString(R.string.alarm_log_content_template), log.getMessageContent()));
                    viewholder.contentView.setVisibility(View.VISIBLE);
                }
                else if(log.getMessageType().equals(context.getString(R.string.menu_timing_wzbot))){
                    viewholder.targetView.setText(String.format(context.getString(R.string.alarm_log_wzbotto_template), log.getTargets()));
                    viewholder.contentView.setText(String.format(context.getString(R.string.alarm_log_content_template), log.getMessageContent()));
                    viewholder.contentView.setVisibility(View.VISIBLE);
                }
                else if(log.getMessageType().equals(context.getString(R.string.menu_timing_email))){
                    viewholder.targetView.setText(String.format(context.getString(R.string.alarm_log_emailto_template), log.getTargets()));
                    viewholder.contentView.setText(String.format(context.getString(R.string.alarm_log_content_template), log.getMessageContent()));
                    viewholder.contentView.setVisibility(View.VISIBLE);
                }
                else if(log.getMessageType().equals(context.getString(R.string.menu_timing_ring)))
                {
                    // Ring logs show a fixed title instead of log targets.
                    viewholder.targetView.setText(context.getString(R.string.title_myself));
                    viewholder.contentView.setVisibility(View.GONE);
                }
                else{
                    // Any other type shows its own targets, not a recycled row's texts.
                    viewholder.targetView.setText(log.getTargets());
                    viewholder.contentView.setVisibility(View.GONE);
                }
            }
        }

        // The rule name and date lines reuse the reply log templates.
        viewholder.ruleNameView.setText(String.format(context.getString(R.string.reply_log_rulename_template), log.getRuleName()));
        viewholder.messageTypeView.setText(String.format(context.getString(R.string.alarm_log_messagetype_template), log.getMessageType()));

        if (log.isSuccess()) {
            // Both branches set the text colour, so a recycled row that showed a red failure turns
            // black again for a success.
            viewholder.successView.setText(context.getString(R.string.prefix_log_success) + context.getString(R.string.alarm_success));

            viewholder.successView.setTextColor(Color.BLACK);
        } else {
            // A failed log shows its own message after the same prefix that a success uses.
            viewholder.successView.setText(context.getString(R.string.prefix_log_success) + log.getMessage());

            viewholder.successView.setTextColor(Color.RED);
        }

        // The date string comes from DateUtils.formatDateTime with this context.
        viewholder.datetimeView.setText(String.format(context.getString(R.string.reply_log_datetime_template), DateUtils.formatDateTime(context, log.getDatetime())));
    }

    @NonNull
    @Override
    public AlarmLogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing null as the parent means the row root's own layout_width and layout_height are
        // not applied; the RecyclerView gives the row default layout params instead.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_alarm_logs_row, null);

        return new AlarmLogViewHolder(v);
    }

    /**
     * Holds the six text views of one row, so binding does no findViewById calls.
     */
    class AlarmLogViewHolder extends RecyclerView.ViewHolder {
        protected TextView messageTypeView;
        protected TextView ruleNameView;
        protected TextView targetView;
        protected TextView contentView;
        protected TextView datetimeView;
        protected TextView successView;

        public AlarmLogViewHolder(View view) {
            super(view);

            messageTypeView = view.findViewById(R.id.tv_log_messagetype);
            ruleNameView = view.findViewById(R.id.tv_rule_name);
            targetView = view.findViewById(R.id.tv_log_lto);
            contentView = view.findViewById(R.id.tv_log_content);
            datetimeView = view.findViewById(R.id.tv_log_datetime);
            successView = view.findViewById(R.id.tv_log_success);
        }
    }

    public void setLogs(List<AlarmLog> logs) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter
        // until setLogs is called again. A null argument makes addAll throw.
        this.logs = new ArrayList<>();
        this.logs.addAll(logs);
        // Rebinds every visible row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return logs != null ? logs.size() : 0;
    }
}
