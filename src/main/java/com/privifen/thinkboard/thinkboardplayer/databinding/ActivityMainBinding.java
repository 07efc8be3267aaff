/*
 * Binds the activity_main layout, whose root is a DrawerLayout, to typed references. inflate
 * builds the view tree and bind then finds each required child by id. The result either holds
 * every view or throws an exception naming the first id it could not find. The included
 * app_bar_main subtree is passed to AppBarMainBinding.bind, so its toolbar is reached through
 * appBarMain.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.privifen.thinkboard.thinkboardplayer.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final AppBarMainBinding appBarMain;

    /**
     * This is the same object as rootView, because bind casts the root itself rather than looking
     * up a child for it.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final Button navPolicy;

    @NonNull
    public final NavigationView navView;

    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarMainBinding appBarMain,
            @NonNull DrawerLayout drawerLayout, @NonNull Button navPolicy, @NonNull NavigationView navView) {
        this.rootView = rootView;
        this.appBarMain = appBarMain;
        this.drawerLayout = drawerLayout;
        this.navPolicy = navPolicy;
        this.navView = navView;
    }

    @NonNull
    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching lets the parent supply layout params, and the attach is
        // then done by hand. Because of that, attachToParent true requires a non-null parent, or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // id holds the last looked-up view id so a missing one can be reported
        int id;
        // Each step stores its id before searching. On a break, id therefore holds the first
        // missing view, and later ids are never checked.
        missingId: {
            id = R.id.app_bar_main;
            View appBarMain = ViewBindings.findChildViewById(view, id);
            if (appBarMain == null) {
                break missingId;
            }
            // A toolbar missing inside the included layout throws from AppBarMainBinding.bind with
            // the toolbar's id, before nav_policy or nav_view are checked.
            AppBarMainBinding binding_appBarMain = AppBarMainBinding.bind(appBarMain);

            DrawerLayout drawerLayout = (DrawerLayout) view;

            id = R.id.nav_policy;
            Button navPolicy = ViewBindings.findChildViewById(view, id);
            if (navPolicy == null) {
                break missingId;
            }

            id = R.id.nav_view;
            NavigationView navView = ViewBindings.findChildViewById(view, id);
            if (navView == null) {
                break missingId;
            }

            return new ActivityMainBinding((DrawerLayout) view, binding_appBarMain, drawerLayout,
                    navPolicy, navView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
