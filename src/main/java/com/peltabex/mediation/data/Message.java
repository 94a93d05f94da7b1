/*
 * Immutable description of an in-app message (texts, button titles, action and display rules),
 * built from a string map by createFromValues, which returns null unless an id of at least 0 and
 * all six texts are present. shouldBeShown decides display from two counters that the caller
 * supplies. getShownCountKey and getSkippedCountKey build the storage keys for those counters from
 * the id. equals and hashCode cover all thirteen fields, so two messages are equal only when every
 * field matches.
 */
package com.peltabex.mediation.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.util.HashMapCaster;
import com.peltabex.mediation.util.StringUtil;

import java.util.HashMap;
import java.util.Objects;

public class Message {
    public final int id;
    public final boolean sticky; // If sticky, then showOnView and maxViews are ignored.
    /**
     * Minimum number of skips before the message may show: shouldBeShown returns false while
     * timesSkipped is below this value.
     */
    public final int showOnView;
    public final boolean isUrl;
    public final boolean mandatory;
    public final boolean upgrade;
    /**
     * Cap on shows: once timesShown reaches this value, shouldBeShown returns false unless the
     * message is sticky.
     */
    public final int maxViews;
    @NonNull public final String title;
    @NonNull public final String body;
    @NonNull public final String cancelTitle;
    @NonNull public final String action;
    @NonNull public final String actionTitle;
    @NonNull public final String okTitle;

    /**
     * @param cancelTitle title for cancel button.
     * @param okTitle title for the accept button.
     */
    public Message(
            int id,
            boolean sticky,
            int showOnView,
            boolean isUrl,
            boolean mandatory,
            boolean upgrade,
            int maxViews,
            @NonNull String title,
            @NonNull String body,
            @NonNull String cancelTitle,
            @NonNull String action,
            @NonNull String actionTitle,
            @NonNull String okTitle) {
        this.id = id;
        this.sticky = sticky;
        this.showOnView = showOnView;
        this.isUrl = isUrl;
        this.mandatory = mandatory;
        this.upgrade = upgrade;
        this.maxViews = maxViews;
        this.title = title;
        this.body = body;
        this.cancelTitle = cancelTitle;
        this.action = action;
        this.actionTitle = actionTitle;
        this.okTitle = okTitle;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Message{");
        sb.append("id=").append(id);
        sb.append(", sticky=").append(sticky);
        sb.append(", showOnView=").append(showOnView);
        sb.append(", isUrl=").append(isUrl);
        sb.append(", mandatory=").append(mandatory);
        sb.append(", upgrade=").append(upgrade);
        sb.append(", maxViews=").append(maxViews);
        sb.append(", title='").append(title).append('\'');
        sb.append(", body='").append(body).append('\'');
        sb.append(", cancelTitle='").append(cancelTitle).append('\'');
        sb.append(", action='").append(action).append('\'');
        sb.append(", actionTitle='").append(actionTitle).append('\'');
        sb.append(", okTitle='").append(okTitle).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     *
     * @return the id of this message.
     */
    public int getID() {
        return this.id;
    }

    /**
     * Generate the key used for this message's times shown count.
     */
    public String getShownCountKey() {
        // The key depends only on the id, so two messages with the same id share one shown
        // counter; for id 7 it is "MESSAGE_SHOWN_COUNT_7".
        return "MESSAGE_SHOWN_COUNT_" + this.id;
    }

    /**
     * Generate the key used for this message's times skipped count.
     */
    public String getSkippedCountKey() {
        // Kept apart from the shown key by its prefix, so both counters for one id can live in the
        // same store.
        return "MESSAGE_SKIPPED_COUNT_" + this.id;
    }

    /**
     * Create a Message from a set of key values.
     * @return a Message if this set of values contains the required keys, null if not.
     */
    @Nullable
    public static Message createFromValues(HashMap<String, String> values) {
        HashMapCaster caster = new HashMapCaster(values);

        // The -1 fallback fails the id < 0 check below, so a map whose id yields the fallback
        // produces no message.
        int id = caster.getInt("id", -1);

        String title = caster.get("title");
        String body = caster.get("body");
        String cancelTitle = caster.get("cancel_title");
        String action = caster.get("action");
        String actionTitle = caster.get("action_title");
        String okTitle = caster.get("ok_title");

        // These things must be present
        if (
                id < 0 ||
                StringUtil.isNullOrEmpty(title) ||
                StringUtil.isNullOrEmpty(body) ||
                StringUtil.isNullOrEmpty(cancelTitle) ||
                StringUtil.isNullOrEmpty(action) ||
                StringUtil.isNullOrEmpty(actionTitle) ||
                StringUtil.isNullOrEmpty(okTitle)
                ) {
            // Any negative id, or any of the six texts null or empty, rejects the whole map rather
            // than building a partial message.
            return null;
        }

        // Only id and the texts are validated; the flags and counts are read here without any
        // check.
        return new Message(
                id,
                caster.getBool("sticky"),
                caster.getInt("show_on_view"),
                caster.getBool("is_url"),
                caster.getBool("mandatory"),
                caster.getBool("upgrade"),
                caster.getInt("max_views"),
                title,
                body,
                cancelTitle,
                action,
                actionTitle,
                okTitle
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        // Primitive fields are compared first and strings last; the strings are @NonNull, so
        // equals is called on them directly without a null check.
        if (this.id != message.id) return false;
        if (this.sticky != message.sticky) return false;
        if (this.showOnView != message.showOnView) return false;
        if (this.isUrl != message.isUrl) return false;
        if (this.mandatory != message.mandatory) return false;
        if (this.upgrade != message.upgrade) return false;
        if (this.maxViews != message.maxViews) return false;
        if (!this.title.equals(message.title)) return false;
        if (!this.body.equals(message.body)) return false;
        if (!this.cancelTitle.equals(message.cancelTitle)) return false;
        if (!this.action.equals(message.action)) return false;
        if (!this.actionTitle.equals(message.actionTitle)) return false;
        return this.okTitle.equals(message.okTitle);

    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal messages get equal hash
        // codes.
        return Objects.hash(id, sticky, showOnView, isUrl, mandatory, upgrade, maxViews,
                title, body, cancelTitle, action, actionTitle, okTitle);
    }

    /**
     * Example: with showOnView 2 and maxViews 3, skipped 1 gives false, skipped 2 with shown 3
     * gives false, and skipped 2 with shown 2 gives true. A sticky message returns true whatever
     * the counts.
     */
    public boolean shouldBeShown(int timesShown, int timesSkipped) {
        if (this.sticky) return true;
        if (timesSkipped < this.showOnView) return false;
        if (timesShown >= this.maxViews) return false;
        return true;
    }

}
