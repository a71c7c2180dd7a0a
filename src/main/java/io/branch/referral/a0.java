/*
 * Logout request: the constructor builds the post body and is given a callback. On success it
 * stores the new session, identity and link from the response, resets three values to
 * "bnc_no_value", calls c.d() and then reports success. Failures report false with an f_2 error.
 * Calling a() drops the callback.
 */
package io.branch.referral;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class a0 extends ServerRequest {
    
    /**
     * Each report first checks for null, because a() clears this and the second constructor never
     * sets it.
     */
    private Branch.n n;
    
    public a0(Context context, Branch.n callback) {
        super(context, Defines.RequestPath.Logout.getPath());
        this.n = callback;

        JSONObject post = new JSONObject();
        try {
            post.put(Defines.Jsonkey.IdentityID.getKey(), c.q());
            post.put(Defines.Jsonkey.DeviceFingerprintID.getKey(), c.k());
            post.put(Defines.Jsonkey.SessionID.getKey(), c.D());

            // "bnc_no_value" means no value, so the LinkClickID key is left out instead of being
            // sent with that text.
            if (!c.x().equals("bnc_no_value")) {
                post.put(Defines.Jsonkey.LinkClickID.getKey(), c.x());
            }
            a(post);
        } catch (JSONException ex) {
            ex.printStackTrace();
            // When the body cannot be built, the object is still created and j is set.
            j = true;
        }
    }
    
    @Override
    public void a() {
        n = null;
    }
    
    @Override
    public void a(int statusCode, String causeMsg) {
        if (n != null) {
            n.a(false, new f_2("Logout error. " + causeMsg, statusCode));
        }
    }
    
    @Override
    public void a(j0 resp, Branch branch) {
        // If any getString call throws, the stores after it are skipped, but the finally block
        // still reports success with a null error.
        try {
            c.y(resp.c().getString(Defines.Jsonkey.SessionID.getKey()));
            c.s(resp.c().getString(Defines.Jsonkey.IdentityID.getKey()));
            c.A(resp.c().getString(Defines.Jsonkey.Link.getKey()));
            c.t("bnc_no_value");
            c.z("bnc_no_value");
            c.r("bnc_no_value");
            c.d();
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            if (n != null) {
                n.a(true, null);
            }
        }
    }
    
    @Override
    public boolean b(Context context) {
        // When the base check fails, the caller gets error -102 and true is returned; otherwise
        // false.
        if (!super.a(context)) {
            if (n != null) {
                n.a(false, new f_2("Logout failed", -102));
            }
            return true;
        }
        return false;
    }
    
    @Override
    public boolean k() {
        return false;
    }
    
    @Override
    boolean l() {
        return false;
    }

    /**
     * This constructor leaves n null, so results are not reported to any callback.
     */
    public a0(String requestPath, JSONObject post, Context context) {
        super(requestPath, post, context);
    }
}
