package com.landerex.fm;

import android.net.Uri;
import android.util.Base64;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's sign-in service (its OAuth login dialog, which the Facebook SDK opens in a web
 * view). Given the dialog's request URL, it signs in the user it holds and answers with the redirect that
 * service sends: a new access token for the requested scope, its lifetime, a signed request naming the
 * user, and the request's own state.
 */
public final class FacebookSignInStub {
    private final SecureRandom random = new SecureRandom();
    private final String userId;
    /** The access tokens issued, with the user each belongs to. */
    public final Map<String, String> issuedTokens = new HashMap<>();

    public FacebookSignInStub(String userId) {
        this.userId = userId;
    }

    /** The redirect for a login request URL; an error redirect when the request names no app. */
    public String answer(String requestUrl) throws Exception {
        Uri request = Uri.parse(requestUrl);
        String redirect = request.getQueryParameter("redirect_uri");
        String appId = request.getQueryParameter("client_id");
        if (appId == null || appId.isEmpty()) {
            return redirect + "?error=invalid_request&error_description=" + Uri.encode("no client_id");
        }
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        String token = Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        issuedTokens.put(token, userId);
        String payload = new JSONObject().put("user_id", userId).put("algorithm", "HMAC-SHA256").toString();
        String signedRequest = "sig." + Base64.encodeToString(payload.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String scope = request.getQueryParameter("scope");
        return redirect + "#access_token=" + token + "&expires_in=3600&signed_request=" + signedRequest
                + "&granted_scopes=" + Uri.encode(scope == null ? "" : scope) + "&denied_scopes="
                + "&state=" + Uri.encode(String.valueOf(request.getQueryParameter("state")));
    }
}
