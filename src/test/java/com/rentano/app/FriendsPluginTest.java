/*
 * Exercises the Friends plugin end to end through AppHost's JSON line protocol. The host adds a
 * contact, the page asks to pick one, and the host then answers the picker activity. The tests
 * check the hashed id returned for a pick, that send needs an earlier pick and uses it up, which
 * messaging package is preferred, and how short numbers and a cancelled picker are rejected.
 */
package com.rentano.app;

import static com.rentano.app.LockPluginTest.last;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsPluginTest {
    /**
     * The text has a space and an ampersand, so the link test can check that both are
     * percent-encoded.
     */
    private static final String SEND = "{\"pluginId\":\"Friends\",\"methodName\":\"send\",\"options\":{\"text\":\"hi & bye\"}}";

    /** Adds a contact, picks it (or cancels the picker) and gives the pick's answer. */
    private static JSONObject pick(AppHost host, String number, int resultCode) throws Exception {
        // The uri from the addContact answer is passed back in answerActivity, so the picker
        // returns exactly this contact.
        String uri = host.send("{\"host\":\"addContact\",\"name\":\"Ana Maria\",\"number\":\"" + number + "\"}")
                .get(0).getString("uri");
        host.send("{\"pluginId\":\"Friends\",\"methodName\":\"pick\",\"options\":{}}");
        // resultCode -1 is Android's RESULT_OK and 0 is RESULT_CANCELED. last() keeps only the
        // final answer, which is the pick's resolution.
        return last(host, "{\"host\":\"answerActivity\",\"resultCode\":" + resultCode + ",\"uri\":\"" + uri + "\"}");
    }

    @Test
    public void picksAFriendWithHashedNumber() throws Exception {
        JSONObject data = pick(AppHost.launch(), "(415) 555-0134", -1).getJSONObject("data");
        // Only the first word of the contact's name comes back.
        assertEquals("Ana", data.getString("name"));
        // The id is a fixed hex digest, so any change in how the number is normalised or hashed
        // fails this check.
        assertEquals("e2b19b7d8ed3c96ffb73da4fae9fcdfd5790e7bc1fa4fff13ce9e033575f285b", data.getString("id"));
    }

    @Test
    public void sendsOncePerPickByLink() throws Exception {
        AppHost host = AppHost.launch();
        // Before any pick there is no friend to send to.
        assertEquals("NO_FRIEND", last(host, SEND).getJSONObject("error").getString("code"));
        pick(host, "(415) 555-0134", -1);
        assertEquals("link", last(host, SEND).getJSONObject("data").getString("app"));
        assertEquals("https://wa.me/14155550134?text=hi%20%26%20bye",
                last(host, "{\"host\":\"startedActivity\"}").getString("data"));
        // A second send after a single pick fails again, so each pick allows exactly one send.
        assertEquals("NO_FRIEND", last(host, SEND).getJSONObject("error").getString("code"));
    }

    @Test
    public void prefersWhatsAppThenBusiness() throws Exception {
        AppHost host = AppHost.launch();
        host.send("{\"host\":\"installApp\",\"package\":\"com.whatsapp.w4b\"}");
        pick(host, "(415) 555-0134", -1);
        // With only the business package installed, it is the one chosen.
        assertEquals("com.whatsapp.w4b", last(host, SEND).getJSONObject("data").getString("app"));
        host.send("{\"host\":\"installApp\",\"package\":\"com.whatsapp\"}");
        pick(host, "(415) 555-0134", -1);
        // Once the plain package is also installed, it wins over the business one.
        assertEquals("com.whatsapp", last(host, SEND).getJSONObject("data").getString("app"));
    }

    @Test
    public void normalisesNumbersAndRejectsShortOnesAndCancel() throws Exception {
        AppHost host = AppHost.launch();
        assertEquals("e2b363e9acce5f64d20fb495c0f6922bca0eb9a09d1fe8b8966454d694a6484e",
                pick(host, "0039 333 1234567", -1).getJSONObject("data").getString("id"));
        // A five-digit number is refused with NO_NUMBER.
        assertEquals("NO_NUMBER", pick(host, "12345", -1).getJSONObject("error").getString("code"));
        // The eight-digit number only serves to reach the cancel path, where resultCode 0 gives
        // CANCELLED.
        assertEquals("CANCELLED", pick(host, "12345678", 0).getJSONObject("error").getString("code"));
    }
}
