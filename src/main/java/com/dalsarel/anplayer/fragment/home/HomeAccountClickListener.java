package com.dalsarel.anplayer.fragment.home;

import android.view.MenuItem;

import androidx.lifecycle.LifecycleOwner;

import c6.h_2;

import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.fragment.base.AnFragment;
import com.dalsarel.anplayer.manager.AnCoreManager;
import com.dalsarel.local_account_manager.model.LocalAccount;

import java.util.Objects;

import kotlinx.coroutines.flow.StateFlowImpl;

import z4.c_2;

public final class HomeAccountClickListener implements MenuItem.OnMenuItemClickListener {
    public final HomeFragment homeFragment;

    public HomeAccountClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Always consumes the click by returning true.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        HomeFragment homeFragment = this.homeFragment;
        HomeFragment.PageDiffCallback pageDiffCallback = HomeFragment.diffCallback;
        c_2.n(homeFragment, "this$0");
        Objects.requireNonNull(homeFragment.getViewModel());
        AnCoreManager instance = AnCoreManager.instance;
        // The active account is read once at click time; later changes to it do not affect this
        // click.
        LocalAccount localAccount = (LocalAccount) ((StateFlowImpl) AnCoreManager.activeAccount).getValue();
        // With an account, the browser is opened in a coroutine tied to the view lifecycle, so it
        // is cancelled when the view is destroyed; without one, the user is sent to the local
        // account screen.
        if (localAccount != null) {
            LifecycleOwner viewLifecycleOwner = homeFragment.B0();
            c_2.m(viewLifecycleOwner, "viewLifecycleOwner");
            gi.a_2.D(h_2.a0(viewLifecycleOwner), null, null, new HomeFragment$accountBrowser$1(homeFragment, localAccount, null), 3, null);
        } else
            AnFragment.navigate$default(homeFragment, R.id.an_action_homefragment_to_localaccountfragment, null, 2, null);
        return true;
    }
}
