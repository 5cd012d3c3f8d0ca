package com.brivitra.domain.authorizeToken.model;

public interface AuthorizeTokenRepository {

    void save(AuthorizeToken authorizeToken);

    /**
     * Stores the code, tokens and expiry times of the token with that id.
     */
    void updateAccessToken(AuthorizeToken authorizeToken);
}
