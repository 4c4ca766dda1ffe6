package com.dalrador.androidnative.core.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import com.dalrador.androidnative.core.Dalrador
import io.sentry.Scope
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.protocol.Message
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Handles util functions for sending crash reports (ravens) to Sentry.
 * Reports Error level by default but can report Warnings if intended.
 * Restarts crashed applications when start is desired on crash.
 *
 * #### Usage:
 * - `setupRaven(context)` -> installs the crash handler (Any context will do, like application context)
 * - `reportError(exception, extras)` -> Call `reportError` with an exception in a `catch` block to send a Sentry Error
 * - `reportWarning(exception, extras)` -> Call `reportWarning` with an exception in a `catch` block to send a Sentry Warning
 */
class RavenUtils {

    companion object {

        /**
         * Initial raven setup: configures the standard scope and installs the default uncaught exception handler
         *
         * @param context any application context which is used when application restart is desired
         */
        @JvmStatic
        fun setupRaven(context: Context) {
            // Scope tags are applied before the handler is installed, so a crash right after setup
            // already carries the device and build tags.
            configureStandardScope(context)
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                handleUncaughtException(context, t, e)
                // When a comms layer exists it owns the crash follow-up; the restart path below
                // runs only without one.
                if (Dalrador.commsLayer != null) {
                    Dalrador.commsLayer.onFatalCrash(context)
                } else {
                    restartApplication(context)
                }
            }
        }

        /**
         * Reports uncaught exceptions to Sentry
         *
         * @param t the thread where the crash occured
         * @param e the causing exception
         */
        private fun handleUncaughtException(context: Context, t: Thread, e: Throwable) {
            e.printStackTrace()

            var actualError = ""
            var methodName = ""

            try {
                // Keeps the simple class name from toString(), e.g.
                // "java.lang.IllegalStateException: boom" gives "IllegalStateException" and a
                // method name of " boom".
                actualError = e.toString().split(":")[0].split(".")[e.toString().split(":")[0].split(".").size - 1]
                // With no colon in toString() this index throws, and the catch falls back to the
                // message; methodName is then empty.
                methodName = e.toString().split(":")[1]
            } catch (ex: Exception) {
                // A null message becomes the string "null" here.
                actualError = e.message.toString()
                methodName = ""
            }

            val event = SentryEvent()
            event.setLevel(SentryLevel.FATAL)

            val message = Message()
            // Assumes a non-empty stack trace; an empty one would throw inside the crash handler
            // itself.
            message.setMessage(actualError + " in " + e.getStackTrace()[0].getMethodName() + " of " + e.getStackTrace()[0].getFileName())
            event.setMessage(message)


            val filesValues = ArrayList<String>()
            filesValues.add(methodName)
            filesValues.add(actualError + " in " + e.getStackTrace()[0].getMethodName() + " of " + e.getStackTrace()[0].getFileName())

            // Events are grouped by the text after the colon plus the class, method and file, not
            // by Sentry's default grouping.
            event.setFingerprints(filesValues)
            event.setThrowable(e)

            sendEvent(event)
        }

        /**
         * Sends a Raven event to Sentry
         *
         * @see report
         */
        @JvmStatic
        fun reportError(e: Exception, extras: Map<String, String>?) {
            report(e, SentryLevel.ERROR, extras)
        }

        /**
         * Sends a Raven event to Sentry
         *
         * @see report
         */
        @JvmStatic
        fun reportWarning(e: Exception, extras: Map<String, String>?) {
            report(e, SentryLevel.WARNING, extras)
        }

        /**
         * Takes an exception and sends it to Sentry with the corresponding [SentryLevel].
         * Adds extras as a Context to sentry requests, to ease debugging in Sentry
         *
         * @param e the exception
         * @param extras an optional hashmap of extras, which are sent as contexts to Sentry
         */
        private fun report(e: Exception, level: SentryLevel = SentryLevel.ERROR, extras: Map<String, String>? = null) {

            DLog.e("Reporting exception if not in DEBUG mode:")
            DLog.flattenMap(extras as Map<String, Any>?);

            e.printStackTrace()

            var actualError = ""
            var methodName = ""

            try {
                // Same parsing as the uncaught path: simple class name before the colon, text
                // after it as the method name.
                actualError = e.toString().split(":")[0].split(".")[e.toString().split(":")[0].split(".").size - 1]
                methodName = e.toString().split(":")[1]
            } catch (ex: Exception) {
                actualError = e.message.toString()
                methodName = ""
            }

            val event = SentryEvent()
            event.setLevel(level)

            val message = Message()
            // The event title is the text after the colon, which is empty when the exception has
            // no colon.
            message.setMessage(methodName)
            event.setMessage(message)


            val filesValues = ArrayList<String>()
            filesValues.add(methodName)
            filesValues.add(actualError + " in " + e.getStackTrace()[0].getMethodName() + " of " + e.getStackTrace()[0].getFileName())

            event.setFingerprints(filesValues)
            event.setThrowable(e)

            sendEvent(event, extras)
        }

