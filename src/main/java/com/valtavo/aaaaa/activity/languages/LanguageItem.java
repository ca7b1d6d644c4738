/*
 * Row model for the language list: two labels and a selection flag.
 */
package com.valtavo.aaaaa.activity.languages;

public final class LanguageItem {

    public String displayName;

    public String nativeName;

    public boolean selected;
}
