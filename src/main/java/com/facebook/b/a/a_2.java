/*
 * Supports device-based login on the local network. It reports the device's build info as JSON,
 * advertises a named DNS-SD service through NsdManager while smart login is enabled, and renders
 * text as a QR code bitmap. Registration listeners live in a static map keyed by the caller's
 * name. That map makes startAdvertisementService do nothing more for a name already advertised. It
 * also lets cleanUpAdvertisementService find the exact listener it must unregister.
 */
package com.facebook.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import com.facebook.FacebookSdk;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.SmartLoginOption;
import com.facebook.internal.Utility;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;

import java.util.EnumMap;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
   private static final String TAG = a_2.class.getCanonicalName();
   // registration listeners of the advertised services, keyed by the name passed to
   // startAdvertisementService
   private static HashMap<String, NsdManager.RegistrationListener> registrationListeners = new HashMap<>();

   /**
    * Serializes the Build device and model values; if put throws JSONException it is swallowed,
    * and whatever was added so far is returned as the JSON string.
    */
   public static String getDeviceInfo() {
      JSONObject deviceInfo = new JSONObject();

      try {
         deviceInfo.put("device", Build.DEVICE);
         deviceInfo.put("model", Build.MODEL);
      } catch (JSONException e) {
      }

      return deviceInfo.toString();
   }

   /**
    * Returns false only when isAvailable fails; otherwise returns true, both for a name already
    * registered and right after registerService is called, without waiting for the outcome, since
    * every listener callback is empty.
    */
   public static boolean startAdvertisementService(String name) {
      if (isAvailable()) {
         // A name already in the map counts as advertised, so repeated calls do not register a
         // second service.
         if (registrationListeners.containsKey(name)) {
            return true;
         } else {
            String serviceName = String.format("", "", String.format("", "android", FacebookSdk.getSdkVersion().replace('.', '|')), name);
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceType("_fb._tcp.");
            serviceInfo.setServiceName(serviceName);
            serviceInfo.setPort(80);
            NsdManager nsdManager = (NsdManager)FacebookSdk.getApplicationContext().getSystemService(Context.NSD_SERVICE);
            NsdManager.RegistrationListener listener = new NsdManager.RegistrationListener() {
               @Override
               public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
               }

               @Override
               public void onServiceRegistered(NsdServiceInfo serviceInfo) {
               }

               @Override
               public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
               }

               @Override
               public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
               }
            };
            // Stored under the name so cleanUpAdvertisementService can pass this same listener
            // instance to unregisterService.
            registrationListeners.put(name, listener);
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, listener);
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Requires API 16 or higher and the Enabled smart login option in the app settings already
    * fetched for the current application id; no new settings query is made.
    */
   public static boolean isAvailable() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && FetchedAppSettingsManager.getAppSettingsWithoutQuery(FacebookSdk.getApplicationId()).getSmartLoginOptions().contains(SmartLoginOption.Enabled);
   }

   /**
    * Encodes content as a 200 by 200 QR code with a margin of 2, and returns null if zxing throws
    * WriterException.
    */
   public static Bitmap generateQrCode(String content) {
      EnumMap<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
      hints.put(EncodeHintType.MARGIN, 2);

      try {
         BitMatrix matrix = new MultiFormatWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200, hints);
         int height = matrix.getHeight();
         int width = matrix.getWidth();
         int[] pixels = new int[height * width];

         for(int y = 0; y < height; ++y) {
            // Pixels are packed row by row, so with width 200 the module at x 3, y 2 lands at
            // index 2*200+3 = 403.
            int offset = y * width;

            for(int x = 0; x < width; ++x) {
               // black for set modules, white otherwise
               int color;
               if (matrix.get(x, y)) {
                  color = Color.BLACK;
               } else {
                  color = Color.WHITE;
               }

               pixels[offset + x] = color;
            }
         }

         Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         // The stride equals width because the rows were packed with no padding.
         bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
         return bitmap;
      } catch (com.google.zxing.WriterException e) {
         return null;
      }
   }

   /**
    * Does nothing for an unknown name; if unregisterService rejects the listener, the error is
    * logged and the entry is still removed, so a later start can register again.
    */
   public static void cleanUpAdvertisementService(String name) {
      NsdManager.RegistrationListener listener = registrationListeners.get(name);
      if (listener != null) {
         NsdManager nsdManager = (NsdManager)FacebookSdk.getApplicationContext().getSystemService(Context.NSD_SERVICE);

         try {
            nsdManager.unregisterService(listener);
         } catch (IllegalArgumentException e) {
            Utility.logd(TAG, e);
         }

         registrationListeners.remove(name);
      }

   }
}
