package com.caltavex.android.apps.general;

/**
 * Type of DrawerActivity's notification center; the app shows no notification box, so it has no
 * members yet.
 */
public class NotificationBox {
}
