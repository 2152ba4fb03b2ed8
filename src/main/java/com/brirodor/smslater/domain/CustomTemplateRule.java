/*
 * Holds one custom template string for forwarded content.
 */
package com.brirodor.smslater.domain;

/**
 * 转发内容的自定义模板
 */
public class CustomTemplateRule {
    private String template;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
