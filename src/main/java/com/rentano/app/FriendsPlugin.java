package com.rentano.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * "Friends" plugin: a native contact picker plus a WhatsApp send. Two calls:
 *
 *  - pick(): opens the system phone-contact picker (ACTION_PICK); the user
 *    selects one contact. Gives back {name, id}, where id is a salted
 *    SHA-256 of the normalised number.
 *  - send(text): opens WhatsApp to that contact with the text prefilled
 *    (WhatsApp app or the wa.me link).
 *
 * The chosen number is kept in the plugin instance between calls and is
 * never returned to JS.
 */
@CapacitorPlugin(name = "Friends")
public class FriendsPlugin extends Plugin {

    /**
     * Null until a pick succeeds, and cleared again once send() starts an activity, so each pick
     * allows one send.
     */
    private String lastNumber;

    /** Normalise to a bare E.164-style digit string, or null if too short. */
    private String e164(String num) {
        if (num == null) return null;
        String cc = null;
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                cc = tm.getSimCountryIso();
                if (cc == null || cc.isEmpty()) cc = tm.getNetworkCountryIso();
            }
        } catch (Exception ignored) { }
        // Without a SIM or network country, fall back to the device locale.
        if (cc == null || cc.isEmpty()) cc = Locale.getDefault().getCountry();
        String e164 = null;
        try {
            e164 = PhoneNumberUtils.formatNumberToE164(num, cc.toUpperCase(Locale.ROOT));
        } catch (Exception ignored) { }
        String digits = (e164 != null ? e164 : num).replaceAll("[^0-9]", "");
        // "00…" international prefix (when the library could not normalise).
        if (e164 == null && num.trim().startsWith("00")) digits = digits.substring(2);
        // Fewer than 8 digits counts as no usable number.
        return digits.length() >= 8 ? digits : null;
    }

    @ActivityCallback
    private void picked(PluginCall call, ActivityResult result) {
        if (call == null) return;
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            call.reject("cancelled", "CANCELLED", null, null);
            return;
        }
        String name = null;
        String number = null;
        try (Cursor c = getContext().getContentResolver().query(
                data.getData(),
                new String[] {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                }, null, null, null)) {
            // No row leaves number null, which e164() turns into null and the NO_NUMBER rejection.
            if (c != null && c.moveToFirst()) {
                name = c.getString(0);
                number = c.getString(1);
            }
        } catch (Exception e) {
            call.reject("cannot read the contact", "FAILED", null, null);
            return;
        }
        String digits = e164(number);
        if (digits == null) {
            call.reject("no phone number", "NO_NUMBER", null, null);
            return;
        }
        lastNumber = digits;
        JSObject out = new JSObject();
        // Only the first word is returned, so "  Ana Maria " gives "Ana". A null name gives "".
        out.put("name", name == null ? "" : name.trim().split("\\s+")[0]);
        out.put("id", sha256(digits));
        call.resolve(out);
    }

    private static String sha256(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The prefix is fixed, so the same number always yields the same 64-character hex id.
            byte[] hash = md.digest(("exampleapp:" + s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return s;
        }
    }

    @PluginMethod
    public void pick(PluginCall call) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // The name "picked" must match the @ActivityCallback method below, or the result never
        // reaches it.
        startActivityForResult(call, intent, "picked");
    }

    @PluginMethod
    public void send(PluginCall call) {
        String text = call.getString("text", "");
        String digits = lastNumber;
        if (digits == null) {
            call.reject("pick a friend first", "NO_FRIEND", null, null);
            return;
        }
        // Encoding keeps spaces, "&" and "#" in the text from breaking the query. Empty text gives
        // "?text=".
        Uri wa = Uri.parse("https://wa.me/" + digits + "?text=" + Uri.encode(text));
        JSObject out = new JSObject();
        // Prefer the WhatsApp package (regular, Business), fall back to the link.
        PackageManager pm = getContext().getPackageManager();
        String[] pkgs = { "com.whatsapp", "com.whatsapp.w4b" };
        // The regular app is tried before Business. A missing package throws from getPackageInfo,
        // and the loop moves on.
        for (String pkg : pkgs) {
            try {
                pm.getPackageInfo(pkg, 0);
                Intent appIntent = new Intent(Intent.ACTION_VIEW, wa);
                appIntent.setPackage(pkg);
                getActivity().startActivity(appIntent);
                // Cleared only after startActivity returns, so a failed attempt keeps the number
                // for the next try.
                lastNumber = null;
                out.put("app", pkg);
                call.resolve(out);
                return;
            } catch (Exception ignored) { /* not installed or cannot be opened */ }
        }
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, wa));
            lastNumber = null;
            out.put("app", "link");
            call.resolve(out);
        } catch (Exception e) {
            call.reject("WhatsApp is not available", "NO_APP", null, null);
        }
    }
}
