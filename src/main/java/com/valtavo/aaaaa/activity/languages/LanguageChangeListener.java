/*
 * Callback the languages dialog calls when a chosen language is saved.
 */
package com.valtavo.aaaaa.activity.languages;

public interface LanguageChangeListener {
    void onLanguagesChange();
}
