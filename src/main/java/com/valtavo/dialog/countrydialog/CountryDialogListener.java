/*
 * Declares the callbacks a host gets from the country dialog: its destruction, a row click with
 * its flags and item, and two button clicks.
 */
package com.valtavo.dialog.countrydialog;

import com.valtavo.aaaaa.server.ServerItem;

public interface CountryDialogListener {
    void onCountryDialogDestroy();

    void onCountryDialogItemClick(boolean itemClickOptimalLocation,
                                  boolean itemNeedConnect,
                                  ServerItem item);

    void onCountryDialogSubscribeButtonClick();

    void onCountryDialogTryButtonClick();
}
