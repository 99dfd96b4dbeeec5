/*
 * Builds a menu fragment whose whole view is a MenuLayout initialised from a list of module beans.
 * build stores the list in the arguments and onCreateView reads it back, so an instance needs
 * arguments holding a "modules" list.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.menu.MenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 网上车队menu
 */
public class GroupMenuFrg extends BaseFragment {

    private List<com.telrazo.ixlebex.bean.Module> modules;

    public static GroupMenuFrg build(ArrayList<com.telrazo.ixlebex.bean.Module> modules) {
        GroupMenuFrg frg = new GroupMenuFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("modules", modules);
        frg.setArguments(bundle);

        return frg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation, so a recreated view is built from the same list.
        modules = getArguments().getParcelableArrayList("modules");
        MenuLayout menu = new MenuLayout(getActivity());
        menu.init(modules);
        return menu;
    }
}
