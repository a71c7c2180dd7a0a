package backend;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, InetAddresses.isNumericAddress resolves the name and so calls any resolvable
 * host name "numeric". The OSS SDK asks it whether its endpoint (the backend stand-in on
 * localhost) is an IP address; this answers as Android does: only IPv4 and IPv6 literals are.
 */
@Implements(InetAddresses.class)
public class NumericAddressShadow {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.matches("\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.%\\w]*]?");
    }
}
