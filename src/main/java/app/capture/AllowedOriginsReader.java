package app.capture;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import app.platform.PluginSupport;
import kotlin.collections.SetsKt;
import kotlin.text.Charsets;

public abstract class AllowedOriginsReader {
   /**
    * The fallback set, returned unchanged when the config asset is absent or has no "server"
    * object.
    */
   public static final Set DEFAULT_ORIGINS = SetsKt.setOf(new String[]{"https://localhost", "http://localhost"});

   /**
    * Read failures other than a missing asset propagate as IOException, and malformed JSON raises
    * JSONException. A bad or host-less url from the config surfaces as URISyntaxException or
    * IllegalArgumentException.
    */
   public static Set getAllowedOrigins(Context context) throws IOException, URISyntaxException, JSONException {
      Set origins;
      try {
         InputStream stream = context.getAssets().open("capacitor.config.json");
         Charset charset = Charsets.UTF_8;
         InputStreamReader streamReader = new InputStreamReader(stream, charset);
         String content;
         // Try-with-resources closes the reader, and with it the asset stream, even when reading
         // fails.
         try (BufferedReader reader = new BufferedReader(streamReader, 8192)) {
            content = PluginSupport.readFully(reader);
         }
         JSONObject serverObject = new JSONObject(content).optJSONObject("server");
         if (serverObject == null) {
            return DEFAULT_ORIGINS;
         }
         origins = AllowedOriginsReader.parseCustomOrigins(serverObject);
      }
      catch (FileNotFoundException ignored){
         return DEFAULT_ORIGINS;
      }
      return origins;
   }

   private static Set parseCustomOrigins(JSONObject server) throws URISyntaxException {
      String scheme = server.optString("androidScheme", "https");
      String realScheme = SetsKt.setOf(new String[]{"file", "ftp", "ftps", "ws", "wss", "about", "blob", "data"}).contains(scheme) ? "https" : scheme;
      String hostname = server.optString("hostname", "localhost");
      // An explicit "url" overrides both androidScheme and hostname.
      String url = server.optString("url", realScheme + "://" + hostname);
      URI uri = new URI(url);
      String rawScheme = uri.getScheme();
      // A relative url such as "/app" has no scheme and is rejected here.
      if (rawScheme == null) {
         throw new IllegalArgumentException("Required value was null.");
      }
      Locale locale = Locale.ROOT;
      String originScheme = rawScheme.toLowerCase(locale);
      String rawHost = uri.getHost();
      if (rawHost == null) {
         throw new IllegalArgumentException("Required value was null.");
      }
      String originHost = rawHost.toLowerCase(locale);
      // the scheme's default port is left out of the origin
      boolean isDefaultSchemePort = originScheme.equals("https") && uri.getPort() == 443 || originScheme.equals("http") && uri.getPort() == 80;
      int port = isDefaultSchemePort ? -1 : uri.getPort();
      // Path, query and fragment are null, so only the origin part is left.
      URI normalizedUri = new URI(originScheme, null, originHost, port, null, null, null);
      return Collections.singleton(normalizedUri.toString());
   }
}
