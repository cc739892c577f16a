/*
 * Holds one app event as a mutable bean: Lombok generates getters, setters, equals, hashCode,
 * toString and both constructors. The static builder method starts a fluent chain with the
 * identifying fields already filled, so callers only add the event-specific ones.
 */
package com.tellato.aws.event_grabber.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The builder class is named explicitly because the static builder method below constructs
 * AppEventBuilder by that name.
 */
@Builder(builderClassName = "AppEventBuilder")
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class AppEvent {
    private String appPackage;
    private String appEventType;
    private String uid;
    /**
     * Wrapper types leave any field the builder never sets as null rather than false or zero, so
     * unset values stay distinguishable.
     */
    private Boolean isPremiumUser;
    private String gcmId;
    private String appEventStringParame;
    private String locale;
    private Double appEventDoubleParam;
    private Long appEventLongParam;
    private Integer appEventIntegerParam;
    private String predictionChurn;
    private String predictionSpend;
    private Long lastTimeLaunch;
    private Long lastTimeNotificationReceived;
    private Boolean testUser;
    private String appVersion;
    private Integer stars;
    private Integer wallet;
    private String starsComment;

    // Replaces the generated no-arg builder(); pre-fills the common fields and marks the event as not from a test user.
    public static AppEvent.AppEventBuilder builder(String appPackage, String appEventType,String uid, Boolean isPremium, String appVersion){
        return new AppEventBuilder()
                    .appPackage(appPackage)
                    .appEventType(appEventType)
                    .uid(uid)
                    .isPremiumUser(isPremium)
                    .appVersion(appVersion)
                    .testUser(false);
    }
}
