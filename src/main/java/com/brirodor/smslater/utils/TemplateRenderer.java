package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.smslater.domain.CustomTemplateRule;
import com.brirodor.smslater.domain.ISMS;

/**
 * Fills a custom forward template: {contactName}, {SMSContent}, {phoneNumber} and
 * {recvDateTime}. Values that are missing become "" (the contact name falls back to the number).
 * Without a template the message body is returned as it is.
 */
public class TemplateRenderer {

    public static String render(Context context, ISMS sms, CustomTemplateRule rule) {
        String body = sms.getBody() == null ? "" : sms.getBody();
        String template = rule == null ? null : rule.getTemplate();
        if (template == null || template.length() == 0) {
            return body;
        }
        String number = sms.getFromAddress() == null ? "" : sms.getFromAddress();
        String contactName = null;
        if (number.length() > 0) {
            try {
                contactName = ContactUtils.getContactName(context, number);
            } catch (Exception e) {
                contactName = null;
            }
        }
        if (contactName == null || contactName.length() == 0) {
            contactName = number;
        }
        return template.replace("{contactName}", contactName)
                .replace("{phoneNumber}", number)
                .replace("{recvDateTime}", DateUtils.formatDateTime(context, sms.getOccurTime()))
                .replace("{SMSContent}", body);
    }
}
