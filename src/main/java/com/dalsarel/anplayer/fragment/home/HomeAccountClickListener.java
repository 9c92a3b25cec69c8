/*
 * Handles a menu-item click on the home screen. When an active local account exists, it runs
 * HomeFragmentAccountBrowserKt.accountBrowser for that account in a coroutine. Otherwise it
 * navigates by the local-account action.
 */
package com.dalsarel.anplayer.fragment.home;

import android.view.MenuItem;

import androidx.lifecycle.LifecycleOwner;

import androidx.lifecycle.LifecycleOwnerKt;

import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.fragment.base.AnFragment;
import com.dalsarel.anplayer.manager.AnCoreManager;
import com.dalsarel.local_account_manager.model.LocalAccount;

import java.util.Objects;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;


public final class HomeAccountClickListener implements MenuItem.OnMenuItemClickListener {
    public final HomeFragment homeFragment;

    public HomeAccountClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        HomeFragment homeFragment = this.homeFragment;
        // Throws NullPointerException when the fragment has no view model, before any account
        // lookup; the value itself is not used.
        Objects.requireNonNull(homeFragment.getViewModel());
        AnCoreManager instance = AnCoreManager.INSTANCE;
        // This is a snapshot of the active account at click time, and null selects the navigation
        // branch.
        LocalAccount localAccount = instance.getActiveAccount().getValue();
        if (localAccount != null) {
            LifecycleOwner viewLifecycleOwner = homeFragment.getViewLifecycleOwner();
            // The lifecycle scope of the view cancels the coroutine when the fragment's view is
            // destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> HomeFragmentAccountBrowserKt.accountBrowser(homeFragment, localAccount, continuation));
        } else
            homeFragment.navigate(R.id.an_action_homefragment_to_localaccountfragment, null);
        // Returning true marks the click as consumed.
        return true;
    }
}
