/*
 * Stand-in for the TalkingData game analytics service (not rebuilt here): the player's account; each value
 * set on it is kept and logged.
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Values are only kept and logged here; TalkingData reports them to its service, and its
 * AccountType has more constants.
 */
public class TDGAAccount {
    public enum AccountType { REGISTERED, TYPE1, TYPE2 }

    private final String accountId;
    private AccountType accountType;
    private String accountName;
    private int level;
    private String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
        log("accountType", accountType);
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
        log("accountName", accountName);
    }

    public void setLevel(int level) {
        this.level = level;
        log("level", level);
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
        log("gameServer", gameServer);
    }

    private void log(String name, Object value) {
        Log.i(TalkingDataGA.TAG, accountId + " " + name + "=" + value);
    }
}
