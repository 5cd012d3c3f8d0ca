/*
 * Looks up a public account's app id and secret for a merchant and pay entry by passing the
 * command straight to the data mapper.
 */
package com.brivitra.payment.application;

import com.brivitra.payment.application.command.PublicConfigCommand;
import com.brivitra.payment.application.result.PublicConfigResult;
import com.brivitra.payment.dal.mapper.PublicConfigDalMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The public account settings kept per merchant and pay entry.
 */
@Service
public class PublicConfigApplication {

    @Autowired
    private PublicConfigDalMapper publicConfigDalMapper;

    /**
     * Adds no checks of its own; whatever the mapper returns, a missing result included, goes back
     * to the caller unchanged.
     */
    public PublicConfigResult publicConfig(PublicConfigCommand command) {
        return publicConfigDalMapper.publicConfig(command);
    }
}
