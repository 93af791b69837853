/*
 * requestEach defers to requestImplementation at subscription, which answers held permissions at
 * once, reuses or registers one fragment subject per missing permission and asks Android only for
 * new ones, then concatenates so results follow argument order; request buffers them into one list
 * and reduces it to a boolean.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, RxJava 1): a small working
 * replacement. Permissions already held are answered at once from checkSelfPermission; the others
 * are asked from Android through a headless fragment, and the user's real answers are emitted.
 * Subscribe on the main thread.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;
    private RxPermissionsFragment fragment;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits one value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions)
                .buffer(permissions.length)
                .map(new Func1<List<Permission>, Boolean>() {
                    @Override
                    public Boolean call(List<Permission> results) {
                        if (results.isEmpty()) {
                            return false;
                        }
                        for (Permission p : results) {
                            if (!p.granted) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
    }

    /** Emits the result of each permission, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        return Observable.defer(new Func0<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                return requestImplementation(permissions);
            }
        });
    }

    private Observable<Permission> requestImplementation(String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true)));
                continue;
            }
            // Below Android 6 the library reports every permission as granted, while this stub
            // emits granted false for any permission that checkSelfPermission denies.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before Android 6 a permission that is not held cannot be asked for.
                list.add(Observable.just(new Permission(permission, false)));
                continue;
            }
            RxPermissionsFragment f = getFragment();
            PublishSubject<Permission> subject = f.getSubjectByPermission(permission);
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                f.setSubjectForPermission(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequested.isEmpty()) {
            getFragment().requestPermissions(unrequested.toArray(new String[0]));
        }
        return Observable.concat(Observable.from(list));
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment getFragment() {
        if (fragment == null) {
            FragmentManager manager = activity.getFragmentManager();
            fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        }
        return fragment;
    }
}
