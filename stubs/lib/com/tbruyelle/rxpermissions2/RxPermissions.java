// Stand-in for RxPermissions 2 (not on Maven Central): runtime permission requests as an Observable, answered through a headless support Fragment.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * Turns each requested permission name into one Permission emission. Names already granted are
 * emitted at once. The rest are requested in a single call through a retained, view-less support
 * Fragment kept under a fixed tag; its result callback emits into a per-name PublishSubject,
 * completes it and drops it. The Activity must be a FragmentActivity for the cast to succeed, and
 * because the results are merged, already-granted names come before the asked ones.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits one Permission per name: at once if already granted, else when the user answers. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Observable<Permission>> results = new ArrayList<>();
                List<String> ask = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                        results.add(Observable.just(new Permission(name, true, false)));
                    } else {
                        ask.add(name);
                    }
                }
                if (!ask.isEmpty()) {
                    results.add(fragment().request(ask.toArray(new String[0])));
                }
                return Observable.merge(results);
            }
        });
    }

    private PermissionFragment fragment() {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 42;
        private final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        public PermissionFragment() {
            setRetainInstance(true);
        }

        Observable<Permission> request(String[] names) {
            List<Observable<Permission>> answers = new ArrayList<>();
            for (String name : names) {
                PublishSubject<Permission> subject = subjects.get(name);
                if (subject == null) {
                    subject = PublishSubject.create();
                    subjects.put(name, subject);
                }
                answers.add(subject);
            }
            requestPermissions(names, REQUEST_CODE);
            return Observable.merge(answers);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject != null) {
                    subject.onNext(new Permission(permissions[i],
                            grantResults[i] == PackageManager.PERMISSION_GRANTED,
                            shouldShowRequestPermissionRationale(permissions[i])));
                    subject.onComplete();
                }
            }
        }
    }
}
