/*
 * Describes one skill entry for Gson JSON mapping and offers two ways to build it: plain setters
 * and getters, or a fluent builder that gathers values and passes them to the all-arguments
 * constructor. Several fields accept an alternate JSON key when read. The sample words are bound
 * to either a single string field or a list field, depending on the version set on the Gson
 * instance. A built bean and its builder share no state after build(), apart from the list
 * reference passed through.
 */
package com.qualerix.mobile.lib.entity.bean.skill.discovery;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

public class SkillItemBean extends BaseBean {
    /**
     * When Gson reads JSON, "id" and "skillId" both fill this field; when it writes JSON, only
     * "id" is used. The name, icon and account fields below follow the same rule with their own
     * alternate keys.
     */
    @SerializedName(value = "id", alternate = "skillId")
    private String id;
    @SerializedName(value = "name",alternate = "skillName")
    private String name;
    @SerializedName(value = "iconUrl",alternate = "skillIcon")
    private String iconUrl;
    private String summary;
    private String title;
    private String description;
    @SerializedName(value = "accountId",alternate = "developerId")
    private String accountId;
    @SerializedName(value = "accountName",alternate = "developerName")
    private String accountName;
    /**
     * Both sample-word fields claim the JSON key "sampleWords". With a Gson version below 1.9 only
     * this string field is bound.
     */
    @SerializedName(value = "sampleWords")
    @Until(1.9)
    private String sampleWordsAll;
    /**
     * With a Gson version of 2.0 or higher only this list field is bound, so the same
     * "sampleWords" key is read as a JSON array.
     */
    @SerializedName(value = "sampleWords")
    @Since(2.0)
    private List<String> sampleWordList;
    private String linkUrl;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSampleWordList(List<String> sampleWordList) {
        this.sampleWordList = sampleWordList;
    }

    public void setSampleWordsAll(String sampleWordsAll) {
        this.sampleWordsAll = sampleWordsAll;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public List<String > getSampleWordList() {
        return sampleWordList;
    }

    public String getSampleWordsAll() {
        return sampleWordsAll;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * No-arg constructor, so Gson and the setters can fill the fields one at a time.
     */
    public SkillItemBean() {
    }

    /**
     * In this parameter order, sampleWordList comes before sampleWordsAll. A caller that passes
     * them positionally must keep the list and the string in these slots.
     */
    public SkillItemBean(String id, String name, String iconUrl, String summary, String title, String description, String accountId, String accountName, List<String> sampleWordList, String sampleWordsAll, String linkUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.summary = summary;
        this.title = title;
        this.description = description;
        this.accountId = accountId;
        this.accountName = accountName;
        this.sampleWordList = sampleWordList;
        this.sampleWordsAll = sampleWordsAll;
        this.linkUrl = linkUrl;
    }

    /**
     * Each call returns a new, empty builder, so builders are not shared between callers.
     */
    public static SkillItemBeanBuilder builder() {
        return new SkillItemBeanBuilder();
    }

    /**
     * Holds pending values until build(). Any field not set stays null, and a builder can be
     * reused to build several beans that share its current values.
     */
    public static class SkillItemBeanBuilder {
        private String id;
        private String name;
        private String iconUrl;
        private String summary;
        private String title;
        private String description;
        private String accountId;
        private String accountName;
        private List<String> sampleWordList;
        private String sampleWordsAll;
        private String linkUrl;

        /**
         * Package-private, so code outside this package must go through SkillItemBean.builder().
         */
        SkillItemBeanBuilder() {
        }

        public SkillItemBeanBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public SkillItemBeanBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public SkillItemBeanBuilder withIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public SkillItemBeanBuilder withSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public SkillItemBeanBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public SkillItemBeanBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        public SkillItemBeanBuilder withAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public SkillItemBeanBuilder withAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        /**
         * The list is stored by reference, and build() hands the same reference to the bean, so
         * changes to the caller's list show up in every bean built from it.
         */
        public SkillItemBeanBuilder withSampleWordList(List<String> sampleWordList) {
            this.sampleWordList = sampleWordList;
            return this;
        }

        public SkillItemBeanBuilder withSampleWordsAll(String sampleWordsAll) {
            this.sampleWordsAll = sampleWordsAll;
            return this;
        }

        public SkillItemBeanBuilder withLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        /**
         * Creates a new bean on every call, so later with* calls on this builder do not change
         * beans already built.
         */
        public SkillItemBean build() {
            return new SkillItemBean(id, name, iconUrl, summary, title, description, accountId, accountName, sampleWordList, sampleWordsAll, linkUrl);
        }

        /**
         * Shows the pending builder values, not those of any built bean; null fields print as
         * "null".
         */
        public String toString() {
            return "SkillItemBean.SkillItemBeanBuilder(id=" + this.id + ", name=" + this.name + ", iconUrl=" + this.iconUrl + ", summary=" + this.summary + ", title=" + this.title + ", description=" + this.description + ", accountId=" + this.accountId + ", accountName=" + this.accountName + ", sampleWordList=" + this.sampleWordList + ", sampleWordsAll=" + this.sampleWordsAll + ", linkUrl=" + this.linkUrl + ")";
        }
    }
}
