/*
 * Checks a set of runtime permissions and reports the outcome once. A Request collects permissions
 * and callbacks. start() splits the permissions into granted and denied and, if any are denied,
 * finds the Activity behind the context. It may show a rationale first, then asks for the denied
 * permissions. A lifecycle callback re-checks every permission on that Activity's next resume and
 * reports through the listener and then onGranted or onDenied.
 */
package com.my.sxg.core_framework.easypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请入口：EasyPermission.with(context).request()...start()
 */
public class EasyPermission {

    /**
     * The result is read by re-checking on resume, so this code is only passed to
     * requestPermissions.
     */
    public static final int REQUEST_CODE = 0x1234;

    private final Context context;

    private EasyPermission(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new instance, so separate requests share no state.
     */
    public static EasyPermission with(Context context) {
        return new EasyPermission(context);
    }

    public Request request() {
        return new Request(context);
    }

    /**
     * 权限申请构建者，start()后恰好回调一次结果
     */
    public static class Request {

        private final Context context;
        /**
         * The empty default means start() with no permissions reports at once: two empty lists,
         * and then onGranted with an empty list.
         */
        private String[] permissions = new String[0];
        private PermissionListener listener;
        private PermissionAction<List<String>> grantedAction;
        private PermissionRationale<List<String>> rationale;
        private PermissionAction<List<String>> deniedAction;
        /**
         * Set by the first request made through this Request, and never cleared.
         */
        private boolean requested = false;

        Request(Context context) {
            this.context = context;
        }

        public Request permission(String... permissions) {
            // A null array becomes empty. Each call replaces the earlier permissions rather than
            // adding to them.
            this.permissions = null == permissions ? new String[0] : permissions;
            return this;
        }

        public Request listener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Request onGranted(PermissionAction<List<String>> action) {
            this.grantedAction = action;
            return this;
        }

        public Request rationale(PermissionRationale<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request onDenied(PermissionAction<List<String>> action) {
            this.deniedAction = action;
            return this;
        }

        /**
         * Reports at once when nothing is denied or no Activity is found. Otherwise the denied
         * permissions are requested, after the rationale if one is set.
         */
        public void start() {
            final List<String> granted = new ArrayList<>();
            final List<String> denied = new ArrayList<>();
            check(granted, denied);
            // Example: for A and B where only A is held, granted is [A] and denied is [B], so the
            // code goes on to request B.
            if (denied.isEmpty()) {
                report(granted, denied);
                return;
            }
            // With no Activity, for example an Application context, the denied list is reported as
            // it stands and no dialog is shown.
            final Activity activity = findActivity(context);
            if (null == activity) {
                report(granted, denied);
                return;
            }
            RequestExecutor executor = new RequestExecutor() {
                @Override
                public void execute() {
                    // Only the denied permissions are requested; the ones already held are not
                    // asked for again.
                    requestPermissions(activity, denied);
                }
            };
            // The rationale decides whether to go on. If it never calls execute(), nothing is
            // requested and no result is reported.
            if (null != rationale) {
                rationale.showRationale(context, denied, executor);
            } else {
                executor.execute();
            }
        }

        /**
         * The system dialog pauses the Activity. Its next resume means the user has answered.
         */
        private void requestPermissions(final Activity activity, List<String> denied) {
            // A second execute() from the rationale is ignored, so the result comes once.
            if (requested) {
                return;
            }
            requested = true;
            // Listens on the Application for the next resume of this same Activity; resumes of
            // other Activities are ignored.
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity a) {
                    if (a != activity) {
                        return;
                    }
                    // Unregistering first means the callback reports once and no longer holds the
                    // Activity.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    // Every permission is checked again, not just the requested ones, so the
                    // granted list also includes those held before.
                    check(granted, denied);
                    report(granted, denied);
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }

        private void check(List<String> granted, List<String> denied) {
            for (String p : permissions) {
                // A null context puts every permission in denied.
                if (null != context && context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
        }

        /**
         * The listener comes first, then onGranted when nothing is denied, else onDenied.
         */
        private void report(List<String> granted, List<String> denied) {
            if (null != listener) {
                listener.onResult(granted, denied);
            }
            // onGranted runs only when nothing is denied. With a partial grant, onDenied receives
            // just the denied list.
            if (denied.isEmpty()) {
                if (null != grantedAction) {
                    grantedAction.onAction(granted);
                }
            } else if (null != deniedAction) {
                deniedAction.onAction(denied);
            }
        }

        private static Activity findActivity(Context context) {
            // Activity is itself a ContextWrapper, so each step tests it first and then unwraps
            // one base context. A context that is not a ContextWrapper ends the loop with null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
