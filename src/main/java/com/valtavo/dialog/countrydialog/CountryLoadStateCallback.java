/*
 * Lets the adapter tell its host to show the loading, content or failed state.
 */
package com.valtavo.dialog.countrydialog;

interface CountryLoadStateCallback {
    void showContent();
    void showLoading();
    void showFailed();
}
