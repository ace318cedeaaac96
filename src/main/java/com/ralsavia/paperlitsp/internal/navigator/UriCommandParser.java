package com.ralsavia.paperlitsp.internal.navigator;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.internal.navigator.exception.InvalidCommandUriException;
import com.ralsavia.paperlitsp.internal.navigator.exception.InvalidUriException;
import com.ralsavia.paperlitsp.internal.navigator.command.NavigationCommandType;
import com.ralsavia.paperlitsp.internal.navigator.command.NavigatorCommand;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Turns a ralsavia URI into the navigator command named by its authority. Use create() to get one.
 */
public class UriCommandParser {
    private final FragmentActivity activity;
    private URI uri;

    /**
     * The scheme must be exactly "ralsavia" and the authority must name a command type, or
     * construction fails.
     */
    private UriCommandParser(FragmentActivity activity, String uriString) throws URISyntaxException {
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException error) {
            // A string that does not parse is reported as an invalid URI.
            throw new InvalidUriException(uriString);
        }
        this.activity = activity;
        if (!hasRalsaviaScheme(uri)) throw new InvalidUriException(uri);
        if (!isValidAuthority(uri.getAuthority())) throw new InvalidCommandUriException(uri);
    }

    /**
     * Any exception makes the authority invalid. That covers a null authority, as in "ralsavia:x",
     * and a name with no matching command type.
     */
    private boolean isValidAuthority(String authority) {
        boolean isValid = true;
        try {
            parseCommandType(authority);
        } catch (Exception error) {
            isValid = false;
        }
        return isValid;
    }

    // Authorities match command names case-insensitively, with dashes removed.
    private NavigationCommandType parseCommandType(
            String authority) {
        return NavigationCommandType.valueOf(
                authority.toUpperCase(Locale.ROOT).replace("-", ""));
    }

    /**
     * Null and empty input are rejected before URI parsing. A null input gives the message "null
     * is not a valid Uri".
     */
    public static UriCommandParser create(FragmentActivity activity, String uri) throws URISyntaxException {
        if (uri == null || StringUtils.isEmpty(uri)) throw new InvalidUriException(uri);
        return new UriCommandParser(activity, uri);
    }

    /**
     * Parses the authority again. The constructor has already checked that it resolves, so this
     * does not fail on the name.
     */
    public NavigatorCommand createCommand() {
        return parseCommandType(uri.getAuthority()).createCommand(activity, uri);
    }

    private static boolean hasRalsaviaScheme(URI uri) {
        return "ralsavia".equals(uri.getScheme());
    }
}
