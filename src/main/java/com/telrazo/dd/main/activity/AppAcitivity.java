/*
 * Declares a subclass of BaseActivity that adds nothing of its own.
 */
package com.telrazo.dd.main.activity;

import com.telrazo.ixlebex.base.BaseActivity;

public class AppAcitivity extends BaseActivity {
}