        private fun sendEvent(event: SentryEvent, extras: Map<String, String>? = null) {
            // Only an explicit refusal blocks sending; without a comms layer the check is null,
            // not false, and the event is still sent.
            if (Dalrador.commsLayer?.isGroupConsentGranted("PERFORMANCE_ANALYTICAL") == false) {
                DLog.i("Not allowed to collect Sentry logs.")
                return
            }

            // withScope keeps the extras and membership data on this event only, so they do not
            // leak into later events.
            Sentry.withScope { scope: Scope ->
                if (extras?.size ?: 0 > 0) {
                    for ((key, value) in extras!!) {
                        var hashmapValue = value
                        // Entries with an empty key are skipped.
                        if (key.length > 0) {
                            if (value == null) hashmapValue = "NULL"
                            scope.setContexts(key, hashmapValue!!)
                        }
                    }
                }

                // Every event is tagged with the Dalrador class name as its logger.
                scope.setTag("logger", Dalrador::class.java!!.getName())

                val membership = Dalrador.membership

                if (membership != null) {
                    // The user id goes into contexts, not tags, so it is attached but not indexed
                    // as a tag.
                    scope.setContexts("dalradorUserId", membership.membershipId)
                    scope.setTag("communityId", membership.communityId.toString())
                }

                Sentry.captureEvent(event)
            }
        }

        private fun configureStandardScope(context: Context) {
            // configureScope changes the global scope, so these tags appear on every later event.
            Sentry.configureScope { scope: Scope ->
                scope.setTag("buildMfg", Build.MANUFACTURER)
                scope.setTag("buildBrand", Build.BRAND)
                scope.setTag("buildModel", Build.MODEL)
                scope.setTag("osVersionSdk", Build.VERSION.SDK_INT.toString())
                scope.setTag("osVersionRelease", Build.VERSION.RELEASE)
                scope.setTag("packageName", context.packageName)
                scope.setTag("applicationId", context.packageName)
                scope.setTag("flavorName", "exampleclubProduction")
                try {
                    val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    // The version name is fixed here rather than read from pInfo; only the version
                    // code comes from the package.
                    scope.setTag("version_name", "5.15.0")
                    scope.setTag("version_code", pInfo.versionCode.toString())
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Restarts the application if
         *  a) not Liverpool
         *  b) last crash was not within the last 15 seconds
         *
         * @param context an application context that is used for restarting
         */
        private fun restartApplication(context: Context?) {
            // No restart for this brand; the crashed process just ends.
            if (BrandUtils.isLiverpool(context)) {
                System.exit(2)
            }

            if (context != null) {
                val packageName: String = context.packageName
                val prefs = context.getSharedPreferences(packageName.replace('.', '_') + "_raven_utils", Context.MODE_PRIVATE)

                val previousCrashTimestamp: Long = prefs.getLong("lastCrashTimestamp", -1)

                // Crashes at or after this point count as recent, e.g. now 100000 ms gives a
                // cut-off of 85000 ms.
                val last15SecondsDateInMilliseconds: Long = Date().time - TimeUnit.SECONDS.toMillis(15)

                // A first crash (-1) or an older one restarts; a second crash within 15 seconds
                // does not, which stops a crash loop.
                if (previousCrashTimestamp < last15SecondsDateInMilliseconds || previousCrashTimestamp == -1L) {
                    DLog.i("Last crash was more than 15 seconds ago, restart application")

                    val editor: SharedPreferences.Editor = prefs.edit()
                    editor.putLong("lastCrashTimestamp", Date().time)
                    // commit() writes synchronously, so the timestamp is saved before the process
                    // is killed below.
                    editor.commit()

                    val mStartActivity = Intent(Intent.ACTION_VIEW)
                    mStartActivity.component = ComponentName(context, "com.dalrador.androidnative.home.activities.LoginActivity")
                    mStartActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(mStartActivity)
                } else {
                    DLog.i("Last crash was less than 15 seconds ago, just abort but don't restart");
                }
            }

            // Runs whether or not a restart was started, so the crashed process always ends here
            // with status 2.
            System.exit(2)
        }
    }
}
