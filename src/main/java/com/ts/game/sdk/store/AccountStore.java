/*
 * Keeps the remembered login accounts in a map keyed by uid. The map is loaded once, when the
 * singleton is first created, from a stored string, and after each change the whole map is written
 * back. The stored form is a JSON array of account objects passed through StringCipher: encrypted
 * before storing and decrypted after reading. saveAccount stamps the current time and increases
 * the login count. getAccounts orders the entries newest first, and getLatestAccount takes the
 * head of that list.
 */
package com.ts.game.sdk.store;

import android.text.TextUtils;

import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.StoreUtils;
import com.ts.game.sdk.common.utils.StringCipher;
import com.ts.game.sdk.data.UUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStore {

    /**
     * Created on the first getInstance call, which is also the only point where loadAccounts runs;
     * later calls share the same map.
     */
    private static AccountStore instance;

    private final String accountKey = "ts.store.account";
    private final String phoneKey = "ts.store.phone";

    /**
     * Holds one entry per uid, so a later record with the same uid replaces an earlier one, both
     * while loading and while saving.
     */
    private Map<String, AccountInfo> accounts = new HashMap<>();

    private AccountStore() {
        this.loadAccounts();
    }

    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    private void loadAccounts() {
        String accountStr = StoreUtils.getString(TSApplicationWrapper.getCurrApplication(), accountKey);
        // With nothing stored, the map stays empty.
        if (TextUtils.isEmpty(accountStr)) {
            return;
        }

        // The stored text is the encrypted array written by saveAccounts, so it has to be
        // decrypted before it is parsed.
        accountStr = StringCipher.decrypt(accountStr);

        // A parse error ends the loop: entries read before the bad element stay in the map, and
        // those after it are not loaded.
        try {
            JSONArray arr = new JSONArray(accountStr);

            for (int i = 0; i < arr.length(); i++) {
                JSONObject j = arr.getJSONObject(i);

                AccountInfo info = new AccountInfo();
                info.readJson(j);
                accounts.put(info.getUid(), info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole stored value from the map in map iteration order, not login order. An
     * account whose toJson throws is left out of the array and so drops out of storage on this
     * save.
     */
    private void saveAccounts() {

        JSONArray arr = new JSONArray();
        for (AccountInfo info : accounts.values()) {
            try {
                arr.put(info.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String val = arr.toString();
        val = StringCipher.encrypt(val);
        StoreUtils.putString(TSApplicationWrapper.getCurrApplication(), accountKey, val);
    }

    public void removeAccount(AccountInfo account) {
        accounts.remove(account.getUid());
        saveAccounts();
    }

    /**
     * Replaces the entry for the user's uid with a fresh AccountInfo holding the current time and
     * the old count plus one; a stored count of 3 becomes 4, and a new uid starts at 1. Returns
     * false only when something throws, and the map may already have changed by then.
     */
    public boolean saveAccount(UUser user) {
        try {
            int loginCount = 1;
            if (accounts.containsKey(user.getUid())) {
                AccountInfo info = accounts.remove(user.getUid());
                if (info != null) {
                    loginCount = info.getLoginCount() + 1;
                }
            }
            accounts.put(user.getUid(), new AccountInfo(user, System.currentTimeMillis(), loginCount));
            saveAccounts();

            return true;
        } catch (Exception e) {
            Log.e("TSDK", "saveAccount failed." + e.getMessage(), e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sorts a copy, so callers can reorder or trim the list without touching the map.
     */
    public List<AccountInfo> getAccounts() {
        List<AccountInfo> infoArr = new ArrayList<>(accounts.values());

        // Most recently used account first
        Collections.sort(infoArr, new Comparator<AccountInfo>() {
            @Override
            public int compare(AccountInfo first, AccountInfo second) {
                // Compares by sign, not by casting the long difference to int. With first=1000 and
                // second=2000, diff is 1000 and the result is 1, so second, the newer one, sorts
                // ahead.
                long diff = AccountInfo.lastLoginOf(second) - AccountInfo.lastLoginOf(first);
                if (diff == 0) {
                    return 0;
                } else if (diff > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        return infoArr;
    }

    /**
     * Replaces an entry only if its uid is already stored; an unknown uid is not added, yet
     * storage is still rewritten and true is returned.
     */
    public boolean updateAccount(AccountInfo info) {
        try {
            if (accounts.containsKey(info.getUid())) {
                accounts.put(info.getUid(), info);
            }
            saveAccounts();

            return true;
        } catch (Exception e) {
            Log.e("TSDK", "updateAccount failed." + e.getMessage(), e);
            e.printStackTrace();
        }
        return false;
    }

    public int getAccountCount() {
        return accounts.size();
    }

    /**
     * Returns null when there are no accounts; otherwise the entry with the largest lastLoginTime.
     */
    public AccountInfo getLatestAccount() {
        List<AccountInfo> accounts = getAccounts();
        if (accounts.size() > 0) {
            return accounts.get(0);
        } else {
            return null;
        }
    }


    /**
     * One remembered account. readJson and toJson must use the same keys; the login count is
     * stored under "totalLoginCount".
     */
    public static class AccountInfo {
        private String uid;
        private String name;
        private String token;
        private int accountType;
        private int loginCount = 0;
        private long lastLoginTime = 0;

        public AccountInfo() {
        }

        public AccountInfo(UUser user, long lastLoginTime, int loginCount) {
            this.uid = user.getUid();
            this.name = user.getLoginName();
            this.token = user.getToken();
            this.accountType = user.getAccountType();
            this.lastLoginTime = lastLoginTime;
            this.loginCount = loginCount;
        }

        /**
         * Static accessor used by the comparator in getAccounts.
         */
        public static long lastLoginOf(AccountInfo o) {
            return o.lastLoginTime;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Missing numeric keys read as 0 through the opt methods, so an old record without a count
         * or time sorts last.
         */
        public void readJson(JSONObject j) {
            this.uid = j.optString("uid");
            this.name = j.optString("name");
            this.token = j.optString("token");
            this.accountType = j.optInt("accountType");
            this.loginCount = j.optInt("totalLoginCount");
            this.lastLoginTime = j.optLong("lastLoginTime");

        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLoginCount(int count) {
            loginCount = count;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getName() {
            return name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public String getUid() {
            return uid;
        }

        /**
         * True when name is non-empty and its first character is not a letter: "5551234" and "_x"
         * give true, "alice" gives false.
         */
        public boolean isPhoneAccount() {
            return !TextUtils.isEmpty(name) && !Character.isLetter(name.charAt(0));
        }

        public JSONObject toJson() throws JSONException {
            JSONObject j = new JSONObject();
            j.put("uid", uid);
            j.put("name", name);
            j.put("token", token);
            j.put("accountType", accountType);
            j.put("totalLoginCount", loginCount);
            j.put("lastLoginTime", lastLoginTime);
            return j;
        }
    }
}
