/*
 * Serializable list of saved local users, matched by account.
 */
package com.telrazo.dd.me.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理
 *
 */
public class UserManagger implements Serializable {
    public List<UserLocal> list;

    /**
     * Creates the list on first use and allows duplicate entries.
     */
    public void add(UserLocal user) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(user);
    }

    /**
     * Removes every entry whose account equals user.account, which must not be null. index--
     * rechecks the slot an element just shifted into; for accounts a, b, a, removing a leaves only
     * b.
     */
    public void remove(UserLocal user) {
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                if (user.account.equals(list.get(index).account)) {
                    list.remove(index);
                    index--;
                }
            }
        }
    }
}
