/*
 * Gson type token for writing the settings list into the backup file.
 */
package com.valtavo.freetime.dialog.getfreetimedialog;

import java.util.List;

import com.google.gson.reflect.TypeToken;
import com.valtavo.aaaaa.server.ServerParam;

final class ItemListSaveToken extends TypeToken<List<ServerParam>> {
}
