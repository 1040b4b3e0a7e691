/*
 * Login result for the game; LoginManager.loginFailed always passes code 1 here.
 */
package com.ts.game.sdk.service.login;

import com.ts.game.sdk.data.UUser;

public interface ILoginListener {
    void onLoginSuccess(UUser user);

    void onLoginFailed(int code, String msg);
}
