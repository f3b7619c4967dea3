/*
 * Decides whether a server address names hypixel.net or one of its subdomains, after trimming,
 * lowercasing, dropping a single port suffix and removing trailing dots; for example, "
 * Play.Hypixel.net.:25565" becomes "play.hypixel.net" and matches.
 */
package pellalor.ravenfart.client.resourcepack;

import java.util.Locale;

public final class HypixelHostMatcher {
    private static final String HYPIXEL_DOMAIN = "hypixel.net";

    private HypixelHostMatcher() {
    }

    public static boolean matches(String address) {
        if (address == null) {
            return false;
        }

        String host = address.strip().toLowerCase(Locale.ROOT);
        if (host.isEmpty() || host.startsWith("[")) {
            return false;
        }

        // Only an address with exactly one colon after the first character loses its port; text
        // with several colons is left whole and cannot match.
        int firstColon = host.indexOf(':');
        int lastColon = host.lastIndexOf(':');
        if (firstColon > 0 && firstColon == lastColon) {
            host = host.substring(0, firstColon);
        }
        while (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }

        return host.equals(HYPIXEL_DOMAIN) || host.endsWith("." + HYPIXEL_DOMAIN);
    }
}
