package com.dalrador.androidnative.core.models.notifications;

import com.dalrador.androidnative.core.interfaces.NotificationsInterface;

/**
 * Generic notification content data.
 */
public abstract class NotificationContentData implements NotificationsInterface { }
