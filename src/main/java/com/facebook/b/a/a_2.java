package com.facebook.b.a;

import android.graphics.Bitmap;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import com.facebook.h;
import com.facebook.internal.j;
import com.facebook.internal.s;
import com.facebook.internal.t;
import com.google.b.b.b_2;
import com.google.b.c_2;
import com.google.b.e_2;

import java.util.EnumMap;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
   private static final String a = a_2.class.getCanonicalName();
   // registration listeners of the advertised services, keyed by the name passed to a(String)
   private static HashMap<String, NsdManager.RegistrationListener> b = new HashMap<>();

   public static String a() {
      JSONObject deviceInfo = new JSONObject();

      try {
         deviceInfo.put("device", Build.DEVICE);
         deviceInfo.put("model", Build.MODEL);
      } catch (JSONException e) {
      }

      return deviceInfo.toString();
   }

   public static boolean a(String name) {
      if (b()) {
         if (b.containsKey(name)) {
            return true;
         } else {
            String serviceName = String.format("", "", String.format("", "android", h.h().replace('.', '|')), name);
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceType("_fb._tcp.");
            serviceInfo.setServiceName(serviceName);
            serviceInfo.setPort(80);
            NsdManager nsdManager = (NsdManager)h.f().getSystemService("servicediscovery");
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
            b.put(name, listener);
            nsdManager.registerService(serviceInfo, 1, listener);
            return true;
         }
      } else {
         return false;
      }
   }

   public static boolean b() {
      return Build.VERSION.SDK_INT >= 16 && j.a(h.j()).d.contains(s.Enabled);
   }

   public static Bitmap b(String content) {
      EnumMap hints = new EnumMap(c_2.class);
      hints.put(c_2.MARGIN, 2);

      Bitmap bitmap;
      try {
         b_2 matrix = new e_2().a(content, com.google.b.a_2.QR_CODE, 200, 200, hints);
         int height = matrix.b;
         int width = matrix.a;
         int[] pixels = new int[height * width];

         for(int y = 0; y < height; ++y) {
            int offset = y * width;

            for(int x = 0; x < width; ++x) {
               // black for set modules, white otherwise
               int color;
               if (matrix.a(x, y)) {
                  color = -16777216;
               } else {
                  color = -1;
               }

               pixels[offset + x] = color;
            }
         }

         bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
         return bitmap;
      } catch (com.google.b.h e) {
         bitmap = null;
         return bitmap;
      }
   }

   public static void c(String name) {
      NsdManager.RegistrationListener listener = b.get(name);
      if (listener != null) {
         NsdManager nsdManager = (NsdManager)h.f().getSystemService("servicediscovery");

         try {
            nsdManager.unregisterService(listener);
         } catch (IllegalArgumentException e) {
            t.a(a, e);
         }

         b.remove(name);
      }

   }
}
