/*
 * Stand-in for one platform of the share and sign-in service (no such service can be reached
 * here). Signing in reports an error unless a caller (a test, a run) has given the platform an
 * account with setAccount; sharing records what was shared and reports completion. Callbacks run
 * on the caller's thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What one share hands to the platform. */
    public static class ShareParams {
        public String title;
        public String text;
        public String titleUrl;
        public String url;
        public String imageUrl;
        public Bitmap imageData;
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final List<ShareParams> shared = new ArrayList<ShareParams>();
    private PlatformActionListener listener;
    private HashMap<String, Object> account;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This method does nothing in this stub; in ShareSDK, passing true turns off sign-in through
     * the platform's own app, so sign-in goes through a web page instead.
     */
    public void SSOSetting(boolean disabled) {
    }

    /** Gives the account that the next sign-in reports: its id, name, avatar URL and profile fields. */
    public void setAccount(String userId, String userName, String userIcon, HashMap<String, Object> profile) {
        account = new HashMap<String, Object>(profile);
        db.set(userId, userName, userIcon);
    }

    public void showUser(String user) {
        if (listener == null) {
            return;
        }
        if (account == null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no account to sign in as"));
        } else {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(account));
        }
    }

    public void removeAccount(boolean removeCookie) {
        account = null;
        db.set(null, null, null);
    }

    public void share(ShareParams params) {
        shared.add(params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** Everything shared on this platform so far. */
    public List<ShareParams> getShared() {
        return shared;
    }
}
