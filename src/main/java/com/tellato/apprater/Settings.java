/*
 * Holds the preferences file name and the keys shared by this package; the service implements it
 * so it can use the keys without qualifying them.
 */
package com.tellato.apprater;

/**
 * Settings interface.
 */
public interface Settings {

	/**
	 * Names the preferences file itself, not a key inside it.
	 */
	public static final String APP_RATER = "AppRater";
	public static final String IconName = "IconName";
	public static final String FlatIconName = "FlatIconName";
	public static final String ShowRateDialog = "show-rate-dialog";
	public static final String ShowNotifications = "show-notifications";
	public static final String NotificationsArraySize="NotificationsArraySize";
	/**
	 * The stored key text differs from the constant's name.
	 */
	public static final String Counter="NotificationsCounter";
	public static final String AppTitle="ApplicationTitle";
	public static final String AppPackage="ApplicationPackage";
	public static final String AppLaunchingActivity="ApplicationLaunchingActivity";

}
