/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.valtavo.aaaaa.settings;

public final class Token {

}
