/*
 * Wraps a template's type and id around its NewProcessData. ProcessDataAdapter uses the type to
 * choose a branch and then reads the data.
 */
package com.prilenex.android.enterprise.business.entity.process;

public class TemplateContentData {
    /**
     * ProcessDataAdapter treats 1 as one case and every other value alike. For message type 3,
     * values other than 1 lead to display type 2 or 3.
     */
    private int templateType;
    private String templateId;
    private NewProcessData data;

    public NewProcessData getData() {
        return data;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setData(NewProcessData data) {
        this.data = data;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }


}
