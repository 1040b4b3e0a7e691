package com.cyvilin.game.sdk.data;

import com.cyvilin.game.sdk.model.AccountCache;

import java.util.List;

/**
 * The accounts this device has logged in with, newest first.
 */
public interface IAccountDB {

    /** Adds the account, or replaces the one with the same name, as the newest. */
    void insert(AccountCache account);

    List<AccountCache> findAll(int flag);

    AccountCache getLastLoginAccount();

    String getPasswordByName(String uname, boolean flag);

    void modifyAccountPassword(String uname, String password);
}
