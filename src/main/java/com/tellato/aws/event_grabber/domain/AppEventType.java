/*
 * Lists the event type names as String constants, implicitly public static final, for use as
 * AppEvent.appEventType; because that field is a plain String, nothing restricts it to these
 * values.
 */
package com.tellato.aws.event_grabber.domain;

public interface AppEventType {
    String FIRST_OPEN = "first_open";
    String CONSUMABLE_PURCHASE = "consumable_purchase";
    String SCREEN_VIEW = "screen_view";
    String NOTIFICATION_OPEN = "notification_open";
    String DOWNLOAD_CONTENT = "download_content";
    String UNLOCK_CONTENT = "unlock_content";
    String USER_ADDED_PHONE = "user_added_phone";
    String USER_COMMENT = "user_comment";
    String PROGRESS_STARTED = "progress_started";
    String PROGRESS_FINISHED = "progress_finished";
    String PREMIUM_PURCHASE = "premium_purchase";
    /**
     * The constant name differs from its value, so code comparing raw event strings must look for
     * share, not share_content.
     */
    String SHARE_CONTENT = "share";
    String SELECT_CONTENT = "select_content";
    String USER_ADD_CONTACT = "user_add_contact";
    String USER_PICKED_PHONE_OR_DEVICE = "user_picked_phone_or_device";
    String USER_OPENED_ACTIVITES = "user_opened_activites";
    String USER_REGISTER = "user_register";
    String USER_ADD_ZONE = "user_add_zone";
    String USER_OPENED_NOTIFICATIONS_SET = "user_opened_notifications_set";
    String USER_CHANGED_APP = "user_changed_app";
    String PACKAGE_PURCHASE = "package_purchase";
    String USER_ADD_ALARM = "user_add_alarm";
    String USER_OPEN_APPS_VIEW = "user_open_apps_view";
}
