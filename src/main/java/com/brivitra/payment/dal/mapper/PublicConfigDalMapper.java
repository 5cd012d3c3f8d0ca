/*
 * Data-access interface that reads the app id and secret for a command's merchant and pay entry.
 */
package com.brivitra.payment.dal.mapper;

import com.brivitra.payment.application.command.PublicConfigCommand;
import com.brivitra.payment.application.result.PublicConfigResult;

public interface PublicConfigDalMapper {

    PublicConfigResult publicConfig(PublicConfigCommand command);
}
