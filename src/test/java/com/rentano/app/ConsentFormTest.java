/*
 * Drives the consent-form plugin path through five setups of the consent components and checks the
 * answer each one delivers to the page. Every step rewrites the same ConsentComponents and
 * ConsentInformationImpl in place, runs TwoArgRunnable case 23 with a new PluginCall, then drains
 * exactly one answer from the host. The steps therefore depend on running in order on shared
 * objects.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;

import androidx.activity.TwoArgRunnable;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.gms.internal.consent_sdk.ConsentComponents;
import com.google.android.gms.internal.consent_sdk.ConsentFormImpl;
import com.google.android.gms.internal.consent_sdk.ConsentFormManager;
import com.google.android.gms.internal.consent_sdk.ConsentInformationImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentFormTest {
    @Test
    public void eachConsentOutcomeReachesTheFormCallback() throws Exception {
        AppHost host = AppHost.launch();
        MainActivity activity = host.activity();
        ConsentComponents components = ConsentComponents.get(activity);
        ConsentInformationImpl info = new ConsentInformationImpl(components);
        info.updateRequested = true;
        List<String> outcomes = new ArrayList<>();
        // TwoArgRunnable case 23, step by step: no consent information, not updated yet (a retry starts), status 2,
        // updated without a loaded form, updated with one (shown and closed).
        for (int step = 0; step < 5; step++) {
            // Step 0 removes the consent information entirely; every later step points back at the
            // same info object.
            components.consentInformation.value = step == 0 ? null : info;
            info.status = step == 2 ? 2 : 1;
            // Only steps 3 and 4 carry an update result; steps 0 to 2 leave it null.
            info.update.result.set(step >= 3 ? "updated" : null);
            ((ConsentFormManager) components.formManager.get()).loadedForm.set(step == 4 ? new ConsentFormImpl() : null);
            // Each call gets a distinct callback id, c0 to c4, and host.drain() then reads the
            // single answer that this run produced.
            new TwoArgRunnable(23, activity, new PluginCall(activity.getBridge(), "AdMob", "c" + step, "showConsentForm", new JSObject())).run();
            JSONObject answer = host.drain().get(0);
            // A success is recorded as closed and a failure as its error code, so steps 0 to 3 are
            // expected to map to codes 0 to 3.
            outcomes.add(answer.getBoolean("success") ? "closed" : answer.getJSONObject("error").getString("code"));
        }
        assertEquals(List.of("0", "1", "2", "3", "closed"), outcomes);
    }
}
