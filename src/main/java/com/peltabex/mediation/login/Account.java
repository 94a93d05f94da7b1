/*
 * Holds one account as four final fields set once in the constructor: the account text, its fuse
 * id, its type and an error value.
 */
package com.peltabex.mediation.login;

import com.peltabex.mediation.FuseError;

/**
 * An account the server has registered for the player.
 */
public class Account {
    public final String account;
    public final String fuseId;
    public final AccountType type;
    public final FuseError error;

    public Account(String account, String fuseId, AccountType type, FuseError error) {
        this.account = account;
        this.fuseId = fuseId;
        this.type = type;
        this.error = error;
    }
}
