/*
 * Stores the notification library's global setup in static fields (the config and two Class
 * references, set through the Companion), and per instance binds a notification type to a
 * callback. Creating an instance passes the type and the instance itself to
 * NotificationControllerFactory. Token events that reach onReceiveEvent are forwarded to the
 * callback given at construction. The Companion getters throw if their field was never set, so
 * setConfig or initConfig, and the class registrations, must run before the matching get;
 * hasConfig and hasDeeplinkClass check without throwing.
 */
package com.bralanor.pgnotification;

import com.bralanor.pgnotification.communication.CommunicationInterface;
import com.bralanor.pgnotification.configuration.NotificationConfig;
import com.bralanor.pgnotification.factory.NotificationControllerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PGNotificationManager implements CommunicationInterface {
    public final String notificationType;
    public final CommunicationInterface mCommunicationInterface;
    /**
     * Static, so one value serves every instance; it stays null until a setter runs.
     */
    public static NotificationConfig mConfig;
    public static Class<?> mDeeplinkClass;
    public static Class<?> mTrackNotificationClass;
    public static final Companion Companion = new Companion(null);

    public PGNotificationManager(String notificationType, CommunicationInterface mCommunicationInterface) {
        Intrinsics.checkNotNullParameter(notificationType, "notificationType");
        Intrinsics.checkNotNullParameter(mCommunicationInterface, "mCommunicationInterface");
        this.notificationType = notificationType;
        this.mCommunicationInterface = mCommunicationInterface;
        // Runs last, so both fields are assigned before this instance is handed to the factory as
        // its CommunicationInterface.
        NotificationControllerFactory.companion.createController(notificationType, this);
    }

    public final String getNotificationType() {
        return this.notificationType;
    }

    @Override
    public void onReceiveEvent(String fcmToken) {
        Intrinsics.checkNotNullParameter(fcmToken, "fcmToken");
        // Only forwards the token; the null check above means the wrapped callback never receives
        // null.
        this.mCommunicationInterface.onReceiveEvent(fcmToken);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * function exposed to setup the config for the library
         */
        public final void setConfig(NotificationConfig notificationConfig) {
            Intrinsics.checkNotNullParameter(notificationConfig, "<set-?>");
            PGNotificationManager.mConfig = notificationConfig;
        }

        public final void setDeeplinkClass(Class<?> deeplinkClass) {
            Intrinsics.checkNotNullParameter(deeplinkClass, "<set-?>");
            PGNotificationManager.mDeeplinkClass = deeplinkClass;
        }

        public final Class<?> getDeeplinkClass() {
            Class<?> cls = PGNotificationManager.mDeeplinkClass;
            // A null field throws UninitializedPropertyAccessException naming the field. The throw
            // null after it is never reached, because the call before it always throws.
            if (cls == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDeeplinkClass");
                throw null;
            }
            return cls;
        }

        public final void setTrackNotificationClass(Class<?> cls) {
            Intrinsics.checkNotNullParameter(cls, "<set-?>");
            PGNotificationManager.mTrackNotificationClass = cls;
        }

        public final Class<?> getTrackNotificationClass() {
            Class<?> cls = PGNotificationManager.mTrackNotificationClass;
            if (cls == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTrackNotificationClass");
                throw null;
            }
            return cls;
        }

        public final NotificationConfig getConfig() {
            NotificationConfig notificationConfig = PGNotificationManager.mConfig;
            if (notificationConfig == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mConfig");
                throw null;
            }
            return notificationConfig;
        }

        /**
         * Same effect as setDeeplinkClass; a second call replaces the earlier class.
         */
        public final void registerDeeplinkClass(Class<?> className) {
            Intrinsics.checkNotNullParameter(className, "className");
            this.setDeeplinkClass(className);
        }

        public final void registerTrackNotificationClass(Class<?> className) {
            Intrinsics.checkNotNullParameter(className, "className");
            this.setTrackNotificationClass(className);
        }

        /**
         * Lets callers test for a registered class without triggering the exception that
         * getDeeplinkClass throws.
         */
        public final boolean hasDeeplinkClass() {
            return PGNotificationManager.mDeeplinkClass != null;
        }

        public final boolean hasConfig() {
            return PGNotificationManager.mConfig != null;
        }

        /**
         * Same effect as setConfig; calling it again replaces the config for all instances.
         */
        public final void initConfig(NotificationConfig notificationConfig) {
            Intrinsics.checkNotNullParameter(notificationConfig, "notificationConfig");
            this.setConfig(notificationConfig);
        }
    }

}
